package com.renvaza.common.utils;

import java.io.Serializable;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.StringTokenizer;
import java.util.regex.Pattern;

/**
 * This is an implementation of the SNMP OBJECT IDENTIFIER definition. The internal presentation is a
 * short array, or a long array when a node does not fit into a short. All the accessing methods of
 * this class are designed to use these arrays.
 */
public class Oid implements Cloneable, Serializable, Comparable {
  public static final long serialVersionUID = 6517956793140280183L;
  public static final Pattern numericOidPattern =
      Pattern.compile("^\\s*([0-9]+\\.)*[0-9]+\\s*$");
  /**
   * Exactly one of node and nodeShort is non-null. getSize, getNodeAt and set pick the array by
   * catching the NullPointerException from nodeShort, and nodeShort is used only when every node
   * fits in a short.
   */
  private long node[] = null;
  private short nodeShort[] = null;
  /**
   * Cached by hashCode, where 0 means not yet computed. The arrays are written only through
   * private methods, so the cache stays valid.
   */
  private int hash;


  public Oid() {
    nodeShort = new short[0];
  }

  public Oid(MacAddress mac) {
    this(mac.toOctetString().getInts());
  }

  public InetAddress asInetAddress() throws UnknownHostException {
    return InetAddress.getByAddress(this.toByteArray());
  }

  /**
   * Returns a clone of this Oid.
   * 
   * @return a clone of this Oid.
   */
  public Object clone() {
    try {
      // super.clone shares the array, so the one in use is copied to keep the clone independent.
      // The cached hash carries over because the content is equal.
      Oid newObj = (Oid) super.clone();
      if (node != null)
        newObj.node = node.clone();
      else
        newObj.nodeShort = nodeShort.clone();
      return newObj;
    } catch (CloneNotSupportedException e) {
      throw new InternalError(e.toString());
    }
  }

  /**
   * Finds sub oid in this oid.
   * 
   * @param oid oid to search for
   * @return the index position of the passed oid<br>
   *         if nothing found then -1<br>
   *         if the passed Oid is empty the -1<br>
   */

  public int indexOf(Oid oid) {
    int valueFound = 0;
    if (getSize() < 1 || oid.getSize() < 1) {
      return -1;
    }
    for (int i = 0; i < this.getSize(); i++) {
      valueFound = 0;
      for (int j = 0; j < oid.getSize() && i + j < this.getSize(); j++) {
        if (this.getNodeAt(i + j) != oid.getNodeAt(j)) {
          break;
        }
        valueFound++;
      }
      if (valueFound == oid.getSize()) {
        return i;
      }
    }
    return -1;
  }

  /**
   * Returns <code>true</code> if this Oid in the range between lowerLimit and upperLimit,
   * <code>false</code> if it is outside of this range.
   * 
   * @return <code>true</code> if this Oid in the range between lowerLimit and upperLimit,
   *         <code>false</code> if it is outside of this range.
   */
  public boolean isBetween(Oid lowerLimit, Oid upperLimit) {
    // Both limits are exclusive. With lower 1.2 and upper 1.4, both 1.3 and 1.2.5 are inside, but
    // 1.2 itself is not.
    boolean valueLess = this.isLessThen(upperLimit);
    boolean greaterValue = lowerLimit.isLessThen(this);

    if (valueLess && greaterValue) {
      return true;
    }
    return false;
  }

  /**
   * Returns an OID with Strings length encoded
   */
  public static Oid createV2Instance(OctetString str) {
    // The string's length becomes the first node, followed by one node per octet, so a three-octet
    // string yields 3 and then its three values.
    Oid n = new Oid(str.getLength());
    n = n.concat(new Oid(str.getInts()));
    return n;
  }

  /**
   * Returns an OID for the passed string.
   */
  public static Oid createInstance(String str) {
    return new Oid(new OctetString(str).getInts());
  }

