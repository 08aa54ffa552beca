package com.renvaza.detection.rules.parser;

import com.renvaza.detection.rules.xml.AbstractXMLElement;
import com.renvaza.detection.rules.xml.ExcludedRule;
import com.renvaza.detection.rules.xml.NoMibCondition;
import com.renvaza.detection.rules.xml.PingCondition;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Collects ping and excludedRule children of every rule element as NoMibConditions tagged with
 * their rule id. The result replaces this parser's elements.
 */
public class ExclusiveConditionParser
        extends AbstractParser
{
    /**
     * Konstruktor.
     */
    public ExclusiveConditionParser()
    {
    }

    /**
     * Die Elemente der Regeln werden geparst und in Objekte überführt.
     * Diese werden dann in eine Liste gespeichert.
     */
    @Override
    public void parse()
    {
        ArrayList< AbstractXMLElement > msgList = new ArrayList< AbstractXMLElement >();
        for ( Document doc : getDocuments() ) {

            NoMibCondition msgElement = null;                   //Eine NoMibCondition wird Initialisiert
            // getElementsByTagName finds rule elements at any depth, whatever the enabled
            // attribute of the root says.
            NodeList nodeList = doc.getElementsByTagName( "rule" ); //Die Elemente der Regeln haben den Node-Namen: "rule"
            Node currentNode = null;                            //Der Node des Dokuments wird Initialisiert
            NodeList internalNodeList = null;                             //Die Liste der Child-Elemente des Nodes wird Initialisiert
            Node node = null;

            NamedNodeMap attributes = null;                     //Die Attribute zum Element werden Initialisiert

            String RuleId = "";                                         //Die RuleId wird Initialisiert

            /*
             * Alle Rule-Elemente sind gefüllt, nun müssen die children,
             * also alle ping- und excludedRule-Elemente, gefunden und die Attribute in
             * Objekte überführt werden.
             */
            for ( int i = 0; i < nodeList.getLength(); i++ ) {
                // Node type 1 is an element node.
                if ( nodeList.item( i ).getNodeType() == 1 ) {

                    currentNode = nodeList.item( i );
                    if ( currentNode.hasAttributes() ) {
                        attributes = currentNode.getAttributes();

                        // Disabled rules contribute no conditions.
                        if ( ( attributes.getNamedItem( "level" ).getNodeValue().equals( "disabled" ) ) )
                            continue;

                        if ( attributes.getNamedItem( "id" ) != null )
                            RuleId = attributes.getNamedItem( "id" ).getNodeValue();
                    }
                    if ( currentNode.hasChildNodes() ) {
                        internalNodeList = currentNode.getChildNodes();
                        for ( int j = 0; j < internalNodeList.getLength(); j++ ) {
                            if ( internalNodeList.item( j ).getNodeType() == 1 ) {
                                node = internalNodeList.item( j );
                                if ( internalNodeList.item( j ).getNodeName().equals( "ping" ) ) {
                                    msgElement = parsePingCondition( node );
                                }
                                else if ( internalNodeList.item( j ).getNodeName().equals( "excludedRule" ) ) {
                                    msgElement = parseExcludedRule( node );
                                }
                                /*
                                 * Die NoMibCondition wird der Regel zugeordnet und in die Liste aufgenommen
                                 */
                                if ( msgElement != null ) {
                                    // Only children named ping or excludedRule produce a
                                    // condition. The element name records which of the two it was.
                                    msgElement.setElementName( node.getNodeName() );
                                    msgElement.setRuleId( RuleId );
                                    msgList.add( msgElement );
                                    // Reset so that a following child with another name does not
                                    // add the same condition again.
                                    msgElement = null;
                                }
                            }
                        }
                    }
                }
            }
        }
        setElements( msgList );
    }

    /**
     * Erzeugt aus einem ping-Element eine PingCondition.
     * @param node das ping-Element
     * @return die PingCondition
     */
    private PingCondition parsePingCondition( Node node )
    {
        // The rule-id attribute is stored as the address. Without it the condition is still
        // returned, unset.
        PingCondition pCon = new PingCondition();
        if ( node.hasAttributes() ) {

            Node attr = node.getAttributes().getNamedItem( "rule-id" );
            if ( attr != null ) {
                if ( attr.getNodeName().equals( "rule-id" ) )
                    pCon.setAddress( attr.getNodeValue() );
            }

        }
        return pCon;
    }

    private ExcludedRule parseExcludedRule( Node node )
    {
        // Without a rule-id attribute the excluded id stays unset, but the condition is still
        // returned and added.
        ExcludedRule eRule = new ExcludedRule();
        if ( node.hasAttributes() ) {

            Node attr = node.getAttributes().getNamedItem( "rule-id" );
            if ( attr != null ) {
                if ( attr.getNodeName().equals( "rule-id" ) )
                    eRule.setExcludedRuleId( attr.getNodeValue() );
            }

        }
        return eRule;
    }
}
