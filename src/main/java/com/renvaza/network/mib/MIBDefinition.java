package com.renvaza.network.mib;

import com.renvaza.common.utils.Oid;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Set;

/**
 * Eine Menge von Attributen, die unter einem gemeinsamen Namensraum (MIB-Namen) zusammengefasst sind.<br>
 * Alle Attributnamen innerhalb einer MIB-Definition muessen eindeutig sein.<br>
 * Zusaetzlich werden die importierten Namen und deren Namensraeume verwaltet.
 * @see Attribute 
 */

public class MIBDefinition {
    private String name;
    /**
     * Maped [objectName] => [namespace]
     */
    private Hashtable<String, String> importObjects = new Hashtable<String, String>();
    /**
     * Maped [attributeName] => [Attribute]
     */
    private Hashtable<String, Attribute> nameToAttribute = new Hashtable<String, Attribute>();
    /**
     * Referenz auf die Mib, welche die MIBDefinition (Namensraum) verwaltet.<br>
     * Achtung: Kann NULL sein, solange kein Owner gesetzt wurde.
     */
    private Mib owner;

    /**
     * Die vordefinierten (native ASN.1)-Namen.<br>
     * Tabelle muss alle Namen enthalten, die nicht gegen Unresolved Import ueberprueft werden muessen.<br> 
     */
    private static final HashSet<String> DEFINED_IMPORTS=new HashSet<String>();
    static {

        // Names in this set count as known syntax in the semantic check and are dropped from the
        // imports afterwards, so canLoad never looks for them in another MIB.
        DEFINED_IMPORTS.add("NetworkAddress");
        DEFINED_IMPORTS.add("IpAddress");
        DEFINED_IMPORTS.add("Gauge");
        DEFINED_IMPORTS.add("Counter");
        DEFINED_IMPORTS.add("TimeTicks");
        DEFINED_IMPORTS.add("Opaque");

        DEFINED_IMPORTS.add("iso");
        DEFINED_IMPORTS.add("ccitt");
        DEFINED_IMPORTS.add("joint-iso-ccitt");

        DEFINED_IMPORTS.add("Counter32");
        DEFINED_IMPORTS.add("Counter64");
        DEFINED_IMPORTS.add("Gauge32");
        DEFINED_IMPORTS.add("Integer32");
        DEFINED_IMPORTS.add("TimeTicks");
        DEFINED_IMPORTS.add("Unsigned32");

        DEFINED_IMPORTS.add("INTEGER");   //PrimitiveType
        DEFINED_IMPORTS.add("OBJECTIDENTIFIER");    //PrimitiveType
        DEFINED_IMPORTS.add("OCTETSTRING");   //PrimitiveType
        DEFINED_IMPORTS.add("BITS");  //PrimitiveType
        
    }

    MIBDefinition (String name) {
        this.name=name;
    }
    
    /**
     * Ueberprueft alle ObjectTypes mit RowStatus, ob einer ihrer Indizes von ihnen abstammt und beschreibbar ist.
     * @return Textuelle Ausgabe aller betroffenen Eintraege
     */
    String checkRowStatusEntries() {
        Attribute attribute;
    	
        StringBuilder buffer=new StringBuilder();
        for(Enumeration<Attribute> e=nameToAttribute.elements();e.hasMoreElements();) {
            attribute=e.nextElement();
            if (attribute instanceof ObjectType) {
              ObjectType parentObjectType=(ObjectType)attribute;
              if(parentObjectType.containsRowStatus()) {//Nur ueberpruefen, wenn RowStatus enthalten ist 
                  List indexList=parentObjectType.getIndexList();
                  if (indexList!=null) {
                    for(Iterator i=indexList.iterator();i.hasNext();) {
                        String indexName=(String)i.next();
                        // Requires owner to be set by performAssignment first; the index must
                        // resolve, because the result is dereferenced without a check.
                        ObjectType objectType=owner.getObjectType(name, indexName);
                        if (objectType.isParent(parentObjectType) && objectType.isWriteable()) {
                          // Each hit adds a line like "MIB::entryName: indexName"; with no hits
                          // the result is an empty string.
                          buffer.append(parentObjectType.getFullyQualifiedName() + ": " + objectType.getName() + "\n");
                        }
                    }
                  }
              }
            }
        }
        return buffer.toString();
    }
    
