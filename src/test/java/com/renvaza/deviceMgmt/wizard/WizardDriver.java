package com.renvaza.deviceMgmt.wizard;

import com.renvaza.deviceMgmt.utils.AgentModel;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JOptionPane;

/**
 * Test helper: opens a wizard as its view does and works its dialog from the test thread as a
 * user would.
 */
public class WizardDriver {

    private final AbstractWizard wizard;
    private final List<String> events = new CopyOnWriteArrayList<String>();

    public WizardDriver(final AbstractWizard wizard, final JComponent owner, final AgentModel agent) {
        this.wizard = wizard;
        wizard.addWizardListener(new WizardListener() {
            public void finished(WizardEvent evt) {
                events.add("finished");
            }

            public void canceled(WizardEvent evt) {
                events.add("canceled");
            }
        });
        EventQueue.invokeLater(() -> wizard.run(owner, agent));
        waitFor(() -> !all(AbstractButton.class).isEmpty());
    }

    public WizardPanelDescriptor current() {
        return wizard.getModel().getCurrentPanelDescriptor();
    }

    /** Back, Next, Finish, Cancel: which of them are enabled */
    public List<Boolean> buttons() {
        return List.of(wizard.getBackButtonEnabled(), wizard.getNextButtonEnabled(),
                wizard.getFinishButtonEnabled(), wizard.getCancelButtonEnabled());
    }

    /** clicks the button with this action command or text and waits until it has done its work */
    public void click(String button) throws Exception {
        EventQueue.invokeAndWait(() -> find(button).doClick());
    }

    /** clicks a button that opens a message, and answers the message */
    public String clickForMessage(String button) throws Exception {
        EventQueue.invokeLater(() -> find(button).doClick());
        waitFor(() -> pane() != null);
        JOptionPane pane = pane();
        EventQueue.invokeAndWait(() -> pane.setValue(JOptionPane.OK_OPTION));
        return pane.getMessage().toString();
    }

    /** waits until the wizard has ended and returns how: finished or canceled */
    public List<String> ended() {
        waitFor(() -> !events.isEmpty() && all(AbstractButton.class).isEmpty());
        return events;
    }

    /** the components of this type that show in the wizard (the current panel and the buttons) */
    public <T> List<T> all(Class<T> type) {
        List<T> found = new ArrayList<T>();
        for (Window w : Window.getWindows()) {
            if (w.isShowing() && !collect(w, AbstractButton.class, new ArrayList<AbstractButton>()).stream()
                    .filter(b -> AbstractWizard.NEXT_BUTTON_ACTION_COMMAND.equals(b.getActionCommand()))
                    .findAny().isEmpty()) {
                collect(w, type, found);
            }
        }
        return found;
    }

    private AbstractButton find(String button) {
        return all(AbstractButton.class).stream()
                .filter(b -> button.equals(b.getActionCommand()) || button.equals(b.getText())).findFirst().get();
    }

    private static JOptionPane pane() {
        for (Window w : Window.getWindows()) {
            List<JOptionPane> panes = collect(w, JOptionPane.class, new ArrayList<JOptionPane>());
            if (w.isShowing() && !panes.isEmpty()) {
                return panes.get(0);
            }
        }
        return null;
    }

    private static <T> List<T> collect(Component c, Class<T> type, List<T> found) {
        if (type.isInstance(c) && c.isShowing()) {
            found.add(type.cast(c));
        }
        if (c instanceof Container) {
            for (Component child : ((Container) c).getComponents()) {
                collect(child, type, found);
            }
        }
        return found;
    }

    private static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("wizard did not get there in time");
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
