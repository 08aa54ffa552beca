package com.renvaza.common.utils;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.util.BitSet;
import java.util.regex.Pattern;

/**
 * This class mimics the definition for a MIB OCTET STRING value as defined in SNMP. It is basically
 * a byte array. This class is not restricted to any character encoding.
 */
public class OctetString {
  /**
   * Every constructor fills a new array and every accessor returns a copy, so the contents never
   * change after construction.
   */
  private final byte[] buffer;
  private static final Pattern HEX_PATTERN = Pattern.compile("[0-9a-fA-F]*");

  /**
   * Construct an octet string from the given byte array. The byte array is copied.
   * 
   * @param b the byte array.
   */
  public OctetString(byte[] b) {
    buffer = new byte[b.length];
    System.arraycopy(b, 0, buffer, 0, b.length);
  }

  /**
   * Construct an octet string from the given bitset. Which means from all set bits.
   * 
   * @param bits the bitset.
   */
  public OctetString(BitSet bits) {
    // Bit 0 of the set is the high bit of the first byte, and the length is rounded up to whole
    // bytes. For example, bits 0 and 9 give 0x80 0x40.
    final int bytes = (bits.length() + 7) / 8;
    buffer = new byte[bytes];
    for (int i = 0; i < bytes; i++) {
      for (int j = 0; j < 8; j++) {
        if (bits.get(i * 8 + (7 - j)))
          buffer[i] |= (1 << j);
      }
    }
  }

  /**
   * Construct an octet string from the given byte value.
   * 
   * @param byteValue a byte value.
   */
  public OctetString(byte byteValue) {
    buffer = new byte[1];
    buffer[0] = byteValue;
  }

  /**
   * Construct an octet string of a specific length from the given byte array. The byte array is
   * copied.
   * 
   * @param b byte array value.
   * @param len length of the OctetString.
   */
  public OctetString(byte[] b, int len) {
    // Shorter input is zero-padded and longer input is cut. For example, {1, 2} with len 4 gives
    // 01 02 00 00.
    buffer = new byte[len];
    if (b.length < len) {
      int i = 0;
      for (; i < b.length; i++)
        buffer[i] = b[i];
      for (; i < len; i++)
        buffer[i] = (byte) 0;
    } else {
      System.arraycopy(b, 0, buffer, 0, len);
    }
  }

  /**
   * Construct an octet string from the <tt>byte[]</tt> array.
   * 
   * @param b a <tt>byte[]</tt> array.
   */
  public OctetString(byte[][] b) {
    int len = 0;
    // counting all bytes
    for (int i = 0; i < b.length; i++)
      len += b[i].length;
    buffer = new byte[len];
    // copying all bytes
    int j = 0;
    for (int i = 0; i < b.length; i++) {
      System.arraycopy(b[i], 0, buffer, j, b[i].length);
      j += b[i].length;
    }

  }

  /**
   * Construct an octet string with no value.
   */
  public OctetString() {
    buffer = new byte[0];
  }

  /**
   * Construct an octet string from the given character array.
   * 
   * @param b character array value.
   */
  public OctetString(char[] b) {
    buffer = new byte[b.length];
    // Each char keeps only its low 8 bits.
    for (int i = 0; i < b.length; i++)
      buffer[i] = (byte) b[i];
  }

  /**
   * Construct an octet string from the given string. The local character set is used to encode the
   * string (using <tt>String.getBytes()</tt>).
   * 
   * @param str string value.
   */
  public OctetString(String str) {
    // Uses the platform default charset, unlike valueOf, which always uses UTF-8.
    byte[] b = str.getBytes();
    buffer = new byte[b.length];
    System.arraycopy(b, 0, buffer, 0, b.length);
  }

  /**
   * Concats two strings and returns a new string.
   * 
   * @param octet the string which should append this string.
   * @return a new string containing this string followed by the given one.
   */
  public OctetString concat(OctetString octet) {
    byte[] data = new byte[buffer.length + octet.buffer.length];
    System.arraycopy(buffer, 0, data, 0, buffer.length);
    System.arraycopy(octet.buffer, 0, data, buffer.length, octet.buffer.length);
    return new OctetString(data);
  }

