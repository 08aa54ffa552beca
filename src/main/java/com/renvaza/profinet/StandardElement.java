/*
 * Base of the element tree that is turned into a DOM. Each element has attribute name/value pairs,
 * ordered children and optional text content, and its tag is the simple class name. getElement
 * builds the DOM recursively: attributes first, then children in list order, then text.
 * TEXT_ID_SET is static and shared by all elements. Every TextId passed through setAttributes is
 * collected there and kept until clearTextIds is called.
 */
package com.renvaza.profinet;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class StandardElement {

	List<StandardElement> children = new ArrayList<StandardElement>();
	String[][] attributes = new String[][] {};
	private String content;
	/**
	 * Other classes add to this set directly as well as through setAttributes.
	 */
	public static Set<String> TEXT_ID_SET = new HashSet<String>();

	/**
	 * Replaces the whole attribute array rather than merging. Only pairs named exactly "TextId"
	 * are recorded.
	 */
	void setAttributes(String[][] attributes) {
		this.attributes = attributes;
		
		for (int i = 0; i < attributes.length; i++) {
			if (attributes[i][0].equals("TextId")) {
				TEXT_ID_SET.add(attributes[i][1]);
			}
		}
	}

	static void clearTextIds() {
		TEXT_ID_SET.clear();
	}
	
	static void printTextId(PrintStream printStream) {
		String[] values = TEXT_ID_SET.toArray(new String[] {});
		// Sorts in natural String order, so "T_B" prints before "T_a".
		Arrays.sort(values);
		
		for (String value : values) {
			printStream.println(value);
		}
	}
	
	static boolean containsTextId(String value) {
		return TEXT_ID_SET.contains(value);
	}

	StandardElement(StandardElement... children) {
		// Copies into an ArrayList because the list from Arrays.asList is fixed-size and addChild
		// would fail on it.
		this.children = new ArrayList<StandardElement>(Arrays.asList(children));
	}

	StandardElement(StandardElement[] children, String[][] attributes) {
		this.children = new ArrayList<StandardElement>(Arrays.asList(children));
		setAttributes(attributes);
	}

	StandardElement(String[][] attributes) {
		setAttributes(attributes);
	}

	StandardElement(String content) {
		this.content = content;
	}

	String[][] getAttributes() {
		return attributes;
	}
	
	/**
	 * Returns the value of the first pair with that name, or null if there is none.
	 */
	String getAttribute(String name) {		
		for (int i = 0; i < attributes.length; i++) {
			if (attributes[i][0].equals(name)) {
				return attributes[i][1];
			}
		}
		
		return null;
	}

	StandardElement[] getChildren() {
		return children.toArray(new StandardElement[children.size()]);
	}

	void addChild(StandardElement standardElement) {
		children.add(standardElement);
	}
	private static boolean isQualifiedName(String name){
		// A name starting with ":" is not treated as qualified, because the index must be greater
		// than 0.
		return name.indexOf(":")>0;
	}
	
	private String getNamespace(String name){
		return name.substring(0,name.indexOf(":"));
	}

	Element getElement(Document document) {
		// Every element, at any depth, gets this namespace.
		Element element = document.createElementNS("http://www.profibus.com/GSDML/2003/11/DeviceProfile", getName());

		// A null element makes this throw a RuntimeException with no message.
		if (element == null) {
			throw new RuntimeException();
		}
		for (int i = 0; i < attributes.length; i++) {
			String key = attributes[i][0];
			String value = attributes[i][1];
			// For "a:b" this calls setAttributeNS("a", "a:b", value), using the prefix as the
			// namespace URI. Keys with the prefixes xmlns, xml or xsi are set without a namespace.
			if(isQualifiedName(key) && !getNamespace(key).equals("xmlns") && !getNamespace(key).equals("xml") && !getNamespace(key).equals("xsi")){
				element.setAttributeNS(getNamespace(key),key,value);
			}else{
				element.setAttribute(key,value);
			}
		}
		
		for (StandardElement standardElement : children) {
			element.appendChild(standardElement.getElement(document));
		}
	
		if (content != null) {
			// The text node is appended after all child elements.
			element.appendChild(document.createTextNode(content));
		}

		return element;
	}

	private String getName() {
		String name = getClass().getName();
		// "com.renvaza.profinet.ModuleItem" becomes "ModuleItem"; a nested class would keep its
		// "Outer$Inner" form.
		name = name.substring(name.lastIndexOf(".") + 1);
		return name;
	}
}
