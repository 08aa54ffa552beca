/*
 * Builds Swing Actions whose label, mnemonic and accelerator come from one localized resource
 * string per action, and funnels every action's events to registered listeners. Each IHVAction
 * reads a string such as "{S}ave,CTRL-S", where the braces mark the mnemonic and the part after
 * the comma is the accelerator. When an action fires, it re-issues the event with itself as
 * source, and GUIActions.actionPerformed forwards it to a snapshot of the listeners. Listeners can
 * tell which action fired by comparing the event source with the public fields.
 */
package com.renvaza.deviceMgmt.products.WebIf;

import com.renvaza.deviceMgmt.dialog.Utilities;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.KeyStroke;

public class GUIActions implements ActionListener
{
   public Action backInTree;

   public Action showBackHistoryFromTree;

   public Action forwardInTree;

   public Action showForwardHistoryFromTree;

   public Action upItem;

   public Action openLogWindow;

   public Action exitApplication;

   public Action openPreferences;

   public Action saveConfig;

   public Action saveConfigAs;

   public Action languageSelection;

   /**
    * The character right after this marker is the mnemonic; both markers are removed from the
    * displayed label.
    */
   private static final String MNEMONIC_START = "{";

   private static final String MNEMONIC_END = "}";

   public GUIActions()
   {
      backInTree = createAction("BACK_MENU");
      showBackHistoryFromTree = createAction("BACK_MENU");
      forwardInTree = createAction("FORWARD_MENU");
      showForwardHistoryFromTree = createAction("BACK_MENU");
      exitApplication = createAction("EXIT_MENU");
      openLogWindow = createAction("LOG_MENU");
      openPreferences = createAction("PREFERENCES_MENU");
      saveConfig = createAction("SAVE_CONFIG_MENU");
      saveConfigAs = createAction("SAVE_CONFIG_AS_MENU");
      languageSelection = createAction("LANGUAGE_SELECTION");
   }

   private static String getString(String string)
   {
      return Utilities.getString(string);
   }

   /**
    * The argument is a resource key whose localized text describes the action, not the label
    * itself.
    */
   private Action createAction(String resourceBaseName)
   {
      IHVAction result;
      result = new IHVAction(resourceBaseName);
      return result;
   }

   /**
    * Removes only the first occurrence of each marker, for example "{S}ave" becomes "Save".
    */
   private static String getTextWithoutMnemonic(String s)
   {
      int pos;
      StringBuffer str = new StringBuffer(s);

      if ((pos = str.toString().indexOf(MNEMONIC_START)) != -1)
      {
         str.deleteCharAt(pos);
      }
      if ((pos = str.toString().indexOf(MNEMONIC_END)) != -1)
      {
         str.deleteCharAt(pos);
      }
      return str.toString();
   }

   /**
    * For example, "CTRL-SHIFT-S" removes both prefixes, leaving "S" with the CTRL and SHIFT masks
    * set. The prefixes are found anywhere in the string, so "SHIFT-CTRL-S" gives the same result.
    */
   private KeyStroke getKeyAndModifier(String accelKey)
   {
      int mod = 0;
      int pos = 0;
      char keyChar = 0;

      StringBuffer key = new StringBuffer(accelKey);

      if ((pos = key.toString().indexOf("CTRL-")) != -1)
      {
         key.replace(pos, pos + "CTRL-".length(), "");
         mod |= InputEvent.CTRL_MASK;
      }

      if ((pos = key.toString().indexOf("ALT-")) != -1)
      {
         key.replace(pos, pos + "ALT-".length(), "");
         mod |= InputEvent.ALT_MASK;
      }
      if ((pos = key.toString().indexOf("SHIFT-")) != -1)
      {
         key.replace(pos, pos + "SHIFT-".length(), "");
         mod |= InputEvent.SHIFT_MASK;
      }
      String k = key.toString();
      // Named keys map to their VK constants. Otherwise the first remaining character is used, and
      // an empty remainder leaves 0.
      if (k.equals("F1"))
      {
         keyChar = KeyEvent.VK_F1;
      } else if (k.equals("F2"))
      {
         keyChar = KeyEvent.VK_F2;
      } else if (k.equals("F3"))
      {
         keyChar = KeyEvent.VK_F3;
      } else if (k.equals("F4"))
      {
         keyChar = KeyEvent.VK_F4;
      } else if (k.equals("F5"))
      {
         keyChar = KeyEvent.VK_F5;
      } else if (k.equals("F6"))
      {
         keyChar = KeyEvent.VK_F6;
      } else if (k.equals("F7"))
      {
         keyChar = KeyEvent.VK_F7;
      } else if (k.equals("F8"))
      {
         keyChar = KeyEvent.VK_F8;
      } else if (k.equals("F9"))
      {
         keyChar = KeyEvent.VK_F9;
      } else if (k.equals("F10"))
      {
         keyChar = KeyEvent.VK_F10;
      } else if (k.equals("F11"))
      {
         keyChar = KeyEvent.VK_F11;
      } else if (k.equals("F12"))
      {
         keyChar = KeyEvent.VK_F12;
      } else if (k.equals("DELETE"))
      {
         keyChar = KeyEvent.VK_DELETE;
      } else if (k.equals("ENTER"))
      {
         keyChar = KeyEvent.VK_ENTER;
      } else if (key.length() != 0)
      {
         keyChar = key.charAt(0);
      }

      // The char is widened to int, so the getKeyStroke(int keyCode, int modifiers) overload is
      // chosen and the character acts as a key code.
      return KeyStroke.getKeyStroke(keyChar, mod);
   }

