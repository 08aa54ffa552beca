/*
 * Paints slanted gray lines over the whole component, ignoring the x and y arguments. It reports
 * zero width and height, so it claims no layout space.
 */
package com.renvaza.common.utils;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.Icon;

public class ShadedIcon implements Icon
{
  private Color  shadedColor  = Color.gray;
  private int    lineGap      = 5;
  private int    lineAngular  = 10;

  public void paintIcon (Component component, Graphics graphics, int x,
      int y)
  {
    Dimension size = component.getSize ();
    int width = (int) size.getWidth ();
    int height = (int) size.getHeight ();

    graphics.setColor (shadedColor);

    // draw slanted lines across the whole component, lineGap apart
    for (int i = -(lineAngular / 2); i < width; i += lineGap)
    {
      // Each line ends lineAngular pixels further right at the bottom, and starting half that left
      // of zero covers the left edge: -5, 0, 5 and so on.
      graphics.drawLine (i, 0, i + lineAngular, height);
    }
  }

  public int getIconWidth ()
  {
    return 0;
  }

  public int getIconHeight ()
  {
    return 0;
  }

}
