package com.renvaza.deviceMgmt.basedialog;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.renvaza.common.utils.Oid;
import com.renvaza.deviceMgmt.utils.AgentModel;
import com.renvaza.network.mib.MIBLoader;
import com.renvaza.network.mib.Mib;
import com.renvaza.network.snmp.SnmpConfigurationEntry;
import com.renvaza.stubs.SwitchStandIn;

import java.awt.EventQueue;
import java.net.InetAddress;
import java.util.List;
import java.util.Properties;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Creating and deleting table rows through their RowStatus column, as the dialogs' tables do,
 * against the switch stand-in.
 */
class RowStatusModelTest {

    private static SwitchStandIn standIn;
    private static AgentModel agent;

    @BeforeAll
    static void start() throws Exception {
        Properties p = new Properties();
        p.setProperty("ignoreMultipleDefinitions", "true");
        // The MIB is global state: a fresh one is installed and loaded before any column name
        // below is resolved.
        Mib.setMib(new Mib());
        MIBLoader.loadXML(Mib.getMib(),
                RowStatusModelTest.class.getResourceAsStream("/com/renvaza/products/apps/omL2P/mib.xml"), p);
        standIn = new SwitchStandIn();
        int port = standIn.start(0, SwitchStandIn.OCTOPUS);
        agent = new AgentModel(InetAddress.getByName("127.0.0.1"));
        agent.setSnmpPortNo(port);
        SnmpConfigurationEntry cfg = agent.getSnmpConfig();
        cfg.setGetCommunity(SwitchStandIn.READ_COMMUNITY);
        // Creating and removing rows writes to the device, so the write community is set as well
        // as the read one.
        cfg.setSetCommunity(SwitchStandIn.WRITE_COMMUNITY);
    }

    @AfterAll
    static void stop() {
        standIn.stop();
    }

    /** new rows take the lowest free index, in the model's create mode; a destroyed row frees its index */
    @Test
    void createAndDestroyRows() throws Exception {
        // the management access table of L2Dialogs; the stand-in holds its row 1
        RowStatusModel model = new RowStatusModel("hmRMARowStatus");
        // Row 1 is taken, so the lowest free index is 2. RowStatus 1 (active) shows that the
        // default mode puts the row in service at once.
        assertEquals(new Oid(2), model.create(agent, null));
        assertEquals("1", standIn.getValue("hmRMARowStatus.2"));
        model.setCreateMode(RowStatusModel.CreateMode.CREATE_AND_WAIT);
        assertEquals(new Oid(3), model.create(agent, null));
        // RowStatus 3 (notReady): a row created to wait stays out of service until its values are
        // written.
        assertEquals("3", standIn.getValue("hmRMARowStatus.3"));
        // A given index is used as it is, not replaced by the next free one.
        assertEquals(new Oid(7), model.create(agent, new Oid(7)));

        model.remove(agent, new Oid(2));
        assertNull(standIn.getValue("hmRMARowStatus.2"));
        // Index 2 is free again and is the lowest, even though 3 and 7 are taken.
        assertEquals(new Oid(2), model.getNextFreeIndex(agent));

        // the table is full at the maximum; the message names it
        model.setMaxEntryCount(3);
        // Rows 1, 3 and 7 remain, three in all, so a maximum of 3 refuses another row.
        NoMoreEntriesAllowedException e = assertThrows(NoMoreEntriesAllowedException.class,
                () -> model.create(agent, null));
        // The resource text is formatted with the maximum as its argument.
        assertEquals(java.text.MessageFormat.format(
                BaseDialogUtilities.getString("infoDialog.noMoreEntriesAllowed.text"), 3), e.getMessage());
        model.setMaxEntryCount(4);
        // With room for one more row, the freed index 2 is taken again.
        assertEquals(new Oid(2), model.create(agent, null));
    }

    private static void run(MtTableModel table, Operation operation, UserData userData) throws Exception {
        SNMPContainer.Action action = new SNMPContainer.Action(operation);
        action.setUserData(userData);
        // as the container runs them: pre and post on the event thread, the SNMP work off it
        EventQueue.invokeAndWait(() -> table.preAction(action));
        // Each invokeAndWait returns only after its step has run, so pre, do and post keep their
        // order.
        table.doAction(action);
        EventQueue.invokeAndWait(() -> table.postAction(action));
    }

    /**
     * The syslog host table of L2Dialogs: a row created to wait is put in service after its values
     * are written; removing rows destroys them.
     */
    @Test
    void tableCreatesWritesAndRemovesRows() throws Exception {
        MtTableModel table = new MtTableModel();
        table.setTableName("hmAgentLogSyslogHostEntry");
        table.setAttributes(new BaseElement("hmAgentLogHostTableIndex", ""),
                new BaseElement("hmAgentLogHostTablePort", ""),
                new BaseElement("hmAgentLogHostTableRowStatus", ""));
        table.initEntryModel("hmAgentLogHostTableRowStatus");
        ((RowStatusModel) table.getEntryModel()).setCreateMode(RowStatusModel.CreateMode.CREATE_AND_WAIT);
        // The columns follow setAttributes: 0 index, 1 port, 2 RowStatus.
        table.setAgent(agent);

        run(table, Operation.CREATE, null);
        run(table, Operation.CREATE, null);
        // the stand-in's one syslog server (index 1) and the two new rows
        assertEquals(3, table.getRowCount());
        // The first new row gets index 2 and is notReady (3) because it was created to wait.
        assertEquals("3", standIn.getValue("hmAgentLogHostTableRowStatus.2"));
        // Table row 1 is device index 2. The port goes in column 1, and RowStatus 1 (active) in
        // column 2 puts the row in service.
        table.setValueAt(514, 1, 1);
        table.setValueAt(1, 1, 2);
        run(table, Operation.WRITE, null);
        assertEquals("514", standIn.getValue("hmAgentLogHostTablePort.2"));
        assertEquals("1", standIn.getValue("hmAgentLogHostTableRowStatus.2"));

        run(table, Operation.REMOVE, new JTableExt.TableUserData(List.of(2, 1, 0)));
        assertEquals(0, table.getRowCount());
        assertNull(standIn.getValue("hmAgentLogHostTableRowStatus.3"));
        assertNull(standIn.getValue("hmAgentLogHostTablePort.2"));
    }
}
