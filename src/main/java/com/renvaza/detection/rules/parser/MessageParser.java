/*
 * Collects the message elements of each rule not marked disabled, across every document in the
 * shared static document list, into one flat list of Message objects tagged with their rule's id.
 * parse walks documents, then rule elements, then their element children, and hands each message
 * element to parseMessage, which reads its text attribute and turns its element children into
 * arguments. The list replaces any earlier result via setElements, and RuleParser.assemble later
 * attaches each Message to the Rule whose id matches.
 */
package com.renvaza.detection.rules.parser;

import com.renvaza.detection.rules.xml.AbstractXMLElement;
import com.renvaza.detection.rules.xml.Message;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class MessageParser
        extends AbstractParser
{
    /**
     * Konstruktor.
     */
    public MessageParser()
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

            Message msgElement = null;
            // getElementsByTagName searches the whole tree, so rule elements at any depth are
            // visited in document order.
            NodeList nodeList = doc.getElementsByTagName( "rule" );
            Node currentNode = null;

            NamedNodeMap attributes = null;
            // Declared once per document, so a rule without an id attribute keeps the id of the
            // rule before it in the same document; before the first id it stays empty.
            String RuleId = "";

            /*
             * Alle Rule-Elemente sind gefüllt, nun müssen die children,
             * also alle Message-Elemente, gefunden und die Attribute in
             * Objekte überführt werden.
             */
            for ( int i = 0; i < nodeList.getLength(); i++ ) {
                // Type 1 is Node.ELEMENT_NODE; text and comment nodes between elements are skipped
                // here and in the inner loops.
                if ( nodeList.item( i ).getNodeType() == 1 ) {
                    currentNode = nodeList.item( i );
                    if ( currentNode.hasAttributes() ) {
                        attributes = currentNode.getAttributes();

                        // Only the exact lowercase value "disabled" skips the rule together with
                        // all of its messages.
                        if ( ( attributes.getNamedItem( "level" ).getNodeValue().equals( "disabled" ) ) )
                            continue;

                        if ( attributes.getNamedItem( "id" ) != null )
                            RuleId = attributes.getNamedItem( "id" ).getNodeValue();
                    }
                    if ( currentNode.hasChildNodes() ) {
                        NodeList internalNodeList = currentNode.getChildNodes();
                        Node internalCurrentNode = null;
                        for ( int j = 0; j < internalNodeList.getLength(); j++ ) {
                            if ( internalNodeList.item( j ).getNodeType() == 1 ) {
                                if ( internalNodeList.item( j ).getNodeName().equals( "message" ) ) {
                                    internalCurrentNode = internalNodeList.item( j );
                                    msgElement = parseMessage( internalCurrentNode );
                                }
                                // msgElement is set only by the message branch and reset right
                                // after it is added, so other child elements never add a second
                                // copy.
                                if ( msgElement != null ) {
                                    msgElement.setElementName( internalCurrentNode.getNodeName() );
                                    msgElement.setRuleId( RuleId );
                                    msgList.add( msgElement );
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
     * Erzeugt aus einem message-Element eine Message samt ihrer Argumente.
     * @param node das message-Element
     * @return die Message
     */
    private Message parseMessage( Node node )
    {
        Message msg = new Message();
        if ( node.hasAttributes() ) {

            // For an attribute node getTextContent returns the attribute's value, which becomes
            // the message text.
            Node attr = node.getAttributes().getNamedItem( "value" );
            if ( attr != null ) {
                msg.setMessage( attr.getTextContent() );
            }

        }
        if ( node.hasChildNodes() ) {

            NodeList internalNodeList = node.getChildNodes();
            Node internalCurrentNode = null;

            for ( int j = 0; j < internalNodeList.getLength(); j++ ) {

                // A fresh Arg per child keeps the attributes of one arg from carrying over into
                // the next.
                Message.Arg arg = new Message.Arg();
                internalCurrentNode = internalNodeList.item( j );

                if ( internalNodeList.item( j ).getNodeType() == 1 ) {

                    // Every element child reaches addArg below, but only arg elements fill the Arg
                    // from attributes; any other element adds an empty Arg.
                    if ( internalNodeList.item( j ).getNodeName().equals( "arg" ) ) {
                        NamedNodeMap attributes = internalCurrentNode.getAttributes();
                        for ( int k = 0; k < attributes.getLength(); k++ ) {

                            Node argNode = attributes.item( k );
                            String nodeName = argNode.getNodeName();

                            // Attributes are matched by exact name and unknown ones are ignored;
                            // the two flags become true only for the exact string "true", so
                            // internalPort="TRUE" leaves isInternalPort false.
                            if ( nodeName.equals( "value" ) ) {

                                if ( argNode != null )
                                    arg.setMibName( argNode.getNodeValue() );

                            }
                            else if ( nodeName.equals( "internalPort" ) )
                                arg.setIsInternalPort( argNode.getNodeValue().equals( "true" ) );

                            else if ( nodeName.equals( "lldpManAddress" ) )
                                arg.setIsLldpManAddress( argNode.getNodeValue().equals( "true" ) );

                            else if ( nodeName.equals( "script" ) )
                                arg.setScript( argNode.getNodeValue() );

                        }
                    }
                    msg.addArg( arg );
                }
            }
        }
        return msg;
    }
}
