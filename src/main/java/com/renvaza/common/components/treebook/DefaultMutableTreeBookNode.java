package com.renvaza.common.components.treebook;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Extension of DefaultMutableTreeNode which additionally stores a search
 * string (getSearchString()). It is used to find a node by an identifier
 * which is not necessarily its displayed name.
 */
public class DefaultMutableTreeBookNode extends DefaultMutableTreeNode {

    /** The string by which the node can be found. */
    private String searchString;

    /** The search string in lowercase, for fast access. null to initialize. */
    private String searchStringLowerCase;

    /**
     * Creates a node without search string.
     */
  public DefaultMutableTreeBookNode () {
    super();
    searchString = null;
    searchStringLowerCase = null;
  }

    /**
     * Constructor with search string, which is also used as user object.
     *
     * @param searchString
     */
  public DefaultMutableTreeBookNode (final String searchString) {
    // The search string also serves as the user object, so the node displays it.
    this (searchString, searchString, true);
  }

    /**
     * Constructor with search string and user object; children are allowed.
     *
     * @param searchString
     * @param userObject
     */
  public DefaultMutableTreeBookNode (final String searchString, final Object userObject) {
    this (searchString, userObject, true);
  }
    
    /**
     * Constructor with an additional variable (searchString)
     *
     * @param searchString String, for which to search the node.
     * @param userObject The object to be associated with the node.
     * @param allowsChildren Flag that specifies whether the node may have child nodes or not.
     */
public DefaultMutableTreeBookNode (final String searchString, final Object userObject, final boolean allowsChildren) {
  super(userObject, allowsChildren);
  this.searchString = searchString;
  this.searchStringLowerCase = null;
}

/**
 * Returns the string by which the node can be found.
 *
 * @return the search string.
 */
public String getSearchString() {
  return searchString;
}

/**
 * Returns searchString in lowercase.
 *
 * @return toLowerCase.
 */
public String toLowerCase() {
  // The value is computed once and cached. This stays valid because searchString is set only in
  // constructors. A node built without a search string throws NullPointerException here.
  if (searchStringLowerCase == null) {
    searchStringLowerCase = searchString.toLowerCase();
  }
    return searchStringLowerCase;
}

/**
 * Compares a string to the search string.
 *
 * @param search the string to compare
 * @param mode if bit 2 is set the comparison ignores case
 * @return <code>true</code> if the strings are equal
 */
public boolean equals (final String search, final int mode) {
  final String lowerString;
  final String compareTo;

  // Only the bit with value 2 is tested, and other mode bits are ignored. A null search throws in
  // the ignore-case branch.
  if ((mode & 2) != 0) { /* ignore case */
    lowerString = search.toLowerCase();
    compareTo = toLowerCase();
  } else {
    lowerString = search;
    compareTo = searchString;
  }
  // In case-sensitive mode a null search yields false. A node without a search string throws
  // NullPointerException.
  return compareTo.equals(lowerString);
}

/**
 * Checks whether the search string starts with the given string.
 *
 * @param search the prefix to check
 * @param mode if bit 2 is set the comparison ignores case
 * @return <code>true</code> if the search string starts with the given string
 */
public boolean startsWith (final String search, final int mode) {
  final String lowerString;
  final String compareTo;

  if ((mode & 2) != 0) { /* ignore case */
    lowerString = search.toLowerCase();
    compareTo = toLowerCase();
  } else {
    lowerString = search;
    compareTo = searchString;
  }
  // The same null rules as equals apply, except that a null prefix throws in both modes.
  return compareTo.startsWith(lowerString);
}

}
