package com.renvaza.detection.rules.parser;

import com.renvaza.detection.rules.xml.AbstractXMLElement;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;

/**
 * Each subclass fills its element list from the documents in parse. The document list is static,
 * so documents set through any instance, such as Parser, are the ones every parser reads.
 */
public abstract class AbstractParser
{
    /**
     * Eine Liste, in der alle extrahierten bzw.
     * geparsten Elemente gespeichert werden.
     */
    private List< AbstractXMLElement > elements = new ArrayList< AbstractXMLElement >();

    /**
     * Eine Menge von allen geparsten Dokumenten befindet sich in dieser Liste.
     */
    private static List< Document > Documents;

    /**
     * Konstruktor.
     */
    public AbstractParser()
    {
    }

    /**
     * @return eine Liste aller Elemente
     */
    public List< AbstractXMLElement > getElements()
    {
        return elements;
    }

    /**
     * @param elements eine Liste der geparsten Elemente
     */
    public void setElements( ArrayList< AbstractXMLElement > elements )
    {
        // Stores the given list itself, and getElements returns that same list.
        this.elements = elements;
    }

    /**
     * Diese Methode muss von den ableitenden Klassen implementiert werden.
     */
    public abstract void parse();

    /**
     * @return eine Liste aller geparsten Dokumente
     */
    public List< Document > getDocuments()
    {
        return Documents;
    }

    /**
     * @param documents eine Liste von geparsten Dokumenten
     */
    public void setDocuments( List< Document > documents )
    {
        Documents = documents;
    }
}
