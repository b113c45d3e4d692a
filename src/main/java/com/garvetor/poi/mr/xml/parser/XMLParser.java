package com.garvetor.poi.mr.xml.parser;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Reads the XML strings of a datasheet. Whitespace between tags is dropped, so every child of an
 * element that holds elements is an element.
 */
public class XMLParser {

	private static final NodeList EMPTY_NODE_LIST = new NodeList() {
		@Override
		public Node item(int index) {
			return null;
		}

		@Override
		public int getLength() {
			return 0;
		}
	};

	/**
	 * @return the children of the root element; an empty list for a null, empty or malformed xml
	 */
	public static NodeList getNodes(String xml) {
		try {
			return XMLfromString(xml).getDocumentElement().getChildNodes();
		} catch (Exception e) {
			return EMPTY_NODE_LIST;
		}
	}

	public static Document XMLfromString(String xml) throws Exception {
		String compact = xml.trim().replaceAll(">\\s+<", "><");
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(compact)));
	}
}
