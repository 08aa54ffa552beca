/*
 * Maps SNMP state values for LEDs, power supplies and media access units to display colours,
 * comparing each state with the MIB constants by equals. Only the LED mapping can return null; the
 * other two fall back to the LED-off colour.
 */
package com.renvaza.deviceMgmt.utils;

import com.renvaza.deviceMgmt.dialog.LEDBlock;
import com.renvaza.network.mib.constants.HMPRIV_MGMT_SNMP_MIB;

import java.awt.Color;

public abstract class LEDColorMapping {
  /*
   * get the color corresponding to the LED state
   */
  public static Color getColor(Object state) {
    // Any state outside OFF, GREEN, RED and YELLOW, including null, leaves this null, so callers
    // must handle a missing colour.
    Color color = null;
    if (HMPRIV_MGMT_SNMP_MIB.LEDState.OFF.equals(state)) {
      color = Color.BLACK;
    } else if (HMPRIV_MGMT_SNMP_MIB.LEDState.GREEN.equals(state)) {
      color = Color.GREEN;
    } else if (HMPRIV_MGMT_SNMP_MIB.LEDState.RED.equals(state)) {
      color = Color.RED;
    } else if (HMPRIV_MGMT_SNMP_MIB.LEDState.YELLOW.equals(state)) {
      color = Color.YELLOW;
    }

    return color;
  }

  /*
   * get the color corresponding to the power supply state
   */
  public static Color getColorPS(Object state) {
    Color color = null;

    // Only OK gives green; NOT_INSTALLED, FAILED, UNKNOWN and any other value all give the LED-off
    // colour.
    if (HMPRIV_MGMT_SNMP_MIB.HM_PS_STATE.NOT_INSTALLED.equals(state)) {
      color = LEDBlock.DEFAULT_LEDOFF_COLOR;
    } else if (HMPRIV_MGMT_SNMP_MIB.HM_PS_STATE.OK.equals(state)) {
      color = Color.GREEN;
    } else if (HMPRIV_MGMT_SNMP_MIB.HM_PS_STATE.FAILED.equals(state)) {
      color = LEDBlock.DEFAULT_LEDOFF_COLOR;
    } else if (HMPRIV_MGMT_SNMP_MIB.HM_PS_STATE.UNKNOWN.equals(state)) {
      color = LEDBlock.DEFAULT_LEDOFF_COLOR;
    } else {
      color = LEDBlock.DEFAULT_LEDOFF_COLOR;
    }

    return color;
  }

  /*
   * get the color corresponding to the MAU state
   */
  public static Color getColorMau(Object state) {
    Color color = null;

    // Only AVAILABLE gives green; every other state, including null, gives the LED-off colour.
    if (HMPRIV_MGMT_SNMP_MIB.HM_MAU_STATE.OTHER.equals(state)) {
      color = LEDBlock.DEFAULT_LEDOFF_COLOR;
    } else if (HMPRIV_MGMT_SNMP_MIB.HM_MAU_STATE.AVAILABLE.equals(state)) {
      color = Color.GREEN;
    } else if (HMPRIV_MGMT_SNMP_MIB.HM_MAU_STATE.NOT_AVAILABLE.equals(state)) {
      color = LEDBlock.DEFAULT_LEDOFF_COLOR;
    } else if (HMPRIV_MGMT_SNMP_MIB.HM_MAU_STATE.UNKNOWN.equals(state)) {
      color = LEDBlock.DEFAULT_LEDOFF_COLOR;
    } else {
      color = LEDBlock.DEFAULT_LEDOFF_COLOR;
    }

    return color;
  }

}