    public Mib getOwner() {
        return owner;
    }
    
    public void setOwner(Mib owner) {
        this.owner=owner;
    }
    
    public String getName() {
        return name;
    }

    
    /**
     * Liste der Attribute, Ungeordnet
     */
    public Enumeration<Attribute> getAttributeEnumeration() {
        // Enumerates the live table in no defined order.
        return nameToAttribute.elements();
    }

    /**
     * Setzt den Owner und verknuepft alle MibAttribute mit ihrem Parent bzw. TrapTypes mit ihrem Enterprise-Knoten.<br>
     * Alle referenzierten <code>Attribute</code> muessen dabei verfuegbar und bereits geladen sein.
     * @param mibDef Mib, welche die MIBDefinition verwaltet.
     */
    void performAssignment(Mib mibDef) {
        Attribute     attribute;
        MibAttribute  mibAttribute;
        //Owner setzen und Kinder/Parents initialisieren
        setOwner(mibDef); //Referenz herstellen
        for(Enumeration<Attribute> e=nameToAttribute.elements();e.hasMoreElements();) {
            attribute=e.nextElement();
            if (attribute instanceof MibAttribute) {
                mibAttribute=(MibAttribute)attribute; 
                String parentAttribute=mibAttribute.getParentName();//Parent ueber this Namespace aufloesen
                if (parentAttribute!=null) {
                    // The parent must resolve locally or through an already loaded imported MIB,
                    // otherwise parent is null and the call below fails.
                    MibAttribute parent=getMibAttribute(mibDef, parentAttribute);
                    parent.addEntry(mibAttribute);//attribute ist Kind des Parents
                    mibAttribute.setParent(parent);
                } else {
                	// A trap type without a parent is only registered as a child of its enterprise
                	// node; its own parent stays unset.
                	if (mibAttribute instanceof TrapType) //Enterprise in Kind-Attribute eintragen
                	    getMibAttribute(mibDef, ((TrapType)mibAttribute).getEnterprise()).addEntry(mibAttribute);//TrapTypes haben immer nur ein Enterprise-Node
                }
            }
        }
    }

    
    /**
     * Prueft die Semantik des Namensraums: Enterprises, Parents, Indizes und Syntaxen muessen lokal definiert,
     * importiert oder vordefiniert sein.<br>
     * Nicht verwendete sowie vordefinierte Importe werden dabei entfernt.
     * @param properties Konfiguration der Anwendung.
     * @throws SemanticMIBException Falls referenzierte Objekte weder existieren noch importiert sind
     */
    void semanticTestAndRemoveUnusedImports(Properties properties) throws SemanticMIBException {
        // Starts with every import; each name found in use is removed, and whatever is left is
        // dropped from importObjects at the end.
        Set unusedImports = new HashSet(), //Importe, die (noch) nicht verwendet werden
            typeObjects   = new HashSet();
        
        unusedImports.addAll(importObjects.keySet());//Alle Imports hinzufuegen, verwendete werden herausgenommen! 

        Attribute attribute;
        for(Enumeration<Attribute> e=nameToAttribute.elements();e.hasMoreElements();) {
            attribute=e.nextElement();
            //Enterprise von TrapType pruefen
            if (attribute instanceof TrapType) {
                String enterprise = ((TrapType)attribute).getEnterprise();
                // A trap type must name an enterprise; local, imported or root-node names are
                // accepted.
                if (enterprise==null)
                    throw new SemanticMIBException("TrapType <" + attribute.getFullyQualifiedName() + "> Enterprise is NULL");
                    if(!containsAttribute(enterprise)) {//Nicht in der Lokalen MIBDefinition enthalten
                        if (importObjects.get(enterprise)==null) {//F1.1 Enterprise nicht bekannt/importiert 
                        	if (!isRootNode(enterprise))//root-Nodes iso etc sind vordefinierte Enterprise-Nodes
                        		throw new SemanticMIBException("TrapType <" + attribute.getFullyQualifiedName() + ">, Could not find enterprise <" + enterprise +
                        			">: neither locally defined nor imported");
                        } else 
                            unusedImports.remove(enterprise);
                    }
                // The parent, syntax and index checks below never apply to trap types.
                continue;//TrapTypes werden nicht weiter geprueft
            } 
            if (attribute instanceof ObjectType) {//Syntax ueberpruefen, ob sie verwendet wird
                String syntax =((ObjectType)attribute).getSyntax().getName();//Syntax
                if (importObjects.get(syntax)!=null)//Syntax vor etwaiger Ueberschreibung durch lokal definierten Namen pruefen, lokaler Name; erst spaeter ueberpruefen, ob auch lokal definiert!!!
                    unusedImports.remove(syntax);
                typeObjects.add(syntax);//vorerst einfach hinzufuegen
            }
            if (attribute instanceof MibAttribute) {//Parent verfuegbar?
                //Parent pruefen
                String parentAttributeName=((MibAttribute)attribute).getParentName();
                // Every non-trap MibAttribute must have a parent; only trap types may lack one,
                // which performAssignment relies on.
                if (parentAttributeName==null) 
                    throw new SemanticMIBException("Attribute <" + attribute.getFullyQualifiedName() + "> Parent is NULL");
                if(!containsAttribute(parentAttributeName))//Nicht in der Lokalen MIBDefinition enthalten
                    if (importObjects.get(parentAttributeName)==null) { //F1.1 Parent nicht bekannt
                        if (!isRootNode(parentAttributeName))//F1.3 rootnode ??? (iso) 
                        	throw new SemanticMIBException("Attribute <" + attribute.getFullyQualifiedName() + ">, Could not find parent <" + parentAttributeName +
                    			">: neither locally defined nor imported");
                    } else 
                        unusedImports.remove(parentAttributeName);
            }
            //Index ueberpruefen und aufloesen
            if (attribute instanceof ObjectType  ) {
                List indexList=((ObjectType)attribute).getIndexList();
                if (indexList!=null) {
                    for(Iterator j=indexList.iterator();j.hasNext();) {
                        String indexName=(String)j.next();
                        // As with parents, an index may be local, imported or a root node; only
                        // imported ones keep their import alive.
                        if(!containsAttribute(indexName))//Nicht in der Lokalen MIBDefinition enthalten
                            if (importObjects.get(indexName)==null) { //F1.1 Index nicht bekannt
                                if (!isRootNode(indexName))//F1.3 rootnode ???
                                    throw new SemanticMIBException("Attribute <" + attribute.getFullyQualifiedName() + ">, Could not find Index <" + indexName + 
                                    		">: neither locally defined nor imported");
                            } else 
                                unusedImports.remove(indexName);
                    }
                }
            }
        }

        // Removing through the key set view shrinks importObjects itself; afterwards only imports
        // that are used and not predefined remain, and canLoad and usesMIBDefinition see this
        // reduced set.
        importObjects.keySet().removeAll(unusedImports);//Nur Importe, welche Verwendung haben, werden uebernommen
        importObjects.keySet().removeAll(DEFINED_IMPORTS);//Alle Vordefinierten (internen) Objecte nicht beruecksichtigen

        
        //Syntax ueberpruefen
        for(Object o:typeObjects) {
            String syntax=o.toString();
            // Checked against the pruned imports: a syntax passes if it is predefined, locally
            // defined, or imported, since a syntax in use kept its import above.
            if (!isAsn1Type(syntax))//nicht bekannter re-Name (native Type)
               if (getAttribute(syntax)==null)//oder dieser wurde nicht im eigenen Namespace definiert
                       if (importObjects.get(syntax)==null) {//oder Namespace von Syntax wurde nicht importiert
                           throw new SemanticMIBException("MIB: "+getName() +", TextualConvention not defined: "+syntax);
                       }
        } 
        
    }
    