  /**
   * @return <code>true</code> if this Oid in the range between lowerLimit and upperLimit,
   *         <code>false</code> if it is outside of this range.
   */
  public boolean isBetweenInclusive(Oid lowerLimit, Oid upperLimit) {
    // Either limit itself is accepted, but the range is rejected when lowerLimit is greater than
    // upperLimit.
    if (!(isBetween(lowerLimit, upperLimit) || this.equals(lowerLimit) || this.equals(upperLimit))) {
      return false;
    }
    if (lowerLimit.isLessThen(upperLimit) || lowerLimit.equals(upperLimit)) {
      return true;
    }
    return false;
  }

  /**
   * Returns the concatenation of the passed index into a new <code>Oid</code> object.
   * 
   * @param index oid of index fields
   * @return an Oid which represents the concatenation of this and the given parameter Oids.
   */
  public Oid concat(Oid index) {
    OidBuffer buf = new OidBuffer(this);
    buf.add(index);
    return buf.getOid();
  }


  public Oid(Oid oid, int index) throws OidException {
    // The result keeps short form only if the source is in short form and index is below
    // Short.MAX_VALUE.
    allocate(oid.getSize() + 1, index < Short.MAX_VALUE && oid.isAllShorts());
    int i = 0;
    for (i = 0; i < oid.getSize(); ++i) {
      set(i, oid.getNodeAt(i));
    }
    set(i, index);
  }

  private boolean isAllShorts() {
    return node == null;
  }

  /**
   * Creates a new Oid from the specified string.
   * 
   * @param value the oid as string
   * @throws OidException when the string is not numeric or one index is negative.
   */
  public Oid(String value) throws OidException {
    set(value);
  }

  /**
   * Create a new Oid with only one node.
   * 
   * @param node the oid as one int index
   * @throws OidException when node is negative.
   */
  public Oid(int node) throws OidException {
    // The strict < sends Short.MAX_VALUE itself to the long array. set still rejects a negative
    // node.
    allocate(1, node < Short.MAX_VALUE);
    set(0, node);
  }

  /**
   * Constructor of Oid with int array.
   * 
   * @param oid array of Oid to be set.
   */
  public Oid(int[] oid) throws OidException {
    // Short form is chosen only if no element exceeds Short.MAX_VALUE. Negative elements are
    // rejected afterwards by set with an OidException.
    boolean isAllShorts = true;
    for (int i = 0; i < oid.length; ++i) {
      if (oid[i] > Short.MAX_VALUE) {
        isAllShorts = false;
        break;
      }
    }
    allocate(oid.length, isAllShorts);
    for (int i = 0; i < oid.length; ++i)
      set(i, oid[i]);
  }

  private void allocate(int size, boolean isAllShorts) {
    if (isAllShorts) {
      nodeShort = new short[size];
    } else {
      nodeShort = null;
      node = new long[size];
    }
  }

  /**
   * Create a new Oid with only one node.
   * 
   * @param node the oid as one long index
   * @throws OidException when node is negative.
   */
  public Oid(long node) throws OidException {
    allocate(1, node < Short.MAX_VALUE);
    set(0, node);
  }

  /**
   * Constructor of Oid with long array.
   * 
   * @param oid array of Oid to be set.
   */
  public Oid(long[] oid) throws OidException {
    // nodeShort stays null in long form, which is what set and getSize test for.
    boolean isAllShorts = isAllShorts(oid);
    if (isAllShorts) {
      nodeShort = new short[oid.length];
    } else {
      node = new long[oid.length];
    }
    for (int i = 0; i < oid.length; ++i)
      set(i, oid[i]);
  }

  private boolean isAllShorts(long[] oid) {
    for (int i = 0; i < oid.length; ++i) {
      if (oid[i] > Short.MAX_VALUE) {
        return false;
      }
    }
    return true;
  }

  private void set(int idx, long value) throws OidException {
    if (value < 0) {
      throw new OidException("negativ Id for Oid is not allowed");
    }
    try {
      // The cast loses nothing, because nodeShort is allocated only when every value is at most
      // Short.MAX_VALUE. A null nodeShort throws here, and the value goes to node instead.
      nodeShort[idx] = (short) value;
    } catch (NullPointerException npe) {
      node[idx] = value;
    }
  }