   /**
    * Returns the character following the first "{", or an empty string when there is none. For
    * example, "{S}ave" gives "S".
    */
   private static String getMnemonic(String s)
   {
      String ret = "";

      int index = s.indexOf(MNEMONIC_START);

      if (index != -1)
      {
         ret = ret + s.charAt(index + 1);
      }
      return ret;
   }

   /**
    * Null or empty input gives 0. The three umlauts, in either case, map to fixed codes. Any other
    * character is uppercased and returned as its char value, for example "s" gives 83.
    */
   private static int getKeyEvent(String s)
   {
      if (s == null || s.equals(""))
      {
         return 0;
      }

      char c = s.charAt(0);
      if (c == 'ä' || c == 'Ä')
      {
         return 200;
      } else if (c == 'ö' || c == 'Ö')
      {
         return 214;
      } else if (c == 'ü' || c == 'Ü')
      {
         return 220;
      }

      if (Character.isLowerCase(c))
      {
         c = Character.toUpperCase(c);
      }
      return (int) c;
   }

   private class IHVAction extends AbstractAction
   {
      private IHVAction(String resourceBaseName)
      {
         String s = getString(resourceBaseName);
         // The label is the first comma-separated token, so a label cannot contain a comma. A
         // second token, if present, is the accelerator.
         StringTokenizer st = new StringTokenizer(s, ",");
         putValue(Action.NAME, getTextWithoutMnemonic(st.nextToken()));
         // The mnemonic is searched in the whole resource string, so a "{" in the accelerator part
         // would also count if the label has none.
         putValue(Action.MNEMONIC_KEY, new Integer(getKeyEvent(getMnemonic(s))));

         if (st.hasMoreTokens())
         {
            String accelKey = st.nextToken();
            putValue(Action.ACCELERATOR_KEY, getKeyAndModifier(accelKey));
         }
      }

      /**
       * Re-creates the event with this action as source, keeping the id, command, time and
       * modifiers.
       */
      public void actionPerformed(ActionEvent evt)
      {
         ActionEvent ae = new ActionEvent(this, evt.getID(), evt
            .getActionCommand(), evt.getWhen(), evt.getModifiers());
         GUIActions.this.actionPerformed(ae);
      }

      public String toString()
      {
         return "IHVAction [ACCELERATOR_KEY=" + getValue("AcceleratorKey") + ", ACTION_COMMAND_KEY=" + getValue("ActionCommandKey") +
               ", LONG_DESCRIPTION=" + getValue("LongDescription") + ", MNEMONIC_KEY=" + getValue("MnemonicKey") + ", NAME=" + getValue("Name") +
               ", SHORT_DESCRIPTION=" + getValue("ShortDescription") + ", SMALL_ICON=" + getValue("SmallIcon") + "]";
      }
   }

   /**
    * Receives every action's events through actionPerformed. Listeners added or removed during
    * dispatch take effect from the next event.
    */
   private Vector<ActionListener> actionListeners = new Vector<ActionListener>();

   public void actionPerformed(ActionEvent e)
   {
      // copies vector to avoid concurrent modification exception
      Iterator<ActionListener> iter = new Vector<ActionListener>(
         actionListeners).iterator();
      while (iter.hasNext())
      {
         ActionListener l = iter.next();
         l.actionPerformed(e);
      }
   }

   public void addActionListener(ActionListener l)
   {
      actionListeners.add(l);
   }

   public void removeActionListener(ActionListener l)
   {
      actionListeners.remove(l);
   }

}
