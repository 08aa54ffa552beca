package com.renvaza.deviceMgmt.basedialog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JPanel;

/**
 * Pane that can be locked to read-only state. {@link JComponent}s contained in
 * this this will be put into read-only mode. Read-only mode is represented by
 * disabled widgets and a patterned background.
 * 
 * <p>
 * To lock {@link LockPane#setLocked(boolean, String)} must be called.
 * </p>
 */
public class LockPane extends JPanel
{

    private boolean locked = false;
    private String lockedText;

    private Map<Component, Boolean> enabledMap =
            new HashMap<Component, Boolean>();

    /**
     * Constructor
     */
    public LockPane()
    {
        super(new BorderLayout());
    }

    /**
     * Locks or unlocks all components added to this {@link LockPane}.
     * 
     * @param pLocked
     *            true locks all components in this {@link LockPane} and adds a
     *            message and background pattern. False unlocks all locked
     *            components in this {@link LockPane} and removes a message and
     *            background pattern.
     * @param pLockedText
     *            message to show in the LockPane. This text will not
     *            be translated.
     */
    public void setLocked(final boolean pLocked, final String pLockedText)
    {
        // The text is updated even when the lock state is unchanged, so the repaint below shows a
        // new message.
        lockedText = pLockedText;

        // Only a real state change saves or restores. Locking twice would otherwise record every
        // component as disabled and lose the states to restore.
        if (locked != pLocked)
        {
            locked = pLocked;

            if (locked)
            {
                // save former enabled state of all components
                enabledMap.clear();
                // The map was cleared first so components removed since the last lock are not
                // kept.
                saveComponentLockedState(this);
            }

            // set component state
            setComponentLockedState(this);
        }

        repaint();
    }

    /*
     * (non-Javadoc)
     * 
     * @see javax.swing.JComponent#paint(java.awt.Graphics)
     */
    @Override
    public void paint(Graphics pG)
    {
        // The pattern and message are drawn after the children, so they cover them.
        super.paint(pG);

        if (locked)
        {
            Dimension d = getSize();
            int cx = d.width / 2;
            int cy = d.height / 2;

            // Painting while locked needs a parent.
            pG.setColor(getParent().getBackground().darker().darker());

            int max = Math.max(getWidth(), getHeight());
            int d2 = 3;
            // Lines every 3 pixels in both directions, each max long, cover the whole area with a
            // diagonal pattern.
            for (int i = 0; i < max; i += d2)
            {
                pG.drawLine(0, i, max, i + max);
                pG.drawLine(i, 0, i + max, max);
            }

            FontMetrics fm = getFontMetrics(getFont());
            int w = fm.stringWidth(lockedText);
            int h = fm.getHeight();
            int xh = 5;
            int xw = 5;
            // The box is the text plus 5 pixels on each side and 5 pixels of height. A
            // 100-pixel-wide text at font height 15 gives a 110 by 20 box centered in the pane.
            w += 2 * xw;
            h += xh;
            int x = cx - w / 2;
            int y = cy - h / 2;
            pG.setColor(Color.WHITE);
            pG.fillRect(x, y, w, h);
            pG.setColor(Color.RED);
            pG.drawRect(x, y, w, h);
            // The baseline is a fixed 17 pixels below the box top, not taken from the font.
            pG.drawString(lockedText, x + xw, y + 17);
        }
    }

    /**
     * Sets or resets the locked state of this
     * {@link LockPane}.
     * 
     * @param pContainer
     *            the component to update
     */
    private void setComponentLockedState(final Container pContainer)
    {
        Component[] comps = pContainer.getComponents();

        for (Component comp : comps)
        {
            if (locked)
            {
                // lock component
                comp.setEnabled(false);
            }
            else
            {
                // unlock component
                Boolean enabled = enabledMap.get(comp);

                // Components added while locked have no saved state and keep their current enabled
                // state.
                if (enabled != null)
                {
                    comp.setEnabled(enabled);
                }
            }

            if (comp instanceof Container)
            {
                Container cont = (Container) comp;
                setComponentLockedState(cont);
            }
        }
    }

    /**
     * Stores the former enabled states of the widgets.
     * 
     * @param pContainer
     *            the container to store states of
     */
    private void saveComponentLockedState(final Container pContainer)
    {
        assert locked;

        for (Component comp : pContainer.getComponents())
        {
            enabledMap.put(comp, comp.isEnabled());

            if (comp instanceof Container)
            {
                Container cont = (Container) comp;
                saveComponentLockedState(cont);
            }
        }
    }
}
