/*
 * Adds components to a container whose layout must be a GridBagLayout. Each overload fills in
 * defaults and passes on to the full form: spans of 1, weights of 0, 3-pixel insets on every side,
 * and always fill BOTH. Image loading is passed through to DataLoader.
 */
package com.renvaza.common.utils;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.ImageIcon;

public abstract class ViewUtils
{
  public static void placeComponent (Container container,
      Component component, int column, int row)
  {
    ViewUtils.placeComponent (container, component, column, row, 1, 1);
  }

  public static void placeComponent (Container container,
      Component component, int column, int row, Insets insets)
  {
    ViewUtils.placeComponent (container, component, column, row, 1, 1,
        insets);
  }

  public static void placeComponent (Container container,
      Component component, int column, int row, int columnSpan, int rowSpan,
      Insets insets)
  {
    ViewUtils.placeComponent (container, component, column, row, columnSpan,
        rowSpan, 0D, 0D, insets);
  }

  public static void placeComponent (Container container,
      Component component, int column, int row, int columnSpan, int rowSpan)
  {
    ViewUtils.placeComponent (container, component, column, row, columnSpan,
        rowSpan, 0D, 0D);
  }

  public static void placeComponent (Container container,
      Component component, int column, int row, int columnSpan, int rowSpan,
      double weightX, double weightY)
  {
    // Zero weights give this cell none of the container's extra space.
    placeComponent (container, component, column, row, columnSpan, rowSpan,
        weightX, weightY, new Insets (3, 3, 3, 3));
  }

  public static void placeComponent (Container container,
      Component component, int column, int row, int columnSpan, int rowSpan,
      double weightX, double weightY, Insets insets)
  {
    // The cast comes before add, so another layout manager throws ClassCastException before
    // anything is attached.
    GridBagLayout layout = (GridBagLayout) container.getLayout ();
    GridBagConstraints constraints = new GridBagConstraints ();

    constraints.fill = GridBagConstraints.BOTH;
    constraints.gridx = column;
    constraints.gridy = row;
    constraints.gridwidth = columnSpan;
    constraints.gridheight = rowSpan;
    constraints.weightx =  weightX;
    constraints.weighty =  weightY;
    constraints.insets = insets;

    // The component is attached first and its constraints are then registered; each call builds
    // its own GridBagConstraints.
    container.add (component);
    layout.setConstraints (component, constraints);
  }

  public static ImageIcon getImage (String fileName)
      throws NullPointerException
  {
    return DataLoader.getImage (fileName);
  }

}
