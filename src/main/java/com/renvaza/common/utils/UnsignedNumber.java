package com.renvaza.common.utils;

/**
 * This abstract class rappresents an unsigned 32bit number. Resolve the problem
 * relative the Asn1 type unsigned number.
 * 
 * @see com.renvaza.common.utils.TimeTicks
 */
public abstract class UnsignedNumber extends Number implements Comparable
{
  /**
   * 2^32 - 1, the largest unsigned 32-bit value.
   */
  public static final long MAX_VALUE = 4294967295L;
  public static final long MIN_VALUE = 0L;
  private long             value;

  /**
   * Value defaults to 0.
   */
  public UnsignedNumber ()
  {
  }

  /**
   * An int can never exceed MAX_VALUE, so only the lower bound is checked.
   */
  public UnsignedNumber (int value) throws IllegalArgumentException
  {
    if (value < MIN_VALUE)
    {
      throw new IllegalArgumentException ("< " + MIN_VALUE);
    }
    this.value = value;
  }

  public UnsignedNumber (long value) throws IllegalArgumentException
  {
    if (value < MIN_VALUE)
    {
      throw new IllegalArgumentException ("< " + MIN_VALUE);
    }
    else if (value > MAX_VALUE)
    {
      throw new IllegalArgumentException ("> " + MAX_VALUE);
    }
    this.value = value;
  }

  public double doubleValue ()
  {
    return value;
  }

  public int intValue ()
  {
    // Values above Integer.MAX_VALUE wrap negative, e.g. 4294967295 becomes -1.
    return (int) value;
  }

  public float floatValue ()
  {
    return value;
  }

  public long longValue ()
  {
    return value;
  }

  public String toString ()
  {
    return Long.toString (value);
  }

  public int compareTo (Object o)
  {
    long thisValue = value;
    long otherValue = ((UnsignedNumber) o).value;

    return (thisValue < otherValue ? -1 : (thisValue == otherValue ? 0 : 1));
  }

  public int hashCode ()
  {
    // Same mix as Long.hashCode. In the allowed range value >> 32 is 0, so this is the low 32
    // bits.
    return (int) (value ^ (value >> 32));
  }

  public boolean equals (Object o)
  {
    if (o instanceof UnsignedNumber)
    {
      return (value == ((UnsignedNumber) o).value);
    }
    return false;
  }

  /**
   * Return the string for the long hex value.
   * Insert separator between two digist of the ethernet address.
   * Supplement 0 if necessary to digist for the hex number.
   * 
   * @param value The long value to convert to string
   * @param digist Number of decimal, hexadecimal, binary digist
   * @param separator The character in the String to separate the digist group
   * @return Returns the MAC address separate the bits in a long
   *
   */
  public static String toHexString (long value, int digist,
      String separator)
  {
    // Lowercase hex without leading zeros, e.g. 0x12345 gives "12345".
    StringBuffer tempBuffer = new StringBuffer (Long.toHexString (value));

    if (digist == -1)
    {
      // -1 selects the natural length rounded up to even, e.g. "abc" pads to "0ABC".
      digist = tempBuffer.length () + (tempBuffer.length () % 2);
    }

    // add "0" to the decimal, hexadecimal, binary number so that as
    // a result the argument digist characters are on body
    for (int i = tempBuffer.length (); i < digist; i++)
    {
      tempBuffer.insert (0, "0");
    }

    // delete first digist-lastDigist digist
    tempBuffer.delete (0, (tempBuffer.length () - digist));

    StringBuffer resultBuffer = new StringBuffer ();

    // insert the seperator between two digist
    for (int i = 0; i < digist; i = i + 2)
    {
      resultBuffer.append (tempBuffer.substring (i, i + 2).toUpperCase ());
      if (i + 2 < digist)
      {
        // A null separator joins the pairs with nothing, e.g. "2345" instead of "23:45".
        if (separator != null)
        {
          resultBuffer.append (separator);
        }
      }
    }

    return resultBuffer.toString ();
  }

  public String toHexString (int digist, String separator)
  {
    return toHexString (value, digist, separator);
  }
}
