/*
 * Checks a BITS-typed MIB value, given as an OctetString, against up to three criteria from the
 * rule: bits that must be set, bits that must be clear, and an exact number of set bits. Bit names
 * are resolved through the MIB syntax of the configured variable, with numeric positions as a
 * fallback. Each configured criterion adds one boolean to a list. The value passes only when every
 * entry in that list is true, and isTrue maps that outcome onto a State.
 */
package com.renvaza.detection.rules.xml;

import com.renvaza.common.utils.OctetString;
import com.renvaza.network.mib.Mib;
import com.renvaza.network.mib.MibEnum;
import com.renvaza.network.snmp.table.MibTableEntry;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.List;

public class BitsCondition extends MibCondition {

    /**
     * Comma-separated bit names or positions that must all be set; null disables this check.
     */
    private String requiredBits;
    /**
     * -1 disables the count check; any other value must equal the number of set bits.
     */
    private int bitCount = -1;
    private String forbiddenBits;

    public void setRequiredBits(String bits) {
        requiredBits = bits;
    }

    public String getRequiredBits() {
        return requiredBits;
    }

    public void setCount(int bitCount) {
        this.bitCount = bitCount;
    }

    public Integer getCount() {
        return bitCount;
    }

    public void setForbiddenBits(String bits) {
        forbiddenBits = bits;
    }

    public String getForbiddenBits() {
        return forbiddenBits;
    }

    /**
     * Returns false for null. With no criterion configured, a non-null value passes, because
     * result starts as true and nothing overrides it. Example: bits 0 and 2 set, required "0",
     * forbidden "1", count 2 gives true, true, true and so true.
     */
    private boolean isBits(Object object) {
        if (object != null) {
            boolean result = true;

            List<Integer> requiredBits = new ArrayList<>();
            List<Integer> forbiddenBits = new ArrayList<>();

            // Named bits of the variable's syntax, used to turn bit names into positions.
            MibEnum kibbles = Mib.getMib().getObjectType(getMibVariable().getName()).getSyntax().getKibbles(true);

            OctetString bits = (OctetString) object;
            BitSet set = bits.toBitSet();

            // Counts the configured criteria and bounds the final loop over boolArray.
            int i = 0;
            List<Boolean> boolArray = new ArrayList<>();

            // Check whether the bit positions of the bit field is in the required bitfield
            if (getRequiredBits() != null) {
                i++;
                String[] requiredBitsArray;
                requiredBitsArray = getRequiredBits().split(",");
                for (String requiredBit : requiredBitsArray) {
                    // A token that is not a known bit name is parsed as a plain position; a token
                    // that is neither makes parseInt throw NumberFormatException out of this
                    // method.
                    try {
                        requiredBits.add(kibbles.getEnumInt(requiredBit));
                    } catch (Exception e) {
                        requiredBits.add(Integer.parseInt(requiredBit));
                    }
                }

                if (requiredBits != null) {
                    for (Integer k : requiredBits) {
                        if (set.get(k)) {
                            result = true;
                        } else {
                            result = false;
                            break;
                        }
                    }
                }
                boolArray.add(result);
            }

            // Check whether the bit positions of the bit field is not in the exclude bitfield
            if (getForbiddenBits() != null) {
                i++;
                String[] forbiddenBitsArray = getForbiddenBits().split(",");
                for (String forbiddenBit : forbiddenBitsArray) {
                    try {
                        forbiddenBits.add(kibbles.getEnumInt(forbiddenBit));
                    } catch (Exception e) {
                        forbiddenBits.add(Integer.parseInt(forbiddenBit));
                    }
                }
                // Any forbidden bit found set makes this criterion false at once.
                for (Integer k : forbiddenBits) {
                    if (set.get(k)) {
                        result = false;
                        break;
                    } else {
                        result = true;
                    }
                }
                boolArray.add(result);
            }

            // Check whether the number of bits found in the bit field equals the number of bits in the expression
            if (getCount() != -1) {
                i++;
                int bitCount = set.cardinality();
                if (getCount() == bitCount) {
                    result = true;
                } else {
                    result = false;
                }
                boolArray.add(result);
            }

            // Stops at the first false criterion, so all configured criteria must hold.
            for (int j = 0; j < i; j++) {
                if (boolArray.get(j)) {
                    result = true;
                } else {
                    result = false;
                    break;
                }
            }
            return result;
        }
        return false;
    }

    @Override
    public State isTrue(Object condition, MibTableEntry table) {
        if (condition == null) {
            return State.NOT_CHECKED;
        }
        boolean result = false;
        // Only the element name isBits is evaluated; any other name yields FALSE for a non-null
        // value.
        if (getElementName().equals("isBits")) {
            result = isBits(condition);
        }
        return result ? State.TRUE : State.FALSE;
    }

}