  /**
   * Decodes a given HEX string and returns a <code>OctetString</code> value.
   * 
   * @param str the String which contains a <tt>ByteValue</tt>.
   * @return <code>OctetString</code> object with a octet string value.
   */
  public static OctetString decode(String str, int radix) {
    BigInteger forStr = new BigInteger(str, radix);
    // toByteArray adds a leading zero sign byte when the bit length is a multiple of 8, and that
    // byte is stripped below. For example, "FF" gives {0x00, 0xFF}, which becomes {0xFF}, while
    // "7F" stays {0x7F}. Leading zero digits are lost, so "0001" gives {0x01}.
    boolean unequalBytes = forStr.bitLength() % 8 != 0;
    byte[] value = forStr.toByteArray();
    // Zero has bit length 0, a multiple of 8, so stripping would leave an empty array; it gives a
    // single zero byte instead.
    if (forStr.equals(new BigInteger("0"))) {
      value = new byte[1];
      value[0] = 0;
      return new OctetString(value);
    }
    if (unequalBytes)
      return new OctetString(value);
    else {
      byte[] temp = new byte[value.length - 1];
      System.arraycopy(value, 1, temp, 0, temp.length);
      return new OctetString(temp);
    }
  }

  /**
   * Decodes a given HEX string with base 16 and returns a <code>OctetString</code> value.
   * 
   * @param str the String which contains a <tt>ByteValue</tt>.
   * @return <code>OctetString</code> object with a octet string value.
   */
  public static OctetString decode(String str) {
    String value = str.replaceAll(" ", "");
    return decode(value, 16);
  }

  /**
   * Returns an <code>OctetString</code> value for the given string.
   * 
   * @param s any string.
   * @return an <code>OctetString</code> value for the given string.
   * @throws IllegalArgumentException if the character encoding for the string is not supported.
   */
  public static OctetString valueOf(String s) throws IllegalArgumentException {
    try {
      byte[] b = s.getBytes("UTF-8");
      return new OctetString(b);
    } catch (UnsupportedEncodingException e) {
      throw new IllegalArgumentException(e);
    }
  }

  /**
   * Returns an <code>OctetString</code> value based on the given hex string. 2 digits per byte,
   * blanks allowed.
   * 
   * @param str a String with hexadecimal value.
   * @return an <code>OctetString</code> value.
   * @throws IllegalArgumentException if the string is not valid.
   */
  public static OctetString create(String str) {
    String value = str.replaceAll(" ", "");
    // Two digits per byte. An empty string passes both checks and gives an empty octet string.
    if (value.length() % 2 != 0) {
      throw new IllegalArgumentException("illegal length");
    }
    if (!HEX_PATTERN.matcher(value).matches()) {
      throw new IllegalArgumentException("illegal characters: <" + value + ">");
    }
    byte[] b = new byte[value.length() / 2];
    for (int i = 0; i < value.length() / 2; i++) {
      // Values 128..255 wrap to negative bytes, keeping the raw bits.
      b[i] = (byte) Integer.parseInt(value.substring(i * 2, i * 2 + 2), 16);
    }
    return new OctetString(b);
  }

  /**
   * Return the octet string with the ASCII character values.
   * 
   * @return the octet string with the ASCII character values.
   */
  public String toString() {
    return toString(0);
  }

