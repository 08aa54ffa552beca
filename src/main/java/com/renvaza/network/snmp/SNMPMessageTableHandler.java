package com.renvaza.network.snmp;

import java.awt.EventQueue;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.Handler;
import java.util.logging.LogRecord;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * Shows the SNMP messages that the connections log (option -XsnmpLogging)
 * in a table window, one row per message: time, direction, agent, version,
 * PDU type, request id, error status and variables.
 */
public class SNMPMessageTableHandler extends Handler {

    private final DefaultTableModel model = new DefaultTableModel(new Object[] { "Time", "Direction", "Agent",
            "Version", "PDU", "RequestId", "Error", "Variables" }, 0);

    private JFrame frame;

    private SnmpConfigurationEntry config;

    /**
     * @param config the settings of the agent, shown in the title of the window
     */
    public void setSNMPConfig(SnmpConfigurationEntry config) {
        this.config = config;
    }

    @Override
    public void publish(LogRecord record) {
        Object[] parameters = record.getParameters();
        // Only records whose second parameter is a Message are shown, as MSG_LOGGER logs them with
        // {address, message}; the record text "sent" or "received" fills the Direction column.
        if (!isLoggable(record) || parameters == null || parameters.length < 2
                || !(parameters[1] instanceof Message)) {
            return;
        }
        Message message = (Message) parameters[1];
        PDU pdu = message.getPDU();
        StringBuilder variables = new StringBuilder();
        for (VarBind varBind : pdu.getVarBindList()) {
            variables.append(varBind).append("; ");
        }
        boolean nonTrap = pdu instanceof NonTrapPDU;
        // Values are read now on the logging thread, so later changes to the message do not show;
        // a new SimpleDateFormat per record because that class is not thread-safe.
        final Object[] row = new Object[] { new SimpleDateFormat("HH:mm:ss.SSS").format(new Date(record.getMillis())),
                record.getMessage(), parameters[0], message.getReadableVersion(), pdu.getReadablePduTypeName(),
                nonTrap ? Integer.valueOf(message.getNonTrapPDU().getRequestId()) : null,
                nonTrap ? message.getNonTrapPDU().getErrorStatusText() : null, variables.toString() };
        // The model and the frame are touched only on the event thread.
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                model.addRow(row);
                showFrame();
            }
        });
    }

    private void showFrame() {
        // Built on the first message, with a title from the configuration set at that moment. A
        // window closed by the user is only hidden by JFrame's default and stays hidden, since
        // frame is no longer null.
        if (frame == null) {
            frame = new JFrame("SNMP messages"
                    + (config == null ? "" : " - " + config.getUsername() + "@" + config.getTarget()));
            frame.getContentPane().add(new JScrollPane(new JTable(model)));
            frame.setSize(900, 400);
            frame.setVisible(true);
        }
    }

    @Override
    public void flush() {
    }

    @Override
    public void close() {
        // the logging's shutdown hook closes this handler while System.exit may hold the event thread: not waiting for it
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                if (frame != null) {
                    frame.dispose();
                }
            }
        });
    }
}
