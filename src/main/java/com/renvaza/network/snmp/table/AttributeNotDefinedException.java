/*
 * Thrown for an undefined attribute name. As an IllegalArgumentException it is unchecked and need
 * not be declared.
 */
package com.renvaza.network.snmp.table;

public class AttributeNotDefinedException extends IllegalArgumentException
{

    public AttributeNotDefinedException(String message)
    {
        super(message);
    }
}
