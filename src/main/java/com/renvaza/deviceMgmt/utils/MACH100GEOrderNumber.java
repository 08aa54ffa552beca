/*
 * Models an order number that starts with "MACH104" and answers variant questions by comparing the
 * result of convertToStandardizedOrderNumber with fixed strings. The constructor uses these
 * predicates to set the Gigabit Ethernet port count, so they must give correct answers during
 * construction.
 */
package com.renvaza.deviceMgmt.utils;

public class MACH100GEOrderNumber extends ProductOrderNumber
{
  /**
   * A prefix test only; a null argument throws NullPointerException.
   */
  protected static boolean isOrderNumber(String orderNumber)
  {
    return orderNumber.startsWith("MACH104");
  }

  protected MACH100GEOrderNumber(String orderNumber)
  {
    super(orderNumber);

    // Plain 16TX-POEP models in base, E and R forms, with or without L3P, get 20 ports, the +2X
    // forms get 22, and everything else, including all 20TX models, gets 24.
    if (is16TX_POEP() || is16TX_POEP_E() || is16TX_POEP_R() ||
        is16TX_POEP_L3P() || is16TX_POEP_E_L3P() || is16TX_POEP_R_L3P())
      numberOfGigabitEthernetPorts = 20;
    else if (is16TX_POEP_plus_2X_E() || is16TX_POEP_plus_2X_R() || is16TX_POEP_plus_2X() ||
             is16TX_POEP_plus_2X_E_L3P() || is16TX_POEP_plus_2X_R_L3P() || is16TX_POEP_plus_2X_L3P ())
      numberOfGigabitEthernetPorts = 22;
    else
      numberOfGigabitEthernetPorts = 24;
  }

  public boolean is20TX_F() {
	  return convertToStandardizedOrderNumber(orderNumber).equals("MACH104-20TX-F");
  }

  public boolean is20TX_F_L3P() {
	  return convertToStandardizedOrderNumber(orderNumber).equals("MACH104-20TX-F-L3P");
  }

  public boolean is20TX_FR() {
	  return convertToStandardizedOrderNumber(orderNumber).equals("MACH104-20TX-FR");
  }

  public boolean is20TX_FR_L3P() {
	  return convertToStandardizedOrderNumber(orderNumber).equals("MACH104-20TX-FR-L3P");
  }

  public boolean is20TX_F_4POE() {
	  return convertToStandardizedOrderNumber(orderNumber).equals("MACH104-20TX-F-4POE");
  }

  public boolean is20TX_F_4POE_L3P() {
	  return convertToStandardizedOrderNumber(orderNumber).equals("MACH104-20TX-F-4POE-L3P");
  }

  /**
   * Declared final because the constructor calls these; an override in a subclass would run before
   * that subclass's fields are set.
   */
  public final boolean is16TX_POEP() {
	  return convertToStandardizedOrderNumber(orderNumber).equals("MACH104-16TX-POEP");
  }

  public final boolean is16TX_POEP_L3P() {
	  return convertToStandardizedOrderNumber(orderNumber).equals("MACH104-16TX-POEP-L3P");
  }

  public final boolean is16TX_POEP_R() {
	  return convertToStandardizedOrderNumber(orderNumber).equals("MACH104-16TX-POEP-R");
  }

  public final boolean is16TX_POEP_R_L3P() {
	  return convertToStandardizedOrderNumber(orderNumber).equals("MACH104-16TX-POEP-R-L3P");
  }

  public final boolean is16TX_POEP_E() {
	  return convertToStandardizedOrderNumber(orderNumber).equals("MACH104-16TX-POEP-E");
  }

  public final boolean is16TX_POEP_E_L3P() {
	  return convertToStandardizedOrderNumber(orderNumber).equals("MACH104-16TX-POEP-E-L3P");
  }

  public final boolean is16TX_POEP_plus_2X_R() {
	  return convertToStandardizedOrderNumber(orderNumber).equals("MACH104-16TX-POEP+2X-R");
  }

  public final boolean is16TX_POEP_plus_2X_R_L3P()  {
	  return convertToStandardizedOrderNumber(orderNumber).equals("MACH104-16TX-POEP+2X-R-L3P");
  }

  public final boolean is16TX_POEP_plus_2X()  {
	  return convertToStandardizedOrderNumber(orderNumber).equals("MACH104-16TX-POEP+2X");
  }

  public final boolean is16TX_POEP_plus_2X_L3P() {
	  return convertToStandardizedOrderNumber(orderNumber).equals("MACH104-16TX-POEP+2X-L3P");
  }

  public final boolean is16TX_POEP_plus_2X_E()  {
	  return convertToStandardizedOrderNumber(orderNumber).equals("MACH104-16TX-POEP+2X-E");
  }

  public final boolean is16TX_POEP_plus_2X_E_L3P() {
	  return convertToStandardizedOrderNumber(orderNumber).equals("MACH104-16TX-POEP+2X-E-L3P");
  }

  /**
   * A suffix test, so it is true for every "-L3P" variant listed above.
   */
  public boolean isL3P() {
	  return convertToStandardizedOrderNumber(orderNumber).endsWith("L3P");
  }

}
