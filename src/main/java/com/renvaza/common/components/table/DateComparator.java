package com.renvaza.common.components.table;

import java.beans.Beans;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;

/**
 * Comparator to sort column entries as dates
 * 
 * For columns containing date, calendar or timestamp entries use this
 * comparator.
 * 
 */
public class DateComparator implements Comparator
{

  /**
   * Compares two dates and returns the result<br>
   * If one or both parameters o1 and o2 are null, 0 will be returned<br>
   * All parameters must be instanceof java.util.Date or java.util.Calendar
   * 
   * @param o1
   *          object comparator should compare to another object
   * @param o2
   *          object comparator should compare to another object
   * 
   * @return
   *         <p>
   *         1 o1 older than o2<br>
   *         0 o1 same date as o2<br>
   *         -1 o1 younger than o2<br>
   *         </p>
   * 
   */
  @Override
  public int compare(Object o1, Object o2)
  {
    // A null on either side, or a value that is neither a Date nor a Calendar, yields 0, so it
    // ranks equal to everything.
    if (o1 != null && o2 != null)
    {
      java.util.Date o1Date = null, o2Date = null;
      if (Beans.isInstanceOf(o1, java.util.Date.class))
      {
        o1Date = (java.util.Date) o1;
      }
      else if (Beans.isInstanceOf(o1, java.util.Calendar.class))
      {
        // A Calendar is reduced to its instant, so a Date and a Calendar holding the same moment
        // compare equal.
        o1Date = ((java.util.Calendar) o1).getTime();
      }

      if (Beans.isInstanceOf(o2, java.util.Date.class))
      {
        o2Date = (java.util.Date) o2;
      }
      else if (Beans.isInstanceOf(o2, java.util.Calendar.class))
      {
        o2Date = ((java.util.Calendar) o2).getTime();
      }

      if (o1Date != null && o2Date != null)
      {
        // The signs are the reverse of Date.compareTo, so later dates sort first.
        if (o1Date.after(o2Date))
        {
          return -1;
        }
        else if (o1Date.before(o2Date))
        {
          return 1;
        }
        else
        {
          return 0;
        }
      }
    }
    return 0;
  }
}