    private static boolean isAsn1Type(String o) {
        return  DEFINED_IMPORTS.contains(o);
    }
    

    /**
     * Ueberprueft, ob die importierten Namensraeume und Attribute in der Mib vorhanden sind.
     * @param owner MIBS, in dem die Namensraeume geladen sein muessen
     * @throws MibException Falls ein <b>importierter Namensraum</b> nicht vorhanden/definiert ist oder deren Attribute nicht existieren.
     */
    void canLoad(Mib owner) throws MibException {
        HashSet v = new HashSet();
        String objectName, namespace;
        
        // Checks whatever imports remain, so after the semantic check unused imports no longer
        // need to exist. A missing MIB raises MIBNotFoundException, while a missing name in a
        // present MIB raises a plain MibException.
        for(Iterator j=importObjects.keySet().iterator();j.hasNext();) {
            objectName=(String)j.next();
            namespace=getNamespace(objectName);
            
            if (!owner.containsMIB(namespace))//Namensraum nicht vorhanden
                throw new MIBNotFoundException(getName(),namespace, objectName);
           if (!owner.containsAttribute(namespace , objectName))//Namensraum/Attribute nicht vorhanden
                throw new MibException(getName() + ": Required Import <" + objectName + "> in <" + namespace + ">-MIB not found");
           v.add(objectName);
        }
    }

