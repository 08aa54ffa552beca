package com.renvaza.detection.rules.parser;

import com.renvaza.detection.rules.xml.XmlHelper;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;

/**
 *
 * Der Parser ist ein Singleton.
 */
public class Parser extends AbstractParser {

    /**
     * Eine Menge von Parseables befindet sich in dieser Liste also
     * z. B. "RuleParser", "ExclusiveConditionParser" und der "MessageParser"
     */
    private List< AbstractParser > parseables;

    /**
     * Statische Instanz des Parsers.
     * Es kann nur eine Instanz geben.
     */
    private static Parser Instance;

    /**
     * Konstruktor des Parsers.
     */
    private Parser() {
    }

    /**
     * Each constructor loads exactly one document and publishes it through the static document
     * list shared by all parsers.
     */
    private Parser( File file ) {
        ArrayList< Document > documentList = new ArrayList< Document >();
        Document doc = loadDocument( file );
        documentList.add( doc );
        setDocuments( documentList );
    }

    private Parser( String path ) {
        ArrayList< Document > documentList = new ArrayList< Document >();
        Document doc = loadDocument( path );
        documentList.add( doc );
        setDocuments( documentList );
    }

    private Parser( InputStream in ) {
        ArrayList< Document > documentList = new ArrayList< Document >();
        Document doc = loadDocument( in );
        documentList.add( doc );
        setDocuments( documentList );
    }

    /**
     * @return eine Liste aller Parseables aus dem Parser.
     */
    public List< AbstractParser > getParseables() {
        return parseables;
    }

    /**
     * Must be set before parse or readParseableRule, which both iterate this list.
     */
    public void setParseables( List< AbstractParser > parseables ) {
        this.parseables = parseables;
    }

    /**
     * Methode um die Parser Instanz zu bekommen
     *
     * @param rulesFilePath Pfad zur Datei rules.xml
     * @return Parser-Objekt
     */
    public static Parser getInstance( File rulesFilePath ) {
        // Once an instance exists, the argument is ignored and the existing instance is returned,
        // with the document it loaded first.
        if ( Instance == null )
            Instance = new Parser( rulesFilePath );
        return Instance;
    }

    /**
     * Methode um die Parser Instanz zu bekommen
     *
     * @param rulesFilePath Pfad zur Datei rules.xml
     * @return Parser-Objekt
     */
    public static Parser getInstance( String rulesFilePath ) {
        if ( Instance == null )
            Instance = new Parser( rulesFilePath );
        return Instance;
    }

    /**
     * Methode um die Parser Instanz zu bekommen
     *
     * @param in Eingabestrom der Regeldatei
     * @return Parser-Objekt
     */
    public static Parser getInstance( InputStream in ) {
        if ( Instance == null )
            Instance = new Parser( in );
        return Instance;
    }

    /**
     * Drops the singleton so that the next getInstance call loads a new document.
     */
    public static void returnInstance() {
        Instance = null;
    }

    /**
     * Methode um einen spezifischen Parser zu bekommen.
     * Der Parser muss von "AbstractParseableRule" ableiten, dann
     * kann er als "Parseable" Object zurückgegeben werden.
     *
     * @return Parseable oder null, wenn keiner vorhanden ist
     */
    public AbstractParseableRule readParseableRule() {
        // Returns the first AbstractParseableRule in list order, or null.
        for ( AbstractParser a : parseables ) {
            if ( a instanceof AbstractParseableRule ) {
                return ( AbstractParseableRule ) a;
            }
        }
        return null;
    }

    /**
     * Methode um alle geladenen Dokumente zu parsen.
     */
    @Override
    public void parse() {
        // Each sub-parser parses the shared documents in list order. The list is then replaced by
        // a new list in the same order.
        List< AbstractParser > p = new ArrayList< AbstractParser >();
        for ( AbstractParser a : parseables ) {
            a.parse();
            p.add( a );
        }
        setParseables( p );
    }

    /**
     * Eine Hilfsmethode um das übergebene File in ein Dokument einzutragen
     *
     * @param file
     * @return Document
     */
    private Document loadDocument( File file ) {
        return new XmlHelper( file ).getDocument();
    }

    /**
     * Eine Hilfsmethode um den übergebenen Pfad in ein Dokument einzutragen
     *
     * @param path
     * @return Document
     */
    private Document loadDocument( String path ) {
        return new XmlHelper( path ).getDocument();
    }

    private Document loadDocument( InputStream in ) {
        return new XmlHelper( in ).getDocument();
    }
}
