package com.renvaza.detection.rules.parser;

import com.renvaza.detection.rules.AbstractFact;
import com.renvaza.detection.rules.AbstractInferenceEngine;
import com.renvaza.detection.rules.ClientTableMap;
import com.renvaza.detection.rules.xml.AbstractXMLElement;
import com.renvaza.detection.rules.xml.ClientTable;
import com.renvaza.detection.rules.xml.IntegerCondition;
import com.renvaza.detection.rules.xml.Message;
import com.renvaza.detection.rules.xml.MibCondition;
import com.renvaza.detection.rules.xml.NoMibCondition;
import com.renvaza.detection.rules.xml.Rule;
import com.renvaza.detection.rules.xml.ServerTable;
import com.renvaza.network.mib.Mib;
import com.renvaza.network.mib.MibException;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Parses rule elements into Rule objects and attaches tables, messages and conditions from the
 * other parsers. It then loads MIB data into the tables and hands itself to the inference engine.
 */
public class RuleParser
        extends AbstractParseableRule
{
    /**
     * Ein AbstractFact-Objekt ist der Fakt, aus dem sich der InferenceEngine
     * die Daten zieht. Davon können unterschiedliche Implementierungen existieren,
     * jedoch muss jedes Fakt von "AbstractFact" ableiten.
     * Jeder Fakt wird mit dem AbstractParser registriert bzw. gesetzt.
     */
    private AbstractFact fact;

    /**
     * Konstruktor.
     */
    public RuleParser()
    {
    }

    /**
     * Die Regeln werden geparst und in Objekte überführt.
     * Diese werden dann alle in eine Liste gespeichert.
     */
    @Override
    public void parse()
    {
        ArrayList< AbstractXMLElement > retList = new ArrayList< AbstractXMLElement >();
        for ( Document doc : getDocuments() ) {

            // One Rule is filled per rule element and replaced by a new one right after it is
            // added.
            Rule currentRule = new Rule();
            NodeList rootNodeList = doc.getElementsByTagName( "rules" );

            Node currentNode = null;
            String enValue = "";
            String levelValue = "";
            String internalNodeValue = "";

            /*
             * Hier wird zuerst nachgeschaut, ob im Root-Element das
             * Attribut enabled auf true gesetzt ist.
             * z. B. <rules enabled="true">
             */
            for ( int i = 0; i < rootNodeList.getLength(); i++ ) {

                // Node type 1 is an element node. Only direct children of a rules element whose
                // enabled attribute is exactly true are read. Rule elements nested deeper are not
                // read.
                if ( rootNodeList.item( i ).getNodeType() == 1 ) {

                    currentNode = rootNodeList.item( i );

                    // attributes des Elements suchen
                    if ( currentNode.hasAttributes() ) {

                        Node attr = currentNode.getAttributes().getNamedItem( "enabled" );
                        if ( attr != null )
                            enValue = attr.getNodeValue();

                    }
                    if ( enValue.equals( "true" ) ) {

                        if ( currentNode.hasChildNodes() ) {

                            NodeList internalNodeList = currentNode.getChildNodes();
                            Node internalCurrentNode = null;

                            for ( int j = 0; j < internalNodeList.getLength(); j++ ) {

                                if ( internalNodeList.item( j ).getNodeType() == 1 ) {

                                    internalCurrentNode = internalNodeList.item( j );
                                    internalNodeValue = internalCurrentNode.getNodeName();

                                    if ( "rule".equals( internalNodeValue ) ) {

                                        if ( internalCurrentNode.hasAttributes() ) {

                                            NamedNodeMap nodeMap = internalCurrentNode.getAttributes();
                                            for ( int k = 0; k < nodeMap.getLength(); k++ ) {

                                                // Type 2 is an attribute node. Attribute names other
                                                // than level, id and message are ignored.
                                                if ( nodeMap.item( k ).getNodeType() == 2 ) {
                                                    Node n = nodeMap.item( k );
                                                    String attr = n.getNodeName();
                                                    if ( "level".equals( attr ) ) {
                                                        
                                                        levelValue = n.getNodeValue();
                                                        currentRule.setLevel( levelValue );
                                                    }
                                                    else if ( "id".equals( attr ) ) {
                                                        currentRule.setRuleId( n.getNodeValue() );
                                                    }
                                                    else if ( "message".equals( attr ) ) {
                                                        currentRule.setMessage( n.getNodeValue() );
                                                    }
                                                }
                                            }
                                        }
                                        
                                        currentRule.setElementName( internalNodeValue );
                                        retList.add( currentRule );
                                        currentRule = new Rule();
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // Removing disabled rules before setElements keeps them out of assemble, loadData and the
        // inference.
        deleteDeactivatedRules( retList );
        setElements( retList );
    }

    @Override
    public void assemble( List< AbstractParser > parser )
            throws Exception
    {
        List< AbstractXMLElement > ruleList = null;
        List< AbstractXMLElement > tableList = new ArrayList< AbstractXMLElement >();

        /**
         * Hier werden die Daten der einzelnen Parser zusammen gemischt,
         * sprich, den Regeln werden die Tabellen und Messageparts zugebunden.
         */
        for ( int i = 0; i < parser.size(); i++ ) {
            // The list must contain a RuleParser, whose elements become ruleList. Every other
            // parser's elements go into tableList.
            AbstractParser a = parser.get( i );
            if ( a instanceof RuleParser )
                ruleList = a.getElements();
            else if ( a instanceof AbstractParser )
                tableList.addAll( a.getElements() );
        }

        // Matching is by rule id. A later ServerTable or Message with the same id replaces an
        // earlier one, while NoMibConditions accumulate.
        for ( AbstractXMLElement a : ruleList ) {
            Rule r = ( Rule ) a;
            for ( AbstractXMLElement b : tableList ) {

                if ( b instanceof ServerTable ) {
                    ServerTable t = ( ServerTable ) b;
                    // Called for each table once per rule, whether or not the ids match.
                    t.setAllSynchronValues();               // Hier werden dann die ClientTables in den ConditionElements
                    // die Variablen gesetzt
                    if ( r.getRuleId().equals( t.getRuleId() ) )
                        r.setServerTable( t );

                }
                else if ( b instanceof Message ) {
                    Message m = ( Message ) b;
                    if ( r.getRuleId().equals( m.getRuleId() ) )
                        r.setMessageElement( m );
                }
                else if ( b instanceof NoMibCondition ) {
                    NoMibCondition s = ( NoMibCondition ) b;
                    s.setSynchronValues();

                    if ( r.getRuleId().equals( s.getRuleId() ) )
                        r.addNoMibCondition( s );
                }
            }
        }
    }

    @Override
    public void preInit( AbstractFact fact )
            throws Exception
    {
        // loadData reads the address and agent from the fact, so the fact must be set first. The
        // fact then receives this parser's element list.
        setFact( fact );
        loadData();
        setFact( fact );
        fact.setElements( getElements() );
    }

    @Override
    public void initialize()
            throws Exception
    {
        // preInit must have run first, otherwise no fact is set.
        if ( fact != null )
            fact.loadFacts();
        else
            throw new RuntimeException( "Fact is not set." );
    }

    private AbstractFact getFact()
    {
        return fact;
    }

    @Override
    public List< Rule > start()
            throws Exception
    {
        // The engine must be an AbstractInferenceEngine. It is told to interpret this parser
        // before inference runs.
        AbstractInferenceEngine i = ( AbstractInferenceEngine ) getInferenceEngine();
        i.setInterpretable( this );
        i.inference();
        return i.getActivatedRules();
    }

    private void setFact( AbstractFact fact )
    {
        this.fact = fact;
    }

    /**
     * Hier werden die Daten in die passende Tabelle geladen.
     * Die Vorgehensweise ist folgende:
     * Zunächst wird geschaut, ob ein mult-table Element vorhanden ist.
     * Ist dies ist der Fall, wird die conditionList nicht mehr beachtet.
     * Die mult-table Elemente bestehen aus Bluprint Tabellen, in den Namen und
     * Values vorkommen. Die Namen bestehen aus mibVariablen, die mit Get-Next-Requests
     * geladen werden. Die Values werden dann in Mem-Tables unterschiedlicher Ebenen
     * gespeichert.
     * Wenn keine mult-tables vorhanden sind, wird einfach nur die conditionList geladen.
     *
     * @throws MibException
     */
    private void loadData()
            throws MibException
    {
        InetSocketAddress addr = getFact().getAddress();
        Set< ClientTableMap > clientMaps = new HashSet< ClientTableMap >();
        List< ServerTable > tabList = new ArrayList< ServerTable >();
        ClientTableMap map = null;

        // Wenn die Tabellen geladen werden soll(true), werden mehrere ClientTables in einer angefordert
        boolean optimizedTableLoading = getOptimizedDataLoadingValue();

        /*
         * Die vorhandenen Regeln (== Rule) werden durchsucht.
         */
        for ( AbstractXMLElement hE : getElements() ) {

            ServerTable h;
            if ( hE instanceof Rule ) {
                h = ( ( Rule ) hE ).getServerTable();
            }
            else
                continue;

            if ( h == null )
                continue;

            h.setAgent( getFact().getAgent() );
            tabList.add( h );
            // Tables without their own address use the fact's address, which the map matching
            // below relies on.
            if ( h.getAddress() == null )
                h.setAddress( addr );

            /**
             * Hier wird geschaut, ob die ClientTableMap des eigentliche
             * ServerTables schon erzeugt wurde. Wenn ja, wird diese
             * verwendet. Wenn nicht, wird sie vorher erzeugt und in
             * der Liste gespeichert.
             */
            for ( ClientTableMap cmap : clientMaps ) {
                // A map is reused when table name, address and optimized loading all match, or
                // when the rule ids match. The && operators bind tighter than ||.
                if ( h.getName().equals( cmap.getServerTableName() ) &&
                        ( h.getAddress().getAddress().equals( cmap.getAddress() ) && optimizedTableLoading )
                        || ( h.getRuleId().equals( cmap.getRuleId() ) ) ) {
                    map = cmap;
                    break;
                }
            }
            // With optimized loading the map is built from the table name and agent only, so rules
            // reading the same table at the same address share one map. Otherwise each map also
            // carries its rule id.
            if ( map == null )
                map = ( optimizedTableLoading ) ?
                        new ClientTableMap( h.getName(), getFact().getAgent() ) :
                        new ClientTableMap( h.getName(), getFact().getAgent(), h.getRuleId() );

            // Rules with client-tables load those tables plus condition and message variables.
            // Other rules load only condition and message variables.
            if ( h.getClientTables().size() != 0 ) {
                        /*
                 * Wenn in der Rule ein <client-tables> Element vorhanden ist, müssen
                 * die Tabellen ausgelesen werden
                 */
                loadServerTable( ( Rule ) hE, map );
            }
            else {
                loadDefaultTable( ( Rule ) hE, h, map );
            }

            clientMaps.add( map );
            // Reset so that the next rule searches again instead of keeping this map.
            map = null;
        }

        // Server tables are built only after every rule has added its variables, since one map can
        // be shared by several rules.
        for ( ClientTableMap cmap : clientMaps ) {
            cmap.createServerTable();
        }

        // Each table takes the joined table of the first map that matches by the same test as
        // above.
        for ( ServerTable h : tabList ) {
            for ( ClientTableMap cmap : clientMaps ) {
                if ( h.getName().equals( cmap.getServerTableName() ) &&
                        ( h.getAddress().getAddress().equals( cmap.getAddress() ) && optimizedTableLoading )
                        || ( h.getRuleId().equals( cmap.getRuleId() ) ) ) {
                    h.setMibTable( cmap.getJoinedMibTable() );
                    break;
                }
            }
        }
    }

    private void loadServerTable( Rule rule, ClientTableMap clientTableMap )
            throws MibException
    {
        for ( ClientTable clientTable : rule.getServerTable().getClientTables() ) {
            clientTableMap.createValue( clientTable.getName(), clientTable.getKey(), clientTable.getValue() );
        }

        /*
         * Hier werden die übrigen MibAttribute der bekannten Tabellen
         * hinzugefügt.
         */
        for ( MibCondition con : rule.getServerTable().getConditions() ) {
            // The operand of an IntegerCondition is also a MIB variable. Its table is found from
            // the parent of its MIB attribute.
            if ( con instanceof IntegerCondition && ( ( ( IntegerCondition ) con ).getOperand() != null ) ) {
                String mibVarName = ( ( IntegerCondition ) con ).getOperand().getName();
                clientTableMap.addMibVar( Mib.getMib().getMibAttribute( mibVarName ).getParent().getName(), mibVarName );
            }
            if ( con.getMibVariable() != null ) {
                clientTableMap.addMibVar( con.getParentName(), con.getMibVariableName() );
            }
        }
        /*
         * Hier werden die Attribute der Message-Argumente der Regel hinzugefügt
         */
        loadMessageVariables( rule, clientTableMap );
    }

    private void loadDefaultTable( Rule rule, ServerTable serverTable, ClientTableMap clientTableMap ) throws MibException
    {
        for ( MibCondition condition : serverTable.getConditions() ) {

            if ( condition.getMibVariable() != null )
                clientTableMap.addMibVar( condition.getParentName(), condition.getMibVariableName() );

        }
        loadMessageVariables( rule, clientTableMap );
    }

    private void loadMessageVariables( Rule rule, ClientTableMap clientTableMap ) throws MibException
    {
        if ( rule.hasMessageElement() ) {
            for ( Message.Arg arg : rule.getMessageElement().getArguments() ) {

                String mibName = arg.getMibName();
                // The argument's MIB name must resolve in the MIB, whose parent names the table to
                // request.
                String parent = Mib.getMib().getMibAttribute( mibName ).getParent().getName();

                clientTableMap.addMibVar( parent, arg.getMibName() );
            }
        }
    }

    /**
     * Hier werden alle Regeln aus der Liste genommen, deren Level auf "disabled"
     * gesetzt ist.
     *
     * @param list Liste, in der alle Regeln stehen.
     */
    private void deleteDeactivatedRules( List< AbstractXMLElement > list )
    {
        for ( int i = 0; i < list.size(); i++ ) {
            if ( list.get( i ) instanceof Rule ) {
                if ( ( ( Rule ) list.get( i ) ).getLevel().equals( Rule.Level.DISABLED ) ) {
                    // Step back after a removal. With disabled rules at indices 2 and 3, removing
                    // index 2 moves the next one to index 2, and i-- makes the loop check it.
                    list.remove( i-- );
                }
            }
        }
    }

    @Override
    public void clearRules()
    {
        // Every element is cast to Rule, which holds because parse only adds Rules. Fired messages
        // and synchronized values are cleared on the rule and its server table.
        for ( AbstractXMLElement a : getElements() ) {
            ( ( Rule ) a ).clearFiredMessage();
            if ( ( ( Rule ) a ).getServerTable() != null )
                ( ( Rule ) a ).getServerTable().clearAllSynchronValues();
            ( ( Rule ) a ).clearAllSynchronValues();
        }
    }

    /**
     * Die Methode liest den Wert für das optimierte Laden von Daten
     * aus den System.properties.
     * Der key ist: com.renvaza.detection.rules.parser.RulesParser.optimizedLoading
     * 
     * @return true/false. Wenn kein Wert gefunden wurde, wird "true" zurückgegeben.
     */
    private boolean getOptimizedDataLoadingValue()
    {
        // Boolean.valueOf gives true only for "true" in any letter case. A missing property
        // defaults to true, and any other value turns optimized loading off.
        return Boolean.valueOf(
                System.getProperties().getProperty(
                "com.renvaza.detection.rules.parser.RulesParser.optimizedLoading",
                "true" ) );

    }
}
