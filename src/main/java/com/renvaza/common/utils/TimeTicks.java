/*
 * Unsigned tick counts in hundredths of a second, with day and h:mm:ss formatting, and ordering
 * and equality only against other TimeTicks.
 */
package com.renvaza.common.utils;

import java.util.ResourceBundle;

import javax.swing.JPanel;

public class TimeTicks extends UnsignedNumber implements Comparable
{
  private static final int HUNDREDTH_SEC_PER_SECOND = 100;
  private static final int HUNDREDTH_SEC_PER_MINUTE = 100 * 60;
  private static final int HUNDREDTH_SEC_PER_HOUR = 100 * 60 * 60;
  private static final int HUNDREDTH_SEC_PER_DAY = 100 * 60 * 60 * 24;

  public TimeTicks ()
  {
    super ();
  }

  public TimeTicks (long value)
  {
    super (value);
  }

  public String interpreteAs10msecString ()
  {
    return interpreteAs10msecString (false);
  }

  public String interpreteAs10msecString (boolean hundrethSecond)
  {
    StringBuffer time = new StringBuffer (16);
    long totalTime = longValue ();

    long days = totalTime / HUNDREDTH_SEC_PER_DAY;
    // For 9012345 ticks: 1 day with 372345 left, then 1 hour, 2 minutes, 3 seconds and 45
    // hundredths. This prints as "1 <day word>, 1:02:03", with ".45" appended when requested.
    long milliseconds = totalTime % HUNDREDTH_SEC_PER_DAY;

    time.append (days);
    time.append (" ");

    // retrieve the right locale
    ResourceBundle bundle = ResourceBundle.getBundle ("com.renvaza.common.utils.Resources",
        JPanel.getDefaultLocale (),
        ResourceBundle.Control.getControl (ResourceBundle.Control.FORMAT_PROPERTIES));

    // The bundle is loaded on every call for the default Swing locale; a missing DAYS key throws
    // MissingResourceException.
    time.append (bundle.getString ("DAYS"));
    time.append (", ");

    long hours = milliseconds / HUNDREDTH_SEC_PER_HOUR;
    milliseconds = milliseconds % HUNDREDTH_SEC_PER_HOUR;
    time.append (hours);
    time.append (":");

    long minutes = milliseconds / HUNDREDTH_SEC_PER_MINUTE;
    milliseconds = milliseconds % HUNDREDTH_SEC_PER_MINUTE;
    if (minutes < 10)
      time.append ("0");
    time.append (minutes);
    time.append (":");

    long seconds = milliseconds / HUNDREDTH_SEC_PER_SECOND;
    long hundredthSec = milliseconds % HUNDREDTH_SEC_PER_SECOND;
    if (seconds < 10)
      time.append ("0");
    time.append (seconds);
    if (hundrethSecond)
    {
      time.append (".").append (hundredthSec);
    }

    return time.toString ();
  }

  public int compareTo (Object o)
  {
    // A non-TimeTicks argument throws ClassCastException.
    return super.compareTo ((TimeTicks) o);
  }

  public boolean equals (Object o)
  {
    // Another UnsignedNumber subclass with the same value is not equal.
    if (o instanceof TimeTicks)
    {
      return super.equals (o);
    }
    else
    {
      return false;
    }
  }
}
