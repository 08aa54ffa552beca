package com.renvaza.common.utils;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JComponent;
import javax.swing.RepaintManager;
import javax.swing.SwingUtilities;

/**
 * Repaint manager that reports Swing components changed outside the event
 * dispatch thread. Such a change is logged as a warning with the stack of the
 * offending call; the painting itself goes on as usual.
 *
 */
public class CheckThreadViolationRepaintManager extends RepaintManager
{
    private static Logger LOGGER = com.renvaza.common.utils.logging14.LogHelper.getLogger(CheckThreadViolationRepaintManager.class.getName());

    /**
     * If <code>false</code> only components that are showing are checked: a component may be built in any thread
     * until it is shown.
     */
    private final boolean completeCheck;

    /**
     * @param completeCheck <code>true</code> to check every component, <code>false</code> to check only those that
     *            are showing.
     */
    public CheckThreadViolationRepaintManager(final boolean completeCheck)
    {
        this.completeCheck = completeCheck;
    }

    /**
     * The check runs before the change is passed on, so the warning is logged whatever the repaint
     * manager then does with the component.
     */
    @Override public synchronized void addInvalidComponent(final JComponent component)
    {
        checkThreadViolation(component);
        super.addInvalidComponent(component);
    }

    @Override public void addDirtyRegion(final JComponent component, final int x, final int y, final int w, final int h)
    {
        checkThreadViolation(component);
        super.addDirtyRegion(component, x, y, w, h);
    }

    private void checkThreadViolation(final JComponent component)
    {
        // On the event dispatch thread nothing is reported. When completeCheck is false,
        // components not yet showing are also skipped, so a UI may be built in another thread
        // before it is shown.
        if (SwingUtilities.isEventDispatchThread() || !(completeCheck || component.isShowing()))
        {
            return;
        }
        // Any frame named "repaint" anywhere in the current stack exempts the call, not only
        // Component.repaint().
        for (StackTraceElement wElement : new Throwable().getStackTrace())
        {
            // repaint() may be called from any thread
            if ("repaint".equals(wElement.getMethodName()))
            {
                return;
            }
        }
        // A fresh Throwable is logged so the warning shows the stack of the caller that changed
        // the component.
        LOGGER.log(Level.WARNING, "Component changed outside the event dispatch thread: "
            + component.getClass().getName(), new Throwable());
    }
}
