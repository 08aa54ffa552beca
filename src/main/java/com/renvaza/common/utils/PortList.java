/*
 * Keeps a set of 1-based ports in a BitSet, where bit i stands for port i+1. It converts that set
 * to and from comma-separated numbers, row.column text, and a packed bit field in which the top
 * bit of the first byte is port 1. The optional length fixes how many bytes getAsn1Type emits. The
 * octet-string and int constructors set it, while the default and String constructors leave it
 * null, so the byte count then follows the highest port.
 */
package com.renvaza.common.utils;

import java.util.BitSet;
import java.util.StringTokenizer;
import java.util.Vector;

public class PortList implements Cloneable, Asn1Class
{
  private static final int INITIAL_SIZE = 32;

  private BitSet portVector;
  /**
   * Byte count for encoding; null means derive it from the highest port. equals and hashCode
   * ignore it.
   */
  private Integer length;

  public PortList ()
  {
    portVector = new BitSet (INITIAL_SIZE);
  }

  public PortList (OctetString portList)
  {
    this ();
    parseBitField (portList);
  }

  public PortList (Integer port)
  {
    this (port.intValue ());
  }

  public PortList (int port)
  {
    this ();
    add (port);
    // Taken from the BitSet's allocated size(), not from its highest set bit.
    length = new Integer (portVector.size () / 8);
  }

  public PortList (int[] ports)
  {
    this ();
    for (int i = 0; i < ports.length; i++)
    {
      add (ports[i]);
    }
    length = new Integer (portVector.size () / 8);
  }

  public PortList (String portString)
  {
    this ();
    parseString (portString);
  }

  public Object clone ()
  {
    try
    {
      PortList ret = (PortList) super.clone ();
      // length is an immutable Integer and can be shared, so only the bits need their own copy.
      ret.portVector = (BitSet) portVector.clone ();
      return ret;
    }
    catch (CloneNotSupportedException e)
    {
      throw new InternalError ();
    }
  }

  public Integer[] toIntegerArray ()
  {
    Vector<Integer> v = new Vector<Integer> ();

    for (int i = 0; i < portVector.size (); i++)
    {
      if (portVector.get (i))
      {
        v.add (new Integer (i + 1));
      }
    }

    return v.toArray (new Integer[0]);
  }

  private void parseBitField (OctetString portList)
  {
    // copy length
    length = new Integer (portList.getLength ());

    // starting with byte n, that is 8n from start
    int offset = 0;

    // for all chars
    short[] portBitField = portList.getShorts ();
    for (int i = 0; i < portBitField.length; i++)
    {
      short byteValue = portBitField[i];

      // go through all bits
      for (int j = 7; j >= 0; j--)
      {
        // Bits are read from most to least significant, so bit j of byte i is port 8i+8-j. A first
        // byte of 160 (bits 7 and 5) yields ports 1 and 3.
        short value = (short) ((byteValue >>> j) & 1);
        if (value > 0)
        {
          portVector.set (offset + 7 - j);
        }
      }

      // all bits in byte computed
      offset += 8;
    }
  }

  public String toString (int portsPerUnit)
  {
    String string = "";

    for (int i = 0; i < portVector.length (); i++)
    {
      if (portVector.get (i))
      {
        if (string.length () != 0)
        {
          string += ", ";
        }

        int row = (i / portsPerUnit) + 1;
        // With 24 ports per unit, bit 23 (port 24) gives 1.24 and bit 24 gives 2.1. A remainder of
        // zero maps to the last position.
        int col = ((i + 1) % portsPerUnit);
        if (col == 0)
        {
          col = portsPerUnit;
        }

        string += row + "." + col;
      }
    }
    return string;
  }

  public String toString (int portsPerUnit, int rows)
  {
    String string = "";

    // -1 selects plain port numbers; otherwise ports beyond portsPerUnit * rows are left out.
    if (portsPerUnit != -1)
    {
      for (int i = 0; i < portsPerUnit * rows; i++)
      {
        if (portVector.get (i))
        {
          if (string.length () != 0)
          {
            string += ", ";
          }

          int row = (i / portsPerUnit) + 1;
          int col = ((i + 1) % portsPerUnit);
          if (col == 0)
          {
            col = portsPerUnit;
          }

          string += row + "." + col;
        }
      }
    }
    else
    {
      string = toString ();
    }

    return string;
  }