  /**
   * Copy constructor of Oid class.
   * 
   * @param oid object of Oid to be cloned.
   */
  public Oid(Oid oid) {
    if (oid.node != null) {
      node = oid.node.clone();
    } else {
      nodeShort = oid.nodeShort.clone();
    }
  }

  /**
   * Constructor of Oid class.
   * 
   * @param oid Oid array to be added to oid node.
   */
  public Oid(Oid[] oid) {
    // Nodes are joined into dotted text and parsed again. An empty array leaves help null, so set
    // throws a NullPointerException.
    String help = null;
    for (int i = 0; i < oid.length; ++i) {
      if (help == null) {
        help = oid[i].toString();
      } else {
        help += "." + oid[i].toString();
      }
    }
    this.set(help);
  }

  /**
   * Checks whether the parameter Oid equals the first subindices on this object. For example "2.3"
   * begins with "2".
   * 
   * @param index the Oid to compare this object with
   * @return whether the index Oid begins with the parameter Oid.
   */
  public boolean beginsWith(Oid index) {
    int paramSize = index.getSize();
    // If either Oid is empty, the result is false.
    if (getSize() < 1 || paramSize < 1)
      return false;
    int tmpsize = this.getSize();
    if (tmpsize < paramSize)
      return false;

    for (int i = 0; i < paramSize; i++) {
      if (this.getNodeAt(i) != index.getNodeAt(i))
        return false;
    }
    return true;
  }

  /**
   * Checks whether the parameter Oid is equals to the last subindices in this object. For example
   * 2.3 ends with 3
   * 
   * @param index OID that should equals the last subindices of this one.
   * @return whether the index equals the last subindices of this object.
   */
  public boolean endsWith(Oid index) {
    int paramSize = index.getSize();
    int startIndex = this.getSize() - paramSize;
    // An empty suffix returns false, and so does a suffix longer than this Oid.
    if (startIndex < 0 || paramSize < 1)
      return false;
    for (int i = 0; i < paramSize; i++) {
      if (this.getNodeAt(i + startIndex) != index.getNodeAt(i))
        return false;
    }
    return true;
  }

  /**
   * Compares this Oid with the parameter Object for equality. If the Object is not an Oid then it
   * is not the same even when this Oid equals the string representation of the parameter Object.
   * 
   * @return true if both Oids are the same in length an node values. false otherwise.
   */
  public boolean equals(Object obj) {
    // Equality goes by node values only. A short-form and a long-form Oid with the same nodes,
    // such as new Oid(32767) and new Oid("32767"), are equal, and hashCode agrees because it also
    // uses getNodeAt.
    if (obj != null && obj instanceof Oid) {
      Oid oid = (Oid) obj;
      if (this.getSize() == oid.getSize()) {
        for (int i = 0; i < this.getSize(); i++) {
          if (this.getNodeAt(i) != oid.getNodeAt(i)) {
            return false;
          }
        }
        return true;
      }
    }
    return false;
  }

  /**
   * Extract Oid from the end of this Oid.
   * 
   * @param fromEnd since this index from the end of this Oid
   * @return an Oid which contains all elements up to this index.
   */
  public Oid getOidFromEnd(int fromEnd) {
    Oid tmpOid = new Oid();
    // A count above the size returns an empty Oid, and a negative count throws from allocate.
    if (fromEnd <= getSize()) {
      // The result keeps this Oid's array form, which fits any subset of its nodes.
      tmpOid.allocate(fromEnd, node == null);
      for (int i = 0; i < fromEnd; i++) {
        tmpOid.set(i, this.getNodeAt(this.getSize() - fromEnd + i));
      }
    }
    return tmpOid;
  }

  /**
   * Returns the size of this oid.
   * 
   * @return the number of subindices in this oid.
   */
  public int getSize() {
    try {
      return nodeShort.length;
    } catch (NullPointerException npe) {
      return node.length;
    }
  }

