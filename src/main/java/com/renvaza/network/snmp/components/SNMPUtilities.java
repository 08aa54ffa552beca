/*
 * Turns an SNMP variable binding into display text by looking up its OID in the given MIB and
 * formatting the value by the attribute's access and syntax, falling back to the binding's own
 * string form when the MIB has no attribute for it.
 */
package com.renvaza.network.snmp.components;

import com.renvaza.common.utils.Oid;
import com.renvaza.network.mib.MIBUtils;
import com.renvaza.network.mib.Mib;
import com.renvaza.network.mib.MibAttribute;
import com.renvaza.network.mib.MibEnum;
import com.renvaza.network.mib.MibException;
import com.renvaza.network.mib.NotConvertableException;
import com.renvaza.network.mib.ObjectType;
import com.renvaza.network.mib.Syntax;
import com.renvaza.network.snmp.VarBind;
import com.renvaza.network.snmp.VarBindException;

import java.util.BitSet;

/**
 * All the useful utilities for snmp.
 *
 */
public class SNMPUtilities {

  /**
   * Only static helpers live here, so the constructor is private to prevent instances.
   */
  private SNMPUtilities() {
    // Nothing to do here
  }

  /**
   * Return a formatted string for a snmp binding.
   * 
   * @param vb
   *          the binding
   * @param mib
   *          the MIB
   * @return the formatted String for the binding
   */
  public static String getValue(VarBind vb, Mib mib) {
    final Object value = vb.getValue();
    final MibAttribute mibAttribute = mib.getMibAttribute(vb.getOid());
    String retStr = null;
    if (mibAttribute != null) {
      // Default text for attributes that are not object types; the branches below overwrite or
      // extend it.
      retStr = vb.getValue().toString();
      if (mibAttribute instanceof ObjectType) {
        if (mibAttribute.getAccess() == MibAttribute.Access.NOT_ACCESSIBLE) {
          retStr = vb.getValueAsString();
        } else {
          Syntax syntax = ((ObjectType) mibAttribute).getSyntax();
          try {
            retStr = syntax.convert2DisplayValue(value);
          } catch (NotConvertableException e) {
            retStr = "<not convertable>";
          }
          // Enumerated values show the display text followed by the raw value in parentheses.
          if (syntax.isEnum()) {
            retStr += " (" + value.toString() + ")";
          }
          if (syntax.isBITS()) {
            BitSet bitSet = vb.getOctetStringValue().toBitSet();
            MibEnum kibbles = syntax.getKibbles(true);
            if (kibbles != null) {
              // ueber alle bits der bitset iterieren
              retStr += ": ";
              // bitSet.length() is the highest set bit plus one, so with bits 0 and 3 set the loop
              // appends "name(0) name(3) ".
              for (int i = 0; i < bitSet.length(); i++) {
                if (bitSet.get(i)) {
                  try {
                    retStr += kibbles.getEnumString(i) + "(" + i + ")" + " ";
                  } catch (MibException e) {
                    // A set bit with no label in the enumeration is shown as "???" with its index.
                    retStr += " ??? " + "(" + i + ")" + " ";
                  } catch (NullPointerException npe) {
                    npe.printStackTrace();
                  }
                }
              }
            }
          }
        }
      }
      // Applies to every attribute kind: OID values also get their MIB path name appended.
      if (value instanceof Oid) {
        retStr += "(" + MIBUtils.getMibPathNameFromOid(mib, (Oid) value) + ")";
      }
    } else {
      // With no MIB attribute, the binding formats itself; if that fails, the exception message
      // becomes the displayed text.
      try {
        retStr = vb.getValueAsString();
      } catch (VarBindException e) {
        retStr = e.getMessage();
      }
    }
   return retStr;
  }

}
