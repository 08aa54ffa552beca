/*
 * Holds an object identifier as a growable list of non-negative long sub-identifiers. It supports
 * building operations (add, insert, replace, delete, parsing dotted text) and consuming "cut"
 * operations that read values off the front and then remove them. The cut methods use the one node
 * list as a cursor: each read takes elements starting at index 0 and then calls cutFromStart, so
 * successive calls walk through the identifier in order. Conversions to Oid go through the dotted
 * string from toString, and hashCode uses that same string so it agrees with equals on node
 * sequences.
 */
package com.renvaza.common.utils;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Vector;

public class OidBuffer implements Cloneable
{
  /**
   * Sub-identifiers in order; anything added through add(long) is non-negative because that method
   * rejects negatives.
   */
  private Vector<Long>	node;

  public Integer cutInteger ()
  {
    // The leading sub-identifier is consumed and narrowed to int by cutLength before boxing.
    return new Integer (cutLength ());
  }

  public OctetString cutOctetString (int size)
  {
    // The first size sub-identifiers are read through Oid.subOid before they are removed; cutting
    // first would read the wrong elements. getOid re-parses the whole buffer on each call.
    OctetString ret = new OctetString (getOid ().subOid (0, size)
        .toByteArray ());

    cutFromStart (size);

    return ret;
  }

  public TimeTicks cutTimeTicks ()
  {
    // Consumes one sub-identifier; the TimeTicks constructor throws IllegalArgumentException when
    // it is above 4294967295.
    return new TimeTicks (cutSubIdentifier ());
  }

  public OctetString cutOctetString (boolean useLength)
  {
    // With useLength true the whole remaining buffer is taken; otherwise the leading
    // sub-identifier is consumed as the count. For example, 3.65.66.67.9 takes 65.66.67 and leaves
    // 9.
    int size = useLength ? getSize () : cutLength ();

    OctetString ret = new OctetString (getOid ().subOid (0, size)
        .toByteArray ());

    cutFromStart (size);

    return ret;
  }

  public Oid cutObjectIdentifier (boolean useLength)
      throws ArrayIndexOutOfBoundsException
  {
    int size = useLength ? getSize () : cutLength ();

    Oid ret = getOid ().subOid (0, size);

    cutFromStart (size);

    return ret;
  }

  public InetAddress cutIpAddress () throws RuntimeException
  {
    try
    {
      // Exactly four sub-identifiers are taken, with no length prefix. The buffer is shortened
      // only after the conversion succeeds, and UnknownHostException is rethrown unchecked.
      InetAddress ret = getOid ().subOid (0, 4).asInetAddress ();

      cutFromStart (4);

      return ret;
    }
    catch (UnknownHostException exc)
    {
      throw new RuntimeException (exc);
    }
  }

  public InetAddress cutInetAddress (boolean useLength) throws RuntimeException
  {
    try
    {
      int size = useLength ? getSize () : cutLength ();

      // The length and the address elements are both removed before getByAddress runs. An
      // unsupported byte count, such as anything but 4 or 16, throws with the buffer already
      // shortened.
      InetAddress address = InetAddress.getByAddress (cutOctetString (size)
          .getBytes ());

      return address;
    }
    catch (UnknownHostException exc)
    {
      throw new RuntimeException (exc);
    }
  }

  private int cutLength ()
  {
    return (int) cutSubIdentifier ();
  }

  private long cutSubIdentifier ()
  {
    // An empty buffer makes Vector.elementAt throw ArrayIndexOutOfBoundsException.
    long ret = getNodeAt (0);

    cutFromStart (1);

    return ret;
  }

  public OidBuffer ()
  {
    node = new Vector<Long> ();
  }

  public Object clone ()
  {
    try
    {
      OidBuffer ret = (OidBuffer) super.clone ();

      // The clone gets its own node list, so it can change without affecting this buffer; the
      // immutable Long elements can be shared.
      ret.node = (Vector) node.clone ();

      return ret;
    }
    catch (CloneNotSupportedException e)
    {
      throw new InternalError (e.toString ());
    }
  }

  public OidBuffer (int subId) throws OidException
  {
    this ();
    add (subId);
  }

  public OidBuffer (OidBuffer oidBuffer)
  {
    this ();
    this.node = (Vector) oidBuffer.node.clone ();
  }