  /**
   * Returns the hash code of this oid.
   */
  public int hashCode() {
    int h = hash;
    if (h == 0) {
      int size = getSize();
      for (int i = 0; i < size; i++) {
        // Nodes above int range are truncated by the cast, but equal Oids still hash equally.
        h = 31 * h + (int) this.getNodeAt(i);
      }
      hash = h;
    }
    return h;
  }

  /**
   * this < supplied
   * 
   * @param suppliedOid the supplied OID to be compared with.
   * @return true if this oid is less then supplied OID.
   */
  public boolean isLessThen(Oid suppliedOid) {
    int i;
    // This is lexicographic order in which a proper prefix sorts first: 1.2 < 1.2.1 < 1.3. Equal
    // Oids give false.
    for (i = 0; i < this.getSize(); i++) {
      if (i >= suppliedOid.getSize()) {
        break;
      }
      if (this.getNodeAt(i) > suppliedOid.getNodeAt(i)) {
        return false;
      } else if (this.getNodeAt(i) < suppliedOid.getNodeAt(i)) {
        return true;
      }
    }
    // if nothing found then the Oids are equal
    if (i == suppliedOid.getSize()) {
      return false;
    }
    // Here this Oid ran out first, so it is a proper prefix of the supplied one.
    return true;
  }

  public boolean isLessOrEqualThen(Oid suppliedOid) {
    return isLessThen(suppliedOid) || equals(suppliedOid);
  }

  /**
   * Extracts the value of one sub element.
   * 
   * @param node which sub element to get.
   * @return the value of the wanted sub element.
   * @throws ArrayIndexOutOfBoundsException when the requested node is not inside this oid.
   */
  public long getNodeAt(int node) throws ArrayIndexOutOfBoundsException {
    try {
      return nodeShort[node];
    } catch (NullPointerException e) {
      return this.node[node];
    }
  }

  /**
   * Extract sub Oid from this Oid.
   * 
   * @param fromStart since this index from the beginning of this Oid
   * @return an Oid which contains all elements since this index.
   */
  public Oid subOid(int fromStart) {
    Oid tmpOid = new Oid();
    // A fromStart equal to the size also yields an empty Oid. A negative fromStart throws
    // ArrayIndexOutOfBoundsException.
    if (fromStart > getSize()) {
      return tmpOid;
    }
    int count = 0;
    tmpOid.allocate(getSize() - fromStart, node == null);
    for (int i = fromStart; i < getSize(); i++) {
      tmpOid.set(count++, this.getNodeAt(i));
    }
    return tmpOid;
  }

  /**
   * Returns a <code>byte[]</code> from this Oid. This can only when this Oid order bytes. You could
   * use this method to analyse a ip4 or mac-address given as Oid.
   * 
   * @return this Oid as a <code>byte[]</code>.
   */
  public byte[] toByteArray() {
    // Each node is narrowed to its low 8 bits, so 256 becomes 0 and 200 becomes -56. The result is
    // meaningful only when all nodes are in 0..255.
    byte[] b = new byte[this.getSize()];
    for (int i = 0; i < b.length; i++) {
      b[i] = (byte) this.getNodeAt(i);
    }
    return b;
  }

  /**
   * Converts this OID to a 6-byte MAC address.
   */
  public MacAddress toMACAddress() {
    // Requires exactly six nodes, each at most 0xff.
    if (getSize() != 6 || getNodeAt(5) > 0xff || getNodeAt(4) > 0xff || getNodeAt(3) > 0xff
        || getNodeAt(2) > 0xff || getNodeAt(1) > 0xff || getNodeAt(0) > 0xff) {
      throw new IllegalArgumentException("not convertable to a MAC value");
    }
    // getNodeAt returns long, so the shifts by 32 and 40 do not wrap as int shifts would. For
    // example, 1.2.3.4.5.6 gives 0x010203040506.
    long l = getNodeAt(5) + (getNodeAt(4) << 8) + (getNodeAt(3) << 16) + (getNodeAt(2) << 24)
        + (getNodeAt(1) << 32) + (getNodeAt(0) << 40);
    return new MacAddress(l);
  }

