package com.renvaza.network.mib;

import java.io.Serializable;

/**
 * Die abstrakte Oberklasse aller Konkreten Attributklassen. Alle Attribute sind ueber ihren
 * Namensraum (MIB-Namen) benannt.<br><br>
 * Eine Benennung (FullyQualifiedName) erfolgt nach dem Schema:<br>
 * mibname::attribute-name,
 * wobei der mibname leer ist, wenn dem Attribut keine MIBDefinition zugeordnet ist.<br>
 * Z.b.: RFC1213-MIB::mibName, SNMPv2-SMI::enterprises, etc.<br>
 * <br>Dadurch sind die Namen innerhalb der geladenen Mibs eindeutig,<br>
 * und Namenskollisionen von Attributen unterschiedlicher MIBs werden aufgeloest.
 * @see MIBDefinition
 */

public abstract class Attribute {
	public static final String NAMESPACE_SEPARATOR="::";
	/**
	 * Die transiente Referenz auf die zugeordnete MibDefinition; sie wird nicht serialisiert.
	 */
    private transient MIBDefinition mibDefinition;
    private String name;

    Attribute(MIBDefinition mibDefinition, String name) {
        setName(name);
        this.mibDefinition=mibDefinition;
    }

    /**
     * Der vollstaendige Name des Attributs.<br>
     * Nach dem Schema: mibname::attribute-name, wobei der mibname leer ist, wenn keine MIBDefinition zugeordnet ist.<br>
     * Z.b.: RFC1213-MIB::mibName, SNMPv2-SMI::enterprises, etc.<br>
     * @return fullyQualifiedName eindeutiger Name des Attributs.
     */
    public String getFullyQualifiedName() {
        // With a MIB the result is e.g. RFC1213-MIB::sysDescr; without one the namespace is empty,
        // giving ::sysDescr, which still differs from the same name inside any MIB.
        return getNamespace() + NAMESPACE_SEPARATOR + getName();
    }

    /**
     * Der Namensraum des Attributs. <br>
     * Der Name der zugeordneten MIBDefinition oder ein leerer String.
     * @return Der Namensraum des Attributs<br>
     */
    public String getNamespace() {
        return mibDefinition==null?"":mibDefinition.getName(); 
    }
    
    
    /**
     * @return Gibt den Namen des Attributs zurueck 
     */
    public String getName() {
        return name;
    }
    
    void setName(String  name) {
        this.name=name;
    }
    
    /**
     * Hash and equals both rest on the fully qualified name, so renaming through setName while the
     * attribute sits in a hashed collection leaves it filed under the old hash.
     */
    public int hashCode() {
        return getFullyQualifiedName().hashCode();
    }

    /**
     * Compares only the local name and ignores the namespace, so attributes of different MIBs can
     * both match.
     */
    public boolean hasName(String name) {
        return this.name.equals(name);
    }
    
    /* 
     * Zwei (Attribut-)Objekte sind gleich, wenn ihre fullyQualifiedName gleich sind.
     */
    
    public boolean equals(Object o) {
        // Attributes of different subclasses with the same fully qualified name are equal; the
        // concrete class is not compared.
        return ((o!=null)&&(o instanceof Attribute))?getFullyQualifiedName().equals(((Attribute)o).getFullyQualifiedName()):false;
    }
    
    /* Die Textuelle Darstellung enthaelt einzig den Namen (davor kein Namensraum).<br>
     * Alle anderen Attribute sind nur ueber andere Methoden zugaenglich.
     * @return String die textuelle Ausgabe
     */
    public String toString() {
        return getName();
    }

    MIBDefinition getMIBDefintion() {
        return mibDefinition;
    }
    
    /**
     * Entfernt nach jedem Zeilenvorschub die fuehrenden Leerzeichen und Tabulatoren der Folgezeile
     * sowie umschliessende Anfuehrungszeichen.
     */
    static String formatDescriptionText(String s) {
        StringBuffer buffer=new StringBuffer();
        if(s==null) return null;
        for(int i=0, j=s.length();i<j;i++) {
            char c=s.charAt(i);
            if (c=='\n') { //Zeilenvorschub: nachfolgende Einrueckung entfernen
                // The newline itself is still appended below; only the indentation after it is
                // skipped, e.g. "a\n\t  b" becomes "a\nb".
                i=i+1;
                //Alle nachfolgenden Zeichen ueberspringen, wenn es sich um Whitespaces oder Tabulatoren handelt
                for(char cNext;i<j && ((cNext=s.charAt(i))==' '||cNext=='\t');i++);
                // Steps back one so the loop's i++ lands on the first non-blank character instead
                // of skipping it.
                i=i-1;//letztes Zeichen wieder in den Stream 1 Char nach Hinten aufnehmen. 
            }
            buffer.append(c);
        }
        removeQuote(buffer);
        return buffer.toString();
    }
    
    /**
     * Entfert Anfuehrerstriche, wenn diese im String (Buffer) an erster und letzer Stelle stehen.
     * @param buffer Puffer, in dem die Striche entfernt werden
     */
    private static void removeQuote(StringBuffer buffer) {
        // Quotes are stripped only when the text starts with one: a lone trailing quote stays, and
        // a text of just one quote becomes empty.
        if (buffer.length()>0&&buffer.charAt(0)=='"') {
            buffer.replace(0,1,"");
            //evtl  " am ende
            int len=buffer.length(); //neue len!
            if (len>0&&buffer.charAt(len-1)=='"') { 
                buffer.replace(len-1, len, "");
            }
        }
    }
    
    /**
     * Statustyp; alle Werte sind Singletons.
     */
    public static class StatusType implements Serializable {
        static final long serialVersionUID=1;
    	//Alle typen Singletons
	    public final static StatusType UNSET      =new StatusType("unset");
	    public final static StatusType MANDATORY  =new StatusType("mandatory");
	    public final static StatusType OPTIONAL   =new StatusType("optional");
	    public final static StatusType CURRENT    =new StatusType("current");
	    public final static StatusType DEPRECATED =new StatusType("deprecated");
	    public final static StatusType OBSOLETE   =new StatusType("obsolete");
	    
	    private final String id;
	    private StatusType(String id) { 
	    	this.id=id;
	    }
	    public String toString() { return id; }
    }

}