  public OidBuffer (Oid oid)
  {
    this ();
    // Goes through the dotted string form, so the Oid's text must parse under set(String).
    set (oid.toString ());
  }

  public OidBuffer (String oid) throws OidException
  {
    this ();
    set (oid);
  }

  public OidBuffer add (Long subId) throws OidException
  {
    return (add (subId.longValue ()));
  }

  public OidBuffer add (int subId) throws OidException
  {
    return (add ((long) subId));
  }

  public OidBuffer add (long subId) throws OidException
  {
    // set(String) depends on this check. A dot that directly follows another dot passes its -1
    // marker here, so text such as 1..2 throws OidException.
    if (subId < 0)
    {
      throw new OidException ("Negative value <" + subId
          + "> can't be added to oid");
    }

    node.addElement (new Long (subId));
    return this;
  }

  public OidBuffer add (Oid oid)
  {
    int size = oid.getSize ();

    for (int i = 0; i < size; i++)
    {
      this.add (oid.getNodeAt (i));
    }

    return this;
  }

  public OidBuffer add (OidBuffer oidBuffer)
  {
    return this.add (oidBuffer.getOid ());
  }

  public boolean beginsWith (OidBuffer oid)
  {
    int size = oid.getSize ();

    // An empty prefix never matches, and neither does one longer than this buffer; 1.3.6 begins
    // with 1.3 but not with 1.3.6.1.
    if ((this.getSize () < size) || (size < 1))
    {
      return false;
    }

    for (int i = 0; i < size; i++)
    {
      if (this.getNodeAt (i) != oid.getNodeAt (i))
      {
        return (false);
      }
    }

    return (true);
  }

  public boolean endsWith (final OidBuffer oid)
  {
    int size = oid.getSize ();
    int offset = this.getSize () - size;

    if ((offset < 0) || (size < 1))
    {
      return false;
    }

    for (int i = size - 1; i >= 0; i--)
    {
      if (this.getNodeAt (i + offset) != oid.getNodeAt (i))
      {
        return (false);
      }
    }

    return (true);
  }

  /**
   * Cut the given number of SubIdentifiers of this oid from start.
   * 
   * @param size
   *                int
   */
  public void cutFromStart (int size)
  {
    // Each removal at index 0 shifts the rest left. A size larger than the buffer throws once the
    // buffer is empty.
    for (int i = 0; i < size; i++)
    {
      removeAt (0);
    }
  }

  /**
   * equals
   * 
   * @param oid
   *                OidBuffer
   * @return boolean
   */
  public boolean equals (OidBuffer oid)
  {
    if (oid == null || this.getSize () != oid.getSize ())
    {
      return false;
    }

    for (int i = 0; i < this.getSize (); i++)
    {
      if (this.getNodeAt (i) != oid.getNodeAt (i))
      {
        return false;
      }
    }

    return true;
  }

  /**
   * equals
   * 
   * @param oid
   *                Oid
   * @return boolean
   */
  public boolean equals (Oid oid)
  {
    if (oid == null || this.getSize () != oid.getSize ())
    {
      return false;
    }

    for (int i = 0; i < this.getSize (); i++)
    {
      if (this.getNodeAt (i) != oid.getNodeAt (i))
      {
        return false;
      }
    }

    return true;
  }

  /**
   * equals
   * 
   * @param object
   *                Object
   * @return boolean
   */
  public boolean equals (Object object)
  {
    // Only OidBuffer arguments can compare equal here; an Oid passed as Object gives false even
    // where equals(Oid) would give true.
    if (object != null && object instanceof OidBuffer)
    {
      return equals ((OidBuffer) object);
    }

    return false;
  }

  /**
   * Returns an OidBuffer with the last subIdCount SubIdentifiers of this
   * OidBuffer.
   * 
   * @param subIdCount
   *                int
   * @return OidBuffer
   */
  public OidBuffer getOidBufferFromEnd (int subIdCount)
  {
    OidBuffer oid = new OidBuffer ();
    // A count larger than the buffer yields an empty buffer instead of throwing. For size 5 and
    // count 2, indices 3 and 4 are copied.
    if (subIdCount <= getSize ())
    {
      // top index + 1 - count
      for (int i = 0; i < subIdCount; i++)
      {
        oid.add ((getNodeAt (getSize () - subIdCount + i)));
      }
    }

    return oid;
  }

  public int getSize ()
  {
    return node.size ();
  }

