package com.renvaza.common.utils;

/**
 * A value class that is not itself one of the ASN.1 types an SNMP
 * message carries, but can be converted into one.
 */
public interface Asn1Class
{
    /**
     * @return this value as the ASN.1 type an SNMP message carries
     * (e.g. an <code>OctetString</code>).
     */
    public Object toAsn1();
}
