package com.renvaza.products.apps.omL2P;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.renvaza.deviceMgmt.basedialog.DataPanel;
import com.renvaza.deviceMgmt.products.WebIf.ProductDefaults;
import com.renvaza.deviceMgmt.utils.AgentModel;
import com.renvaza.detection.ErrorTablePanel;
import com.renvaza.network.mib.MIBLoader;
import com.renvaza.network.mib.Mib;
import com.renvaza.stubs.SwitchStandIn;
import com.renvaza.utils.CompanyHelper;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.net.InetAddress;
import java.util.Locale;
import java.util.Properties;

import javax.swing.JPanel;
import javax.swing.table.TableModel;

import org.junit.jupiter.api.Test;

class DetectionAndIndustrialViewsTest {

    private static <T> T find(Component c, Class<T> type) {
        if (type.isInstance(c)) {
            return type.cast(c);
        }
        if (c instanceof Container) {
            for (Component child : ((Container) c).getComponents()) {
                T found = find(child, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static DataPanel view(final String name, String data) throws Exception {
        Mib mib = new Mib();
        Mib.setMib(mib);
        Properties props = new Properties();
        props.put("ignoreMultipleDefinitions", "true");
        MIBLoader.loadXML(mib, ResourceView.class.getResourceAsStream("mib.xml"), props);
        JPanel.setDefaultLocale(Locale.ROOT);
        SwitchStandIn standIn = new SwitchStandIn();
        final AgentModel agent = new AgentModel(InetAddress.getLoopbackAddress());
        agent.setSnmpPortNo(standIn.start(0, data));
        agent.setCommunity(SwitchStandIn.WRITE_COMMUNITY);
        CompanyHelper.setupVersion(agent);
        new ProductDefaults().setupAgent(agent, ProductDefaults.Type.omL2P);
        final DataPanel[] dp = new DataPanel[1];
        EventQueue.invokeAndWait(new Runnable() {
            public void run() {
                dp[0] = (DataPanel) new ResourceView().getView(name);
                dp[0].setAgent(agent);
                dp[0].loadSynchron();
            }
        });
        return dp[0];
    }

    @Test
    void configurationErrorsListsHits() throws Exception {
        DataPanel dp = view("configurationErrors", "detection-errors.txt");
        TableModel m = find(dp, ErrorTablePanel.class).getTableModel();
        for (int r = 0; r < m.getRowCount(); r++) {
            System.out.println(m.getValueAt(r, 0) + " | " + m.getValueAt(r, 1) + " | " + m.getValueAt(r, 2));
        }
    }
}
