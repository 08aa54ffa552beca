package com.renvaza.common.utils;

/**
 * Unchecked, so OidBuffer's parse and add failures need no throws declarations.
 */
public class OidException extends RuntimeException
{

  public OidException (String s)
  {
    super (s);
  }

}