  /**
   * This method converts OctetString to String form and offset parameter specify the starting
   * character index to take the code.
   * 
   * @param offset starting position of the String to be retrieved from Octet.
   * @return decoded OctetString value.
   */
  public String toString(int offset) {
    byte[] b = buffer;
    if (offset != 0) {
      // An offset beyond the length throws NegativeArraySizeException.
      b = new byte[buffer.length - offset];
      System.arraycopy(buffer, offset, b, 0, buffer.length - offset);
    }
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < b.length; i++) {
      // Each byte becomes the char with the same unsigned value, e.g. 0xE9 becomes U+00E9.
      if (b[i] >= 0)
        sb.append((char) b[i]);
      else
        sb.append((char) (b[i] + 256));
    }
    return sb.toString();
  }

  /**
   * Return the octet string with the binary character values.
   * 
   * @return the octet string with the binary character values.
   */
  public String toBitString() {
    // Eight digits per byte, high bit first, with ':' between bytes. For example, {0x05, 0xA0}
    // gives "00000101:10100000".
    StringBuffer sb = new StringBuffer(buffer.length * 3 * 8);
    int i = 0;
    short[] val = getShorts();
    int pos;
    if (getLength() > 0) {
      do {
        for (pos = 7; pos >= 0; pos--) {
          if ((((val[i] >> pos) & 1)) > 0) {
            sb.append("1");
          } else {
            sb.append("0");
          }
        }
        i++;
        if (i == val.length) {
          break;
        }
        sb.append(":");
      } while (true);
    }
    return sb.toString();
  }

  /**
   * Return the bitset.
   * 
   * @return the bitset.
   */
  public BitSet toBitSet() {
    BitSet b = new BitSet();
    short[] val = getShorts();
    for (int i = 0; i < val.length; i++) {
      for (int j = 0; j < 8; j++) {
        // Inverse of the BitSet constructor: bit 7 of byte i maps to index i * 8.
        if (((val[i] >>> j) & 1) > 0) {
          b.set(i * 8 + (7 - j));
        }
      }
    }
    return b;
  }

  /**
   * Return the octet string with values from 0 to 255.
   * 
   * @return the octet string with values from 0 to 255.
   */
  public String toDecimalString() {
    StringBuffer sb = new StringBuffer(buffer.length * 4);
    int i = 0;
    short[] val = getShorts();
    if (getLength() > 0) {
      do {
        sb.append(new Integer(val[i]).toString());
        i++;
        if (i == val.length) {
          break;
        }
        sb.append(" ");
      } while (true);
    }
    return sb.toString();
  }

  /**
   * Retrieves the hexadecimal valued octet string.
   * 
   * @param offset to indicate starting position in bytes.
   * @return string contains values in hexadecimal form.
   */
  public String toHexString(int offset) {
    StringBuffer sb = new StringBuffer((buffer.length - offset) * 3);
    int i = offset; // starting index
    short[] val = getShorts();
    // Two lower-case digits per byte, separated by blanks, e.g. {0x0A, 0xFF} gives "0a ff". An
    // offset equal to the length gives an empty string.
    while (i != val.length) {
      // Retrieve Hexadecimal digits of bytes
      String s = Integer.toHexString(val[i]);
      if (s.length() == 1)
        sb.append("0");
      sb.append(s);
      i++;
      if (i == val.length)
        break;
      sb.append(" ");
    }
    return sb.toString();

  }

  /**
   * Retrieves the hexadecimal value as an octet string.
   * 
   * @param offset to indicate starting position in bytes.
   * @return string contains values in hexadecimal form.
   */
  public String toHexValue(int offset) {
    StringBuffer sb = new StringBuffer(2);
    int i = offset; // starting index
    // Formats only the single byte at offset, in upper case, e.g. -1 gives "FF".
    String s =
        Integer.toHexString(buffer[i] < 0 ? (buffer[i] + 256) & 0xff : buffer[i] & 0xff)
            .toUpperCase();
    if (s.length() == 1) {
      sb.append("0");
    }
    sb.append(s);
    return sb.toString();
  }

  /**
   * Return the octet string with the hexadecimal values of the octets.
   * 
   * @return the octet string with the hexadecimal values of the octets.
   */
  public String toHexString() {
    return toHexString(0);
  }

  /**
   * This method returns a string for the octet string that contains only the characters
   * representing the octet string.
   * 
   * @return the octet string as character display string.
   */
  public String toDisplayString() {
    byte[] b = buffer;
    StringBuffer sb = new StringBuffer();
    int i = 0;
    for (i = 0; i < b.length; i++) {
      // Stops at the first zero byte. Negative bytes are shown as chars 128..255.
      if (b[i] > 0x00) {
        sb.append((char) b[i]);
      } else {
        if (b[i] >= 0) {
          break;
        }
        sb.append((char) (b[i] + 256));
      }
    }
    return sb.toString();
  }

  /**
   * Return the octet string length.
   * 
   * @return the octet string length.
   */
  public int getLength() {
    return buffer.length;
  }

  /**
   * Return the unsigned byte array values of the octets.
   * 
   * @return the unsigned byte array values of the octets.
   */
  public short[] getShorts() {
    short[] b = new short[buffer.length];
    for (int i = 0; i < buffer.length; i++)
      b[i] = buffer[i] < 0 ? (short) (buffer[i] + 256) : (short) buffer[i];
    return b;
  }

  /**
   * Return the unsigned values of the octets as int array.
   * 
   * @return the unsigned values of the octets as int array.
   */
  public int[] getInts() {
    short[] sh = getShorts();
    int[] ints = new int[sh.length];
    for (int i = 0; i < sh.length; ++i) {
      ints[i] = sh[i];
    }
    return ints;
  }

  /**
   * Return the octet string byte array. The byte array is copied from this string's buffer. So
   * changes made to the contents of the returned array do not reflect in the buffer of this object.
   * 
   * @return the octet string byte array.
   */

  public byte[] getBytes() {
    byte[] copy = new byte[buffer.length];
    System.arraycopy(buffer, 0, copy, 0, buffer.length);
    return copy;
  }

  /**
   * Returns a byte array with the contents of the octet string's buffer. The byte array has a fixed
   * length that contains exactly the number of bytes.
   * 
   * @param offset the offset in the octet string's buffer.
   * @param length the length of the array to be returned.
   * @return the octet string as a fixed length byte array.
   */
  public byte[] getBytes(int offset, int length) throws IndexOutOfBoundsException {
    byte[] b = new byte[length];
    // When fewer than length bytes remain after offset, the rest is filled with zeros.
    if (buffer.length - offset < length) {
      int i = 0;
      for (; i < buffer.length - offset; i++)
        b[i] = buffer[offset + i];
      for (; i < length; i++)
        b[i] = (byte) 0;
    } else {
      System.arraycopy(buffer, offset, b, 0, length);

    }
    return b;
  }

  /**
   * Returns a hash code value for the object.
   * 
   * @return a hash code value for this object.
   */
  public int hashCode() {
    // Depends only on the length. It stays consistent with equals, but all strings of one length
    // share a hash.
    return buffer.length;
  }

  /**
   * Compares this object with the specified object for equality. Returns true if both strings have
   * the same length and all their octets equals.
   * 
   * @param obj the object to be compared for equality with this object.
   * @return true if this object is the same as the obj argument, false otherwise.
   */
  public boolean equals(Object obj) {
    // Equal only for another OctetString with the same length and the same bytes in order.
    if (obj instanceof OctetString) {
      OctetString oct = (OctetString) obj;
      if (oct.buffer.length != buffer.length) {
        return false;
      }
      for (int i = 0; i < buffer.length; i++) {
        if (buffer[i] != oct.buffer[i]) {
          return false;
        }
      }
      return true;
    }
    return false;
  }

  /**
   * Returns a new iterator over the octets of this string.
   * 
   * @return a new iterator positioned at the start of the octets.
   */
  public OctetString.Iterator getIterator() {
    return new Iterator();
  }

  /**
   * Inner Iterator class to return a view of the contents of the OctetString buffer.
   */
  public class Iterator {
    /**
     * Each iterator keeps its own position, starting at 0, over the same buffer.
     */
    private int index;

    /**
     * Moves by specified number of bytes from the current position and returns the bytes. It will
     * through an IndexOutofBoundsException when the requested number of bytes exceed the buffer
     * length.
     * 
     * @param noBytes number of octets to be moved from the current position.
     * @return requested OctetString's data.
     */

    public byte[] move(int noBytes) {
      byte[] re = new byte[noBytes];
      // Requesting more than remains throws before index moves, so the position is unchanged.
      System.arraycopy(buffer, index, re, 0, noBytes);
      index += noBytes;
      return re;
    }

    /**
     * Returns the bytes upto the first instance of the specified value. The iterator position is
     * moved to the next byte after the found byte.
     * 
     * @param ref byte value to be searched in the octet buffer.
     * @return upto the first instance of the specified value.
     */
    public byte[] find(int ref) {
      // Each byte is compared as a signed value, so 0xFF has to be passed as -1.
      int offset = 0;
      for (int i = index; i < buffer.length; i++) {
        if (buffer[i] == ref)
          break;
        offset++;
      }
      byte[] res = new byte[offset];
      System.arraycopy(buffer, index, res, 0, res.length);
      // Skips the found byte; if none is found, the position clamps to the end. For example, on
      // "a=b", find('=') returns "a" and leaves the position at 2.
      index = Math.min(index + res.length + 1, buffer.length);
      return res;
    }

    /**
     * Returns the remaining tail of the octet string. It moves the iterator to the end of the
     * octets.
     * 
     * @return the tail of the string from the current position.
     */

    public byte[] tail() {
      byte[] tail = new byte[buffer.length - index];
      System.arraycopy(buffer, index, tail, 0, buffer.length - index);
      index = buffer.length;
      return tail;
    }
  }
}