    private static boolean isRootNode(String name) {
        return Mib.isRootNode(name);
    }
    
    /**
     * @param name Attributename
     * @return TRUE, wenn ein Attribute innerhalb dieser Namensraumdefintion definiert ist
     */
    public boolean containsAttribute(String name) {
        return getAttribute(name)!=null;
    }

    /**
     * Liefert ein Attribute gemaess dem Namen zurueck
     * @param name Attributename
     * @return das lokal definierte Attribute oder null.
     */
    public Attribute getAttribute(String name) {
        return nameToAttribute.get(name);
    }

    
    /**
     * Gibt das bezueglich des OIDs gefundene MibAttribute zurueck.
     * Dieses MibAttribute muss innerhalb dieser MIBDefinition definiert und geladen sein 
     * @param o Zu suchendes MibAttribute ("OID")
     * @return Gefunder MibAttribute-Objekt oder einfach NULL
     */
    MibAttribute getMibAttribute(Oid o) {
        Attribute mibNode;
        MibAttribute mibAttribute;
        // Linear scan over all attributes; if two share an OID, which one is returned depends on
        // Hashtable order.
        for(Enumeration e=nameToAttribute.keys();e.hasMoreElements();) {
            mibNode= nameToAttribute.get(e.nextElement());
            if (mibNode instanceof MibAttribute) {
                mibAttribute = (MibAttribute) mibNode;
                if (mibAttribute.getObjectId().equals(o))
                    return mibAttribute;
            }
        } 
        return null;
    }

    /**
     * Liefert ein MibAttribute des uebergebenen Namens zurueck; zuerst lokal, sonst ueber den importierten Namensraum.
     * @param name Name des MibAttribute.
     * @return das rueckgegeben Attribute oder null
     */
    public MibAttribute getMibAttribute(Mib owner, String name) {
        // Local names win over imports; for a name that is not imported, the namespace passed on
        // is null.
        MibAttribute mibAttribute = getMibAttribute(name);
        if (mibAttribute == null) 
        	mibAttribute = owner.getMibAttribute(new ObjectName(name, getNamespace(name)));
        return mibAttribute;
    }

    /**
     * Liefert den Namensraum, aus dem der uebergebene Name importiert wurde.
     * @param name importierter Name
     * @return Namensraum oder null, falls nicht importiert
     */
    String getNamespace(String name) {
        return  importObjects.get(name);
    }
    
