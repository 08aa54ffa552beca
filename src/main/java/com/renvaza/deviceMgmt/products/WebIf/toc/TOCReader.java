package com.renvaza.deviceMgmt.products.WebIf.toc;

import java.io.InputStream;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.sax.SAXSource;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * Reads a table of contents file (see {@link TOC}).
 */
public class TOCReader
{
	/**
	 * @param in the toc file
	 * @return the table of contents
	 * @throws SAXException the file is no well-formed XML or has a DOCTYPE
	 * @throws JAXBException the XML does not map onto the table of contents
	 */
	public TOC buildStructure(InputStream in) throws SAXException, JAXBException
	{
		XMLReader reader;
		try
		{
			SAXParserFactory factory = SAXParserFactory.newInstance();
			// no DOCTYPE, so no external entities
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			reader = factory.newSAXParser().getXMLReader();
		}
		catch(ParserConfigurationException e)
		{
			// Configuration failures, such as a parser that lacks this feature, leave as
			// SAXException, so callers catch one parse error type.
			throw new SAXException(e);
		}
		// JAXB parses through the configured reader rather than opening the stream itself, so the
		// DOCTYPE ban holds.
		return (TOC)JAXBContext.newInstance(TOC.class).createUnmarshaller().unmarshal(new SAXSource(reader, new InputSource(in)));
	}
}