  public String toString ()
  {
    StringBuffer ret = new StringBuffer (portVector.length ());

    for (int i = 0; i < portVector.length (); i++)
    {
      if (portVector.get (i))
      {
        if (ret.length () != 0)
        {
          ret.append (", ");
        }
        ret.append (i + 1);
      }
    }

    return ret.toString ();
  }

  public boolean isEmpty ()
  {
    return (portVector.length () == 0) ? true : false;
  }

  public OctetString getAsn1Type ()
  {
    if (length != null)
    {
      return (getAsn1Type (length.intValue ()));
    }
    else
    {
      // Uses the highest port divided by eight, plus one; ports 3 and 9 give length() 9 and so 2
      // bytes.
      return (getAsn1Type (portVector.length () / 8 + 1));
    }
  }

  public OctetString getAsn1Type (int length)
  {
    byte[] dataVector = new byte[length];

    for (int i = 0; i < length * 8; i++)
    {
      if (portVector.get (i))
      {
        int bitNo = i + 1; // bitNo is more user friendly like a loop
        // index
        int byteNo = (bitNo - 1) / 8;
        int bitGroup = bitNo % 8;
        if (bitGroup == 0)
        {
          bitGroup = 8;
        }
        // Port p lands in byte (p-1)/8 with mask 2^(8-g), where g is p mod 8 and 0 counts as 8.
        // Port 1 sets 128, port 8 sets 1, and port 9 sets 128 in byte 1. Ports above length*8 are
        // dropped.
        int bitValue = (int) Math.pow (2, 8 - bitGroup);
        dataVector[byteNo] |= bitValue;
      }
    }

    return new OctetString (dataVector);
  }

  /**
   * Returns the port list with automatic adaption to byte boundaries,
   * ignoring the stored length.
   * 
   * @return OctetString
   */
  public OctetString getAsn1TypeClear ()
  {
    return (getAsn1Type (portVector.length () / 8 + 1));
  }

  public OctetString toOctetString (int length)
  {
    return (getAsn1Type (length));
  }

  private void parseString (String portString)
  {
    StringTokenizer tokenizer = new StringTokenizer (portString);

    while (tokenizer.hasMoreTokens ())
    {
      // nextToken(",") switches the tokenizer to commas, and trim drops spaces, so "1, 3,5" sets
      // bits 0, 2 and 4. A port of 0 or below makes BitSet.set throw IndexOutOfBoundsException.
      int portNumber = Integer.parseInt (tokenizer.nextToken (",").trim ());
      portVector.set (portNumber - 1);
    }
  }

  public void add (int port)
  {
    if (!contains (port))
    {
      portVector.set (port - 1);
    }
  }

  public void remove (int port) throws IndexOutOfBoundsException
  {
    if (!contains (port))
    {
      throw new IndexOutOfBoundsException ();
    }
    portVector.clear (port - 1);
  }

  public boolean contains (int i)
  {
    // contains(0) passes -1, and BitSet.get throws IndexOutOfBoundsException.
    return (portVector.get (i - 1));
  }

  /**
   * Set union between this and another PortList
   * 
   * @param portlist
   *                Ports in a PortList
   */
  public void or (PortList portlist)
  {
    // The stored length is not changed, so ports above length*8 are not encoded.
    portVector.or (portlist.portVector);
  }

  public boolean equals (Object obj)
  {
    if (obj instanceof PortList)
    {
      PortList v = (PortList) obj;
      return (portVector.equals (v.portVector));
    }
    return false;
  }

  public int hashCode ()
  {
    return (portVector == null ? 0 : portVector.hashCode ());
  }

  public Object toAsn1 ()
  {
    return getAsn1Type ();
  }

}