    /**
     * Liefert das lokal definierte MibAttribute des uebergebenen Namens zurueck.
     * @param name Name des Attributs relativ zu dieser MIB-Definition.
     */
    public MibAttribute getMibAttribute(String name) {
        // Throws ClassCastException if the local attribute with this name is not a MibAttribute.
        return (MibAttribute)getAttribute(name);
    }
    
    void setImports(Hashtable imports) {
        String key;
        for(Iterator i=imports.keySet().iterator(); i.hasNext(); ) {
            key = (String) i.next();
            addImport(key, (String)imports.get(key));
        }
    }
    
    /**
     * Fuegt Name-Namensraum Paare hinzu (eines = ein mibDefName::exportiertes_Objekt)
     * @param name Name des importierten Objektes
     * @param value Namenraum des referenzierten Objektes
     */
    void addImport(String name,String value){
    	
    	//Namensraumnamen konvertieren
    	//RFC1213
    	if (value.equals("RFC1213-MIB")) { //Mapping "RFC1213-MIB" => "SNMPv2-SMI", "IF-MIB" bzw. "SNMPv2-TC"
    		// E.g. mib-2 from RFC1213-MIB maps to SNMPv2-SMI, ifIndex to IF-MIB, and any other
    		// name to SNMPv2-TC.
    		if (name.equals("mib-2")) value="SNMPv2-SMI";
    		else if (name.equals("ifIndex")) value="IF-MIB";
    		                               else value="SNMPv2-TC";
    	} else {
		    //RFC1155
		    if(value.equals("RFC1155-SMI"))//Mapping RFC1155-SMI => SNMPv2-SMI
		        value="SNMPv2-SMI";
    	}
	   	
    	// A name imported twice keeps only the last namespace.
    	importObjects.put(name,value);
    }
    
    /**
     * Gibt die Importe als Liste aus
     * @return Die Namen der Importe
     */
    List getImportList() {
        // Returns a copy, so changing the list does not change the imports.
        List list = new ArrayList();
        list.addAll(importObjects.keySet());
        return list;
    }
    
    /**
     * Jeder der uebergebenen Namensraeume wird getestet. 
     * @param namespaces Zu testende Namensraeume
     * @return True, genau dann wenn einer der uebergebenen Namensraeume verwendet wird
     */
    public boolean usesMIBDefinition(String[] namespaces) {
        // An empty array yields false.
        for(int i=0; i<namespaces.length; i++)
          if (usesMIBDefinition(namespaces[i])) return true;
        return false;
    }
    
    /**
     * Verwendet diese MIBDefinition einen bestimmten Namensraum in ihren Importen?
     * @param name zu testender Namensraum ("MIB-Namen")
     * @return True, genau dann wenn der uebergebene Namensraum in den Importen vorhanden ist 
     *          (es ist egal ob der Namensraum wirklich verwendet wird)
     */
    public boolean usesMIBDefinition(String name) {
        // Checks namespaces, not object names; after the semantic check only the namespaces of
        // used, non-predefined imports remain.
        return importObjects.containsValue(name);
    }
    
    /**
     * Fuegt ein Attribute unter seinem Namen hinzu; Root-Nodes werden nicht hinzugefuegt.
     * Achtung: Ist der Name bereits vergeben, wird eine IllegalArgumentException geworfen.
     * @param mibNode Das Attribute (MibNode), welches hinzgefuegt werden soll. 
     */
    void addEntry(Attribute mibNode){
        // Root nodes are skipped silently. On a duplicate, put has already replaced the earlier
        // attribute before the exception is raised.
        if (!isRootNode(mibNode.getName()))
           if (nameToAttribute.put(mibNode.getName(), mibNode)!=null)
               throw new IllegalArgumentException("Attributename is doubled declared: "+mibNode.getName());
    }
    
    public String toString(){
        StringBuffer buffer = new StringBuffer("MIBName: ");
        buffer.append(name);
        buffer.append("\n").append("NameToAttribute: ").append(nameToAttribute.toString()); 
        buffer.append("\n").append("Imported: ").append(importObjects.toString());
        buffer.append("\n");
        return buffer.toString();
    }
}