  /**
   * Returns a sub oid starting at startIndex and ending with endIndex.
   * 
   * @param startIndex starting point of the sub Oid.
   * @param endIndex end point of the sub Oid.
   * @return an Oid containing a subset of nodes from this Oid.
   */
  public Oid subOid(int startIndex, int endIndex) {
    Oid tmpOid = new Oid();
    int size = getSize();
    // endIndex is clamped to the size. startIndex must lie between 0 and the clamped endIndex, or
    // allocate throws NegativeArraySizeException.
    if (endIndex > size) {
      endIndex = size;
    }
    tmpOid.allocate(endIndex - startIndex, node == null);
    for (int i = startIndex, y = 0; i < size; i++, y++) {
      if (i >= endIndex) {
        break;
      }
      tmpOid.set(y, this.getNodeAt(i));
    }
    return tmpOid;
  }

  /**
   * Extract Oid from the beginning of this Oid.
   * 
   * @param fromStart since this index from the beginning of this Oid
   * @return an Oid which contains all elements up to this index.
   */
  public Oid getOidFromStart(int fromStart) {
    Oid tmpOid = new Oid();
    int start = fromStart;
    // Counts above the size are clamped, so the result is at most a full copy of this Oid.
    if (fromStart > getSize()) {
      start = getSize();
    }
    tmpOid.allocate(start, node == null);
    for (int i = 0; i < start; i++) {
      if (i >= this.getSize()) {
        break;
      }
      tmpOid.set(i, this.getNodeAt(i));
    }
    return tmpOid;
  }

  /**
   * Returns the last element in this Oid.
   * 
   * @return the last element of this Oid.
   */
  public long getLastNode() throws ArrayIndexOutOfBoundsException {
    // An empty Oid throws ArrayIndexOutOfBoundsException.
    return this.getNodeAt(this.getSize() - 1);
  }

  private void set(String value) throws OidException {
    // StringTokenizer skips empty tokens, so ".1.2", "1..2" and "1.2." all parse as 1.2, and blank
    // text gives an empty Oid. Whitespace inside the text fails Long.parseLong, and "-1" parses
    // but is then rejected by set.
    value = value.trim();
    long ids[];
    try {
      StringTokenizer st = new StringTokenizer(value, ".", false);
      ids = new long[st.countTokens()];
      int ind = 0;
      while (st.hasMoreTokens()) {
        ids[ind] = Long.parseLong(st.nextToken());
        ++ind;
      }

    } catch (NumberFormatException e) {
      throw new OidException("not a valid oid: <" + value + ">");
    }
    allocate(ids.length, isAllShorts(ids));
    for (int i = 0; i < ids.length; ++i) {
      this.set(i, ids[i]);

    }

  }

  /**
   * Returns a String representation without leading dot.
   */
  @Override
  public String toString() {
    int size = getSize();
    StringBuffer buf = new StringBuffer();
    for (int i = 0; i < size; i++) {
      buf.append(this.getNodeAt(i));
      if (i < (size - 1)) {
        buf.append(".");
      }
    }
    return buf.toString();
  }

  @Override
  public int compareTo(Object obj) {
    // Orders Oids the same way as isLessThen and equals. An argument that is not an Oid throws
    // ClassCastException.
    Oid rightOid = (Oid) obj;
    for (int index = 0; index < getSize(); index++) {
      if (index >= rightOid.getSize()) {
        return 1;
      }
      if (getNodeAt(index) < rightOid.getNodeAt(index)) {
        return -1;
      }
      if (getNodeAt(index) > rightOid.getNodeAt(index)) {
        return 1;
      }

    }
    // This Oid is a proper prefix of rightOid.
    if (rightOid.getSize() > getSize()) {
      return -1;
    }
    return 0;
  }
}
