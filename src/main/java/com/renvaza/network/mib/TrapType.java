package com.renvaza.network.mib;

import com.renvaza.common.utils.Oid;

import java.util.List;
import java.util.Vector;

public class TrapType extends MibAttribute {

    private List variablenList = new Vector();
    private String enterprise = "";
    private int genericTrapCode = 6;

    /**
     * Creates a new instance of Trap
     *
     * @param mibDefinition Mib des Atributs
     * @param name Name des Atributs
     */
    public TrapType(MIBDefinition mibDefinition, String name) {
        super(mibDefinition, name);
    }

    /**
     * Liefert die OID zu dem Knoten im Baum. Ist bereits eine OID gesetzt,
     * wird diese geliefert, sonst die OID des Enterprise-Attributs erweitert
     * um die Sub-ID. Ist das Enterprise nicht aufloesbar, wird nur die Sub-ID
     * verwendet.
     *
     * @return Oid
     */
    public Oid getObjectId() {
        if (oid != null) {
            return oid;
        } else {
            MibAttribute attr = getMIBDefintion().getMibAttribute(enterprise);
            if (attr == null) { // Wenn Enterprise nicht auflösbar
                return new Oid(getSubId());
            }
            return new Oid(attr.getObjectId(), this.getSubId());
        }
    }

    /**
     * The given list is stored as is, not copied.
     */
    void setVariableList(List varlist) {
        this.variablenList = varlist;
    }

    public List getVariableList() {
        return variablenList;
    }

    /**
     * Rejecting null ensures that getObjectId always looks up a string.
     */
    void setEnterprise(String enterprise) {
        if (enterprise == null) // Exception mit Trap-Name w\u00e4re angebracht
        {
            throw new IllegalArgumentException("enterprise is null");
        }
        this.enterprise = enterprise;
    }

    public String getEnterprise() {
        return enterprise;
    }

    /**
     * No code in this class changes the value, so it is 6 for every instance.
     */
    public int getGenericTrapCode() {
        return genericTrapCode;
    }
}
