package com.renvaza.deviceMgmt.basedialog;

/**
 * Marks the data a container hands to an {@link SNMPContainer.Action}
 * (selected rows, the index of a record ...).
 */
public interface UserData {
}