  public OidBuffer deleteNodeAt (int index)
  {
    node.removeElementAt (index);
    return this;
  }

  public OidBuffer delete (int start, int end)
  {
    for (int i = end; i >= start; i--)
    {
      node.removeElementAt (i);
    }
    return this;
  }

  public OidBuffer insert (int index, Oid oid)
  {
    for (int i = 0; i < oid.getSize (); i++)
    {
      // Each element goes to index+i, keeping its order, and existing elements from index onward
      // shift right; insert(1, 9.9) into 1.3 gives 1.9.9.3.
      node.add (i + index, new Long (oid.getNodeAt (i)));
    }
    return this;
  }

  public OidBuffer replace (int start, int end, Oid oid)
  {
    delete (start, end);
    // The replacement may differ in length from the removed inclusive range.
    insert (start, oid);
    return this;
  }

  public int hashCode ()
  {
    // Buffers with the same node sequence produce the same dotted string, so this matches
    // equals(OidBuffer).
    return toString ().hashCode ();
  }

  public boolean isLessThen (OidBuffer oid)
  {
    int i = 0;

    while ((i < getSize ()) && (i < oid.getSize ()))
    {
      if (this.getNodeAt (i) > oid.getNodeAt (i))
      {
        return false;
      }
      else if (this.getNodeAt (i) < oid.getNodeAt (i))
      {
        return true;
      }
      i++;
    }

    // Reaching here means every shared position is equal, so a shorter prefix counts as less: 1.3
    // vs 1.3.6 is true, while 1.3.6 vs 1.3 and 1.3 vs 1.3 are false.
    if (i == oid.getSize ())
    {
      return false;
    }
    else
    {
      return true;
    }
  }

  /**
   * Returns the sub-identifier for the requested Node.
   * 
   * @param i
   *                The index of the element.
   * @return The value of the requested element.
   */
  public long getNodeAt (int i)
  {
    return node.elementAt (i).longValue ();
  }

  /**
   * Returns always the last sub-identifier.
   * 
   * @return The value of the last element.
   */
  public long getLastNode ()
  {
    // An empty buffer gives index -1 and throws ArrayIndexOutOfBoundsException.
    return node.elementAt (getSize () - 1).longValue ();
  }

  /**
   * Remove the sub-identifier for the requested Node.
   * 
   * @param i
   *                The index of the element to be removed.
   */
  public void removeAt (int i)
  {
    node.removeElementAt (i);
  }

  public void set (OidBuffer oid)
  {
    set (oid.toString ());
  }

  public void set (Oid oid)
  {
    set (oid.toString ());
  }

  public void set (String oid) throws OidException
  {
    // Because the buffer is cleared first, a parse that throws leaves only the sub-identifiers
    // added before the error.
    setEmpty ();

    int len = oid.length ();
    int pos = 0;
    // -1 marks that no digit has been read since the last dot; for that reason a trailing dot adds
    // nothing, so "1.3." parses as 1.3.
    long subId = -1;

    // ignore leading dots
    while (pos < len)
    {
      if (oid.charAt (pos) != '.')
      {
        break;
      }
      ++pos;
    }

    // calculate oid
    for (; pos < len; pos++)
    {
      if (oid.charAt (pos) == '.')
      {
        add (subId);
        subId = -1;
      }
      else
      {
        if (subId < 0)
        {
          subId = 0;
        }

        try
        {
          // Digits accumulate one character at a time: "36" gives 3, then 3*10+6 = 36. Any
          // non-digit, including a sign, fails parseLong.
          subId = subId * 10
              + Long.parseLong (oid.substring (pos, pos + 1));
        }
        catch (NumberFormatException exc)
        {
          throw new OidException ("not a valid oid: <" + oid + ">");
        }
      }
    }

    // add last subId.
    if (subId >= 0)
    {
      add (subId);
    }
  }

  private void setEmpty ()
  {
    node.removeAllElements ();
  }

  public String toString ()
  {
    int size = node.size ();
    StringBuffer strBuf = new StringBuffer ();

    // An empty buffer gives "", and no trailing dot is written.
    for (int i = 0; i < size; i++)
    {
      strBuf.append (this.getNodeAt (i));

      if (i < size - 1)
      {
        strBuf.append (".");
      }
    }

    return (strBuf.toString ());
  }

  public Oid getOid ()
  {
    return new Oid (toString ());
  }

}
