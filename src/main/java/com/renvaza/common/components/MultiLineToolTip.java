package com.renvaza.common.components;

import javax.swing.JToolTip;

/**
 * A tool tip that shows each line of its text (separated by '\n') on a line
 * of its own.
 */
public class MultiLineToolTip extends JToolTip
{
	@Override
	public void setTipText(String tipText)
	{
		// Text that already starts with "<html>" is left alone, and so is single-line text.
		if (tipText != null && tipText.indexOf('\n') >= 0
				&& !tipText.startsWith("<html>"))
		{
			// "&" is escaped first so the entities added after it are not escaped again. Example:
			// "a<b\nc" becomes "<html>a&lt;b<br>c</html>".
			tipText = "<html>"
					+ tipText.replace("&", "&amp;").replace("<", "&lt;")
							.replace(">", "&gt;").replace("\n", "<br>")
					+ "</html>";
		}
		super.setTipText(tipText);
	}
}
