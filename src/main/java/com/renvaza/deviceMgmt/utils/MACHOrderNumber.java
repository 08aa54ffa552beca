/*
 * Parses MACH4002 order numbers into a four-character type and a three-character variant, then
 * sets port counts from the type. A static block loads the known numbers and their standardised
 * forms, and isOrderNumber accepts either form. The constructor parses fixed character positions
 * that depend on the string length and rejects any variant other than L2P, L3E or L3P.
 */
package com.renvaza.deviceMgmt.utils;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

public class MACHOrderNumber extends ProductOrderNumber {
  private String                 type;
  private String                 variant;

  /**
   * Filled once in the static block below; the standardised list is derived from it and runs in
   * the same order.
   */
  private static List<String> orderNumbers = new ArrayList<String>();
  private static List<String> standardizedOrderNumbers = new ArrayList<String>();

  static {
    orderNumbers.add("MACH4002 48G+3X-L2P");
    orderNumbers.add("MACH4002 48G+3X-L3E");
    orderNumbers.add("MACH4002 48G+3X-L3P");
    orderNumbers.add("MACH4002 24G+3X-L2P");
    orderNumbers.add("MACH4002 24G+3X-L3E");
    orderNumbers.add("MACH4002 24G+3X-L3P");
    orderNumbers.add("MACH4002 48G-L2P");
    orderNumbers.add("MACH4002 48G-L3E");
    orderNumbers.add("MACH4002 48G-L3P");
    orderNumbers.add("MACH4002 24G-L2P");
    orderNumbers.add("MACH4002 24G-L3E");
    orderNumbers.add("MACH4002 24G-L3P");
    orderNumbers.add("MACH4002 48+4G-L2P");
    orderNumbers.add("MACH4002 48+4G-L3E");
    orderNumbers.add("MACH4002 48+4G-L3P");

    for (String orderNumber : orderNumbers)
      standardizedOrderNumbers.add(convertToStandardizedOrderNumber(orderNumber));
  }

  protected static boolean isOrderNumber(String orderNumber) {
    // The raw form is tried first and the standardised form second, so both spellings are
    // recognised.
    boolean result = orderNumbers.contains(orderNumber);
    if (!result)
      result = standardizedOrderNumbers.contains(orderNumber);
    return result;
  }

  protected MACHOrderNumber(String orderNumber) throws IllegalArgumentException {
    super(orderNumber);
    StringReader reader;
    reader = new StringReader(orderNumber);
    try {
      // After these 9 characters, the type is the next four, e.g. "48G+", "48G-", "24G-" or
      // "48+4".
      reader.skip(9); // "MACH4002 "
      type = read(reader, 4);

      // Length picks the layout: "MACH4002 48G+3X-L2P" has 19 characters, "MACH4002 48+4G-L3E" has
      // 18, and "MACH4002 48G-L2P" has 16, whose variant follows the type directly.
      if (orderNumber.length() == 19) {
        // order number with "+3X", e.g. "MACH4002 48G+3X-L2P": skip "3X-"
        reader.skip(3);
        variant = read(reader, 3);
        numberOfPorts();
      } else if (orderNumber.length() == 18) {
        // order number "MACH4002 48+4G-...": skip "G-"
        reader.skip(2);
        variant = read(reader, 3);
        numberOfPorts();
      } else {
        variant = read(reader, 3);
        numberOfPorts();
      }

      // Port counts are already set when this check runs, but an invalid variant still aborts
      // construction.
      if (!variant.equals("L2P") && !variant.equals("L3E") && !variant.equals("L3P"))
        throw new IllegalArgumentException("unknown or invalid ordernumber <" + orderNumber + ">");
    } catch (IOException ex) {
      // Turns the checked exception from the reader into an unchecked one without a message.
      throw new IllegalArgumentException();
    }
  }

  /**
   * "48+4" gives 16 Fast and 4 Gigabit ports, "48G+" gives 16 Gigabit and 3 10-Gigabit ports,
   * "24G+" gives 8 and 3, "24G-" gives 8 Gigabit, and any other type, in practice "48G-", gives 16
   * Gigabit.
   */
  private void numberOfPorts() {
    if (isMACH4G()) {
      numberOfFastEthernetPorts = 16;
      numberOfGigabitEthernetPorts = 4;
    } else if (isMACH48X()) {
      numberOfGigabitEthernetPorts = 16;
      numberOf10GigabitEthernetPorts = 3;
    } else if (isMACH24X()) {
      numberOfGigabitEthernetPorts = 8;
      numberOf10GigabitEthernetPorts = 3;
    } else if (isMACH24G()) {
      numberOfGigabitEthernetPorts = 8;
    } else {
      numberOfGigabitEthernetPorts = 16;
    }
  }

  public boolean isMACH24() {
    return isMACH24G() || isMACH24X();
  }

  public boolean isMACH48() {
    return isMACH48G() || isMACH48X();
  }

  public boolean is24or48() {
    return isMACH24() || isMACH48();
  }

  public boolean isMACH24G() {
    return type.equals("24G-");
  }

  public boolean isMACH24X() {
    // The "+" type marks the models with 10-Gigabit uplinks, so the X predicates test for it.
    return type.equals("24G+");
  }

  public boolean isMACH48G() {
    return type.equals("48G-");
  }

  public boolean isMACH48X() {
    return type.equals("48G+");
  }

  public boolean isMACH4G() {
    return type.equals("48+4");
  }

  public boolean isL2P() {
    return variant.equals("L2P");
  }

  public boolean isL3E() {
    return variant.equals("L3E");
  }

  public boolean isL3P() {
    return variant.equals("L3P");
  }

  /**
   * Returns the shared static list itself, so a caller that changes it also changes what
   * isOrderNumber accepts.
   */
  public static List<String> getOrderNumbers() {
    return orderNumbers;
  }

}
