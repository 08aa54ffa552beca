/*
 * Represents a supported GSDML schema version as one of five shared instances, each holding the
 * version times ten. The constructor is private and get returns the existing constants, so
 * instances can be compared by identity as well as through the isVxx checks.
 */
package com.renvaza.profinet;

public class GSDMLVersion {

  private static final int _V10 = 10;
  private static final int _V20 = 20;
  private static final int _V21 = 21;
  private static final int _V22 = 22;
  private static final int _V23 = 23;
  
  public static final GSDMLVersion V10 = new GSDMLVersion(_V10);
  public static final GSDMLVersion V20 = new GSDMLVersion(_V20); 
  public static final GSDMLVersion V21 = new GSDMLVersion(_V21); 
  public static final GSDMLVersion V22 = new GSDMLVersion(_V22); 
  public static final GSDMLVersion V23 = new GSDMLVersion(_V23); 
  
  private int version;

  /**
   * Maps an integer such as 22 to its shared constant; any other value, for example 24 or 2,
   * throws IllegalArgumentException with an empty message.
   */
  public static GSDMLVersion get(int version) throws IllegalArgumentException {
    switch (version) {
      case _V10: return V10;
      case _V20: return V20;
      case _V21: return V21;
      case _V22: return V22;
      case _V23: return V23;
      default: throw new IllegalArgumentException("");
    }
  }

  private GSDMLVersion(int version) {
    this.version =  version;
  }

  public String getAsString() {
    // Divides by 10.0, so 22 becomes "2.2" and 10 becomes "1.0".
    return Double.toString(this.version / 10.0);
  }

  public int getVersion() {
    return this.version;
  } 

  public boolean isV10() {
    return this.version == _V10;
  }
  
  public boolean isV20() {
    return this.version == _V20;
  }

  public boolean isV21() {
    return this.version == _V21;
  }

  public boolean isV22() {
    return this.version == _V22;
  }

  public boolean isV23() {
    return this.version == _V23;
  }

  /**
   * True for 20, 21, 22 and 23; false only for V10.
   */
  public boolean isV20OrHigher() {
    return this.version >= _V20;
  }
  
}
