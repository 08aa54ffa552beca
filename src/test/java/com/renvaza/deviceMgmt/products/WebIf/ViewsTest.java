package com.renvaza.deviceMgmt.products.WebIf;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renvaza.deviceMgmt.basedialog.DataPanel;
import com.renvaza.deviceMgmt.dialog.AgentModelViewer;
import com.renvaza.products.apps.omL2P.ResourceView;
import com.renvaza.stubs.SwitchStandIn;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The overview, system, access/security and time views of omL2P opened through ResourceView
 * with the real AgentModel against the switch stand-in.
 */
class ViewsTest {

    private static SwitchStandIn standIn;
    private static Main main;

    @BeforeAll
    static void start() throws Exception {
        standIn = new SwitchStandIn();
        int port = standIn.start(0, SwitchStandIn.OCTOPUS);
        main = MainTest.setUp(port, SwitchStandIn.PASSWORD);
        assertEquals(Main.AccessState.allowed, main.isAccessPossible(null));
    }

    @AfterAll
    static void stop() {
        main.destroy();
        standIn.stop();
    }

    private static JTextComponent field(Component c, String text) {
        if (c instanceof JTextComponent && text.equals(((JTextComponent) c).getText())) {
            return (JTextComponent) c;
        }
        if (c instanceof Container) {
            for (Component child : ((Container) c).getComponents()) {
                JTextComponent found = field(child, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void texts(Component c, List<String> out) {
        if (c instanceof JLabel) {
            out.add(((JLabel) c).getText());
        } else if (c instanceof JTextComponent) {
            out.add(((JTextComponent) c).getText());
        }
        if (c instanceof Container) {
            for (Component child : ((Container) c).getComponents()) {
                texts(child, out);
            }
        }
    }

    /** opens a view as the tree does, loads it and waits until it shows the text */
    private static Component open(final String view, String expected) throws Exception {
        final Component[] c = new Component[1];
        EventQueue.invokeAndWait(new UncheckedRunnable() {
            public void runUnchecked() throws Exception {
                c[0] = new ResourceView().getView(view);
                if (c[0] instanceof AgentModelViewer) {
                    ((AgentModelViewer) c[0]).setAgent(main.agent);
                }
                if (c[0] instanceof DataPanel) {
                    ((DataPanel) c[0]).load();
                }
            }
        });
        final List<String> shown = new ArrayList<String>();
        for (int i = 0; i < 100 && !shown.contains(expected); i++) {
            Thread.sleep(100);
            EventQueue.invokeAndWait(new UncheckedRunnable() {
                public void runUnchecked() throws Exception {
                    shown.clear();
                    texts(c[0], shown);
                }
            });
        }
        assertTrue(shown.contains(expected), view + ": " + shown);
        return c[0];
    }

    @Test
    void overviewAndSupportPagesOpen() throws Exception {
        open("general", "Basic Settings");
        open("o_technicalSupport", "Technical Support");
        open("about", "About");
    }

    @Test
    void systemViewsShowTheDevice() throws Exception {
        open("o_system", "Test bench");
        open("network", "255.0.0.0");
        open("loginBanner", "Renvaza OCTOPUS");
    }

    @Test
    void accessViewsShowTheDevice() throws Exception {
        open("radiusGlobal", "4");
        open("authenticationWeb", "443");
    }

    @Test
    void radiusTimeoutWrittenToDevice() throws Exception {
        final DataPanel view = (DataPanel) open("radiusGlobal", "5");
        EventQueue.invokeAndWait(new UncheckedRunnable() {
            public void runUnchecked() throws Exception {
                field(view, "5").setText("7");
                view.write();
            }
        });
        for (int i = 0; i < 100 && !"7".equals(standIn.getValue("hmAgentRadiusTimeout.0")); i++) {
            Thread.sleep(100);
        }
        assertEquals("7", standIn.getValue("hmAgentRadiusTimeout.0"));
    }

    @Test
    void timeViewsShowTheDevice() throws Exception {
        open("sntp", "127.0.0.1");
        open("o_timeGlobal", "60");
    }
}
