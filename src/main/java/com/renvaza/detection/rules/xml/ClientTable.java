package com.renvaza.detection.rules.xml;

/**
 * This XML tag joins a client MIB table to the MIB table of a server table.
 * Key and value are handed to {@link com.renvaza.detection.rules.ClientTableMap#createValue(String, String, String)},
 * an empty key means the client table has no predecessor table.
 */
public class ClientTable extends AbstractXMLElement {

    private String name;
    /**
     * Starts as empty, so an element without a key yields an empty key, never null; an explicit
     * setKey(null) still stores null.
     */
    private String key = "";
    private String value;

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
