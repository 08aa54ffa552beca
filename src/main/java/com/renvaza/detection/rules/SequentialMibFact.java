package com.renvaza.detection.rules;

import com.renvaza.detection.rules.xml.AbstractXMLElement;
import com.renvaza.detection.rules.xml.Rule;
import com.renvaza.network.snmp.table.SNMPAgent;

import java.net.InetSocketAddress;

/**
 * Der SequentialMibFact fuehrt alle weiteren SNMP Anfragen sequentiell durch.
 */
public class SequentialMibFact extends AbstractFact {

    /**
     * Konstruktor
     */
    public SequentialMibFact()
    {
    }

    /**
     * Konstruktor
     *
     * @param agent SNMP-Agent der Verbindungsherstellung
     */
    public SequentialMibFact( SNMPAgent agent )
    {
        super( agent );
    }

    /**
     * Konstruktor
     *
     * @param agent SNMP-Agent der Verbindungsherstellung
     * @param address Adresse des Geraets
     */
    public SequentialMibFact( SNMPAgent agent, InetSocketAddress address )
    {
        super( agent, address );
    }

    @Override
    public void loadFacts()
            throws Exception
    {
        // Rules are handled one at a time in element order. Elements that are not a Rule, and
        // Rules without a server table, are skipped.
        for ( AbstractXMLElement element : getElements() ) {
            if ( element instanceof Rule ) {
                Rule r = ( Rule ) element;
                if ( r.hasServerTable() ) {
                    // The table is refreshed before its values are processed, and the rule itself
                    // is processed only after its table.
                    r.getServerTable().refreshMibTable();
                    r.getServerTable().processAllSynchronized();
                    r.processAllSynchronized( getAgent() );
                }
            }
        }
    }

}
