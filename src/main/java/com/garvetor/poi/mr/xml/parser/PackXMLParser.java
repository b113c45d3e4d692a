/*
 * Finds the pack type in a key/value XML list: among elements with key="pack_id" and a value, the
 * last one wins, and its number maps to a PackType.
 */
package com.garvetor.poi.mr.xml.parser;

import com.garvetor.poi.mr.xml.enums.PackType;

import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class PackXMLParser {
	
	private static final String KEY_ATTR = "key";
	private static final String VALUE_ATTR = "value";
	private static final String PACK_ID_KEY = "pack_id";
	
	
	
	/**
	 * Null input, no pack_id element and an unknown value each yield UNDEFINED_PACK, never null.
	 */
	public static PackType getPack(String xml) throws XPathExpressionException {
		if (xml == null) {
			return PackType.UNDEFINED_PACK;
		}
		NodeList nodes = XMLParser.getNodes(xml);
		PackType packType = null;
		for (int i = 0; i < nodes.getLength(); i++) {
			Element element = (Element) nodes.item(i);
			if(element.hasAttribute(KEY_ATTR) && element.getAttribute(KEY_ATTR).equals(PACK_ID_KEY)
					&& element.hasAttribute(VALUE_ATTR)) {
				packType = getPackTypeFromValue(element.getAttribute(VALUE_ATTR));
			}
		}
		if(packType != null) {
			return packType;
		}
		
		return PackType.UNDEFINED_PACK;
	}
	
	
	
	/**
	 * Only 1, 2 and 8 to 13 have their own constant. For example, "9" gives PACK_9, while "3" or
	 * "abc" gives UNDEFINED_PACK, the latter through the caught NumberFormatException.
	 */
	private static PackType getPackTypeFromValue(String packValue) {
		
		try {
			int packTypeValue = Integer.valueOf(packValue);	
			switch(packTypeValue) {
				case 1 : 
					return PackType.PACK_1;
					
				case 2 : 
					return PackType.PACK_2;
					
				case 8 : 
					return PackType.PACK_8;
				
				case 9 : 
					return PackType.PACK_9; 
					
				case 10 : 
					return PackType.PACK_10;
					
				case 11 : 
					return PackType.PACK_11;
							
				case 12 : 
					return PackType.PACK_12;
					
				case 13 : 
					return PackType.PACK_13;
					
				default : 
					return PackType.UNDEFINED_PACK;
					
			}
		}
		catch(NumberFormatException e) {
			return PackType.UNDEFINED_PACK;
		}
		
		
	}

	
}
