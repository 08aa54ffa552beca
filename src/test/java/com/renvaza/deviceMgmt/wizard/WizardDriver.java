package com.renvaza.deviceMgmt.wizard;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JOptionPane;

/**
 * Test helper: works the dialog of a wizard, opened by the button of its view, from the test thread
 * as a user would.
 */
public class WizardDriver {

    private final AbstractWizard wizard;
    /**
     * Written by the wizard listener on the thread that ends the wizard, and read by the test
     * thread in ended().
     */
    private final List<String> events = new CopyOnWriteArrayList<String>();

    /** takes over the wizard a view opens; its dialog shows or is on its way */
    public WizardDriver() throws Exception {
        // all() only sees windows holding a Next button, so this waits until the wizard dialog
        // shows.
        waitFor(() -> !all(AbstractButton.class).isEmpty());
        // the wizard is known to its buttons' controller only
        Field field = WizardController.class.getDeclaredField("wizard");
        field.setAccessible(true);
        wizard = (AbstractWizard) field.get(
                find(AbstractWizard.NEXT_BUTTON_ACTION_COMMAND).getActionListeners()[0]);
        wizard.addWizardListener(new WizardListener() {
            public void finished(WizardEvent evt) {
                events.add("finished");
            }

            public void canceled(WizardEvent evt) {
                events.add("canceled");
            }
        });
    }

    /** the visible button of a view, shown in a window or not, with this name or text */
    public static AbstractButton button(Component c, String nameOrText) {
        // isVisible, not isShowing, so this also finds buttons of a view that is not in any
        // window.
        if (c instanceof AbstractButton && c.isVisible()
                && (nameOrText.equals(c.getName()) || nameOrText.equals(((AbstractButton) c).getText()))) {
            return (AbstractButton) c;
        }
        if (c instanceof Container) {
            for (Component child : ((Container) c).getComponents()) {
                AbstractButton found = button(child, nameOrText);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** does on the event thread what opens a message, answers the message and returns its text */
    public static String answer(Runnable click) throws Exception {
        // invokeLater, because the click opens a modal message that blocks the event thread until
        // answered; invokeAndWait would never return.
        EventQueue.invokeLater(click);
        waitFor(() -> pane() != null);
        JOptionPane pane = pane();
        // Setting the value on the pane closes its dialog, as a press of OK would.
        EventQueue.invokeAndWait(() -> pane.setValue(JOptionPane.OK_OPTION));
        return pane.getMessage().toString();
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
        // Waits only for what the click does on the event thread; work handed on to other threads
        // is not awaited.
        EventQueue.invokeAndWait(() -> find(button).doClick());
    }

    /** clicks a button that opens a message, and answers the message */
    public String clickForMessage(String button) throws Exception {
        return answer(() -> find(button).doClick());
    }

    /** waits until the wizard has ended and returns how: finished or canceled */
    public List<String> ended() {
        // Both an end event and the wizard window gone, so the dialog has really closed and not
        // only fired the event.
        waitFor(() -> !events.isEmpty() && all(AbstractButton.class).isEmpty());
        return events;
    }

    /** the components of this type that show in the wizard (the current panel and the buttons) */
    public <T> List<T> all(Class<T> type) {
        List<T> found = new ArrayList<T>();
        for (Window w : Window.getWindows()) {
            // Only showing windows that hold a Next button count, which leaves out message panes
            // and the view that opened the wizard.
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
            // The first showing window with a showing pane; with no message open, the result is
            // null.
            if (w.isShowing() && !panes.isEmpty()) {
                return panes.get(0);
            }
        }
        return null;
    }

    private static <T> List<T> collect(Component c, Class<T> type, List<T> found) {
        // isShowing leaves out the wizard's hidden panels, so all() yields only the current panel
        // and the buttons.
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
        // Polls every 50 ms, for at most 30 seconds, before failing the test.
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("wizard did not get there in time");
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // An interrupted wait fails the test instead of ending it quietly.
                throw new AssertionError(e);
            }
        }
    }
}
