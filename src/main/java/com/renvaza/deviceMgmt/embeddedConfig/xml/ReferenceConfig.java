/*
 * Loads a reference configuration from XML into a JAXB object tree, checking it against a bundled
 * schema, and then answers queries over that tree: which node names it lists, which MIB group
 * holds a node, and which variable names apply to a node. parseStream sets root and every query
 * reads it, so parsing must come first; the two renaming passes just return when root is unset.
 * Those passes rewrite group, node and attribute names in place, and writeConfig marshals the
 * current tree back out as formatted XML.
 */
package com.renvaza.deviceMgmt.embeddedConfig.xml;

import com.renvaza.deviceMgmt.embeddedConfig.ParseException;
import com.renvaza.deviceMgmt.embeddedConfig.StandardNameMapper;
import com.renvaza.deviceMgmt.embeddedConfig.xml.config.referenceConfig.Attribute;
import com.renvaza.deviceMgmt.embeddedConfig.xml.config.referenceConfig.Node;
import com.renvaza.deviceMgmt.embeddedConfig.xml.config.referenceConfig.ReferenceConfigMib;
import com.renvaza.deviceMgmt.embeddedConfig.xml.config.referenceConfig.ReferenceConfigRoot;
import com.renvaza.network.mib.Mib;
import com.renvaza.network.mib.MibAttribute;

import java.io.InputStream;
import java.io.PrintStream;
import java.net.URL;
import java.util.LinkedList;
import java.util.List;

import javax.xml.XMLConstants;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.sax.SAXSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;

import org.xml.sax.InputSource;

/*
 * Contains the part of xml representing a reference config
 */

public class ReferenceConfig {
    ReferenceConfigRoot root;
	private Schema schema;

    /**
     * Returns the zero-based index of the first MIB group with a node named tableName; for
     * example, a match in the second group returns 1, since pos was incremented once. If no group
     * has the name, an unchecked exception is thrown.
     */
    int getMibPos(String tableName){
    	int pos = 0;

    	for (ReferenceConfigMib config:root.getConfigData().getMIB()) {
			for (Node node:config.getNodes()) {
				if(node.getName().equals(tableName))
					return pos;
			}
			pos++;
		}
    	throw new RuntimeException("not found: " + tableName);
    }

	void parseStream(InputStream inputStream) throws ParseException {
		try {
			JAXBContext context = JAXBContext.newInstance(ReferenceConfigRoot.class);
			Unmarshaller um = context.createUnmarshaller();

			SchemaFactory sf = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI);

			URL schemaURL = XmlConfig.class.getResource("reference_config_xml_schema.xsd");
			// The schema is looked up relative to XmlConfig's package, and setting it on the
			// unmarshaller makes unmarshal fail for any document that does not match it.
			schema = sf.newSchema(schemaURL);

			um.setSchema(schema);

			// parse without resolving external entities or DTDs
			SAXParserFactory spf = SAXParserFactory.newInstance();
			spf.setNamespaceAware(true);
			spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			spf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);

			root = (ReferenceConfigRoot) um.unmarshal(new SAXSource(spf.newSAXParser().getXMLReader(), new InputSource(inputStream)));
		} catch (Exception e) {
			// Any failure while loading the schema, configuring the parser or unmarshalling is
			// wrapped in ParseException; root is assigned only on success, so it keeps its earlier
			// value.
			throw new ParseException(e);
		}
	}

	/**
	 * @param nodeName
	 * @return - name of variables list in order as contained in the config
	 */
	List<String> getVariablenNamesForTable(String nodeName){
		List<String> result = new LinkedList<>();

		for (ReferenceConfigMib config: root.getConfigData().getMIB()) {
			for (Node node:config.getNodes()) {
				String attributeName = node.getName();
				if(attributeName.equals(nodeName)){
					// The list starts with every writeable child of the matching MIB attribute, in
					// MIB order; a missing attribute or child list shows up as the
					// NullPointerException rethrown below.
					MibAttribute mibAttribute = Mib.getMib().getAttribute(nodeName);
					try{
						for(MibAttribute a:mibAttribute.getChildList()){
							if(a.isWriteable()){
								result.add(a.getName());
							}
						}
					}catch(java.lang.NullPointerException e){
						throw new RuntimeException("No attribute found for: "+attributeName);
					}
					// The node's own attributes then adjust that list: INCLUDE appends the name,
					// even when it is already present, and any other type removes its first
					// occurrence. For example, children [a, b] with include c and exclude a give
					// [b, c].
					for (Attribute a:node.getAttributes()) {
						if(a.getType().equals(Attribute.Type.INCLUDE)){
							result.add(a.getName());
						}else{
							result.remove(a.getName());
						}
					}
				}
			}
		}
		return result;
	}

	/**
	 * Collects names in document order across all groups and keeps duplicates.
	 */
	List<String> getNodeNames(){
		List<String> result = new LinkedList<>();

		for (ReferenceConfigMib config: root.getConfigData().getMIB()) {
			for (Node node:config.getNodes()) {
				result.add(node.getName());
			}
		}

		return result;
	}

	void oemize(StandardNameMapper nameMapper) {
		if(root==null)
			return;
		// Names are changed in place: groups through getMibName, and nodes and attributes through
		// getAttributeName. Later name lookups such as getMibPos must therefore use the mapped
		// names.
		for(ReferenceConfigMib m: root.getConfigData().getMIB()){
			m.setName(nameMapper.getMibName(m.getName()));
			for(Node n: m.getNodes()){
				n.setName(nameMapper.getAttributeName(n.getName()));
				for(Attribute a: n.getAttributes()){
					a.setName(nameMapper.getAttributeName(a.getName()));
				}
			}
		}
	}

	void reverseOemize(StandardNameMapper nameMapper) {
		if(root==null)
			return;
		for(ReferenceConfigMib m: root.getConfigData().getMIB()){
			m.setName(nameMapper.getUniveralMibName(m.getName()));
			for(Node n: m.getNodes()){
				n.setName(nameMapper.getUniversalName(n.getName()));
				for(Attribute a: n.getAttributes()){
					a.setName(nameMapper.getUniversalName(a.getName()));
				}
			}
		}
	}

	/**
	 * Writes whatever root currently holds, including names changed by either renaming pass.
	 */
	void writeConfig(PrintStream printstream) throws JAXBException{
		JAXBContext context = JAXBContext.newInstance(ReferenceConfigRoot.class);
		Marshaller m = context.createMarshaller();
		m.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT,true);
		m.marshal(root, printstream);
	}

}
