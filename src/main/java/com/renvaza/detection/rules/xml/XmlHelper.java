package com.renvaza.detection.rules.xml;

import java.io.File;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

/**
 * Loads the rules XML into a DOM document, from a file, a file path or a stream.
 * A document which cannot be read or is not well-formed is reported by a
 * RuntimeException.
 */
public class XmlHelper {

    /**
     * Set only by a constructor that succeeded, so it is never null on a constructed helper.
     */
    private Document document;

    public XmlHelper(File file) {
        try {
            document = newBuilder().parse(file);
        } catch (Exception e) {
            throw new RuntimeException("Cannot load rules document " + file + ": " + e.getMessage(), e);
        }
    }

    /**
     * A missing or unreadable file surfaces as the RuntimeException naming the path.
     */
    public XmlHelper(String path) {
        this(new File(path));
    }

    public XmlHelper(InputStream in) {
        try {
            document = newBuilder().parse(in);
        } catch (Exception e) {
            throw new RuntimeException("Cannot load rules document: " + e.getMessage(), e);
        }
    }

    public Document getDocument() {
        return document;
    }

    /**
     * A fresh factory for each call, with default settings: not namespace-aware and not
     * validating.
     */
    private static DocumentBuilder newBuilder() throws Exception {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder();
    }
}
