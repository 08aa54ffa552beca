package com.renvaza.common.utils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;

import javax.swing.JApplet;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;

public class SwingUtilities3
{
  /**
   * Creates an instance of SwingUtilities3.
   * Just a static class.
   */
  private SwingUtilities3 ()
  {
    throw new Error ("SwingUtilities is just a container for static methods");
  }

  /**
   *  Request Focus for an embedded applet.
   */
  public static void requestFocusForApplet (JComponent component)
  {
    Component applet = component;

    // Walks up the parent chain until a JApplet is found or the root is passed.
    while (applet != null && !(applet instanceof JApplet))
    {
      applet = applet.getParent ();
    }

    // Without a JApplet ancestor the component must already sit in a top-level window, because
    // getTopLevelAncestor returns null otherwise.
    if (applet == null)
    {
      // not an applet, but an application
      component.getTopLevelAncestor ().requestFocus ();
    }
    else
    {
      applet.requestFocus ();
    }
  }

  /**
   * recursivly search the panels for a component of class c and return 
   * the found component, else null.
   */
  public static Component getComponentOfClass (Class c, Container panel)
  {
    Component[] components = panel.getComponents ();

    for (int i = 0; i < components.length; i++)
    {
      // A matching component ends the search there, so the children of a matching container are
      // not searched.
      if (c.isInstance (components[i]))
      {
        return components[i];
      }
      else if (components[i] instanceof Container)
      {
        Component ret = getComponentOfClass (c, (Container) components[i]);

        if (ret != null)
        {
          return ret;
        }
      }
    }

    return null;
  }

  /**
   * Shows the application "About Dialog".
   * 
   * @param parent The parent Component.
   * @param textPanes The String Array containing the name and content of 
   *              each Panel. e.g. { { "Name1", "Content1" }, { "Name2",
   *              "Content2" } }
   */
  public static void showAboutDialog (Component parent, String[][] textPanes)
  {
    showAboutDialog (parent, "About", textPanes);
  }

  /**
   * Shows the application "About Dialog".
   * 
   * @param parent The parent Component.
   * @param title The title of the AboutDialog.
   * @param textPanes The String Array containing the name and content of 
   *              each Panel. e.g. { { "Name1", "Content1" }, { "Name2",
   *              "Content2" } }
   */
  public static void showAboutDialog (Component parent, String title,
      String[][] textPanes)
  {
    String lineInfo = "";

    // get the OS patch level, if known
    String patch = System.getProperty ("sun.os.patch.level");
    String patchInfo = "";
    // An empty or "unknown" patch level is left out so the status line does not end with ",
    // unknown".
    if (patch != null && patch.length () > 0 && !patch.equalsIgnoreCase ("unknown"))
    {
      patchInfo = ", " + patch;
    }

    // lineInfo is still empty here, so the buffer starts empty.
    StringBuffer osInfo = new StringBuffer (lineInfo);
    osInfo.append (System.getProperty ("java.vm.name"));
    osInfo.append (" ").append (System.getProperty ("java.version"));
    osInfo.append (" ").append (System.getProperty ("java.vm.version"));
    osInfo.append (" running on ").append (System.getProperty ("os.name"));
    osInfo.append (" (").append (System.getProperty ("os.version"));
    osInfo.append (", ").append (System.getProperty ("os.arch"));
    osInfo.append (patchInfo);
    osInfo.append (")");

    // Status bar with running OS
    lineInfo = "Systeminfo: " + osInfo.toString ();

    // create area containing all strings in textPanes in tabs
    // (one page for each String[][])
    JPanel panel = new JPanel ();
    panel.setLayout (new BorderLayout ());

    JTabbedPane tabedPane = new JTabbedPane ();

    // Every row needs at least two entries: [0] is the tab title and [1] its content. Extra
    // entries are ignored, and a shorter row throws ArrayIndexOutOfBoundsException.
    for (int i = 0; i < textPanes.length; i++)
    {
      tabedPane.add (textPanes[i][0], buildTextArea (textPanes[i][1]));
    }
    panel.add (tabedPane);
    // add the status bar
    panel.add (new JLabel (lineInfo), BorderLayout.SOUTH);

    // show the dialog-window
    JOptionPane.showMessageDialog (parent, panel, title,
        JOptionPane.INFORMATION_MESSAGE);
  }

  private static JComponent buildTextArea (String text)
  {
    StringBuffer buffer = new StringBuffer ();

    // The tab shows the toString of what DataLoader.getOutputStream returns for text, not text
    // itself.
    buffer.append (DataLoader.getOutputStream (text).toString ());

    // Carriage returns become spaces, leaving \n as the only line break in the area.
    JTextArea textArea = new JTextArea (buffer.toString ().replace ('\r',
        ' '));

    // The 20 by 100 preferred size sets the dialog size; longer text scrolls.
    textArea.setRows (20);
    textArea.setColumns (100);
    textArea.setLineWrap (false);
    textArea.setEditable (false);

    JScrollPane scrollPane = new JScrollPane (textArea);

    return scrollPane;
  }
}
