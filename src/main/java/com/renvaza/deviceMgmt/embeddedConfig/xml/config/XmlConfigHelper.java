package com.renvaza.deviceMgmt.embeddedConfig.xml.config;

import com.renvaza.common.utils.OctetString;
import com.renvaza.deviceMgmt.embeddedConfig.ValidatorException;
import com.renvaza.network.mib.Mib;
import com.renvaza.network.mib.ObjectType;
import com.renvaza.network.mib.Syntax;

import java.util.Collections;
import java.util.List;

/**
 * Converts between the values of MIB variables and their text in a
 * configuration file. Values are written as they are displayed (enumeration
 * labels, addresses, display strings), octet strings without a text form as
 * hex bytes.
 */
public final class XmlConfigHelper {

   /**
    * One-byte probe used by isHexString. If its display form equals its hex form, the syntax has
    * no text form of its own.
    */
   private static final OctetString PROBE = new OctetString("A");


   private XmlConfigHelper() {
   }


   /**
    * Throws instead of returning null, so callers can use the result directly.
    */
   public static ObjectType getObjectType(String name) {
      ObjectType type = Mib.getMib().getObjectType(name);
      if (type == null) {
         throw new IllegalArgumentException("MIB variable not found: " + name);
      }
      return type;
   }


   /** Index elements of a table entry, those of the augmented entry if it augments one. */
   public static List<ObjectType.IndexElement> getIndexElements(String entryName) {
      ObjectType entry = getObjectType(entryName);
      // An augmenting entry has no index of its own and shares that of the entry it augments.
      if (entry.getAugments() != null) {
         entry = getObjectType(entry.getAugments());
      }
      List<ObjectType.IndexElement> elements = entry.getIndexElementList();
      // Never null, so callers can loop without a check.
      return elements == null ? Collections.<ObjectType.IndexElement>emptyList() : elements;
   }


   /** Returns the value of the text, null for an empty text of a variable that is no octet string. */
   public static Object convertToAttributeObject(ObjectType type, String value) {
      Syntax syntax = type.getSyntax();
      // An empty text is a valid zero-length octet string but no value for any other syntax.
      if (value == null || (value.isEmpty() && !syntax.isOctetString())) {
         return null;
      }
      try {
         if (isHexString(syntax)) {
            return OctetString.create(value);
         }
         return syntax.convertValue2Asn1Class(value);
      } catch (Exception x) {
         // Any conversion failure becomes IllegalArgumentException, with the variable name and
         // text in the message.
         throw new IllegalArgumentException(type.getName() + ": <" + value + ">", x);
      }
   }


   /** Returns the text of the value, refusing a value that does not fit the variable's syntax. */
   public static String convertToString(String name, ObjectType type, Object value) throws ValidatorException {
      Syntax syntax = type.getSyntax();
      try {
         // The round trip through the ASN.1 class rejects a value that does not fit the syntax and
         // normalises the rest to display form.
         return syntax.convert2DisplayValue(syntax.convertValue2Asn1Class(value));
      } catch (Exception x) {
         throw new ValidatorException(name, String.valueOf(value), x);
      }
   }


   /** Whether the syntax shows its values as hex bytes. */
   private static boolean isHexString(Syntax syntax) {
      try {
         return syntax.isOctetString() && PROBE.toHexString().equals(syntax.convert2DisplayValue(PROBE));
      } catch (Exception x) {
         // A syntax that cannot display the probe is not treated as hex.
         return false;
      }
   }
}
