/*
 * Converts XML text into Closure objects, one per node from XMLParser.getNodes, copying the start
 * and end attributes as raw strings. Null or empty input gives an empty list, and no entry is
 * filtered or validated.
 */
package com.garvetor.poi.mr.xml.parser;

import android.text.TextUtils;

import com.garvetor.poi.mr.xml.business.Closure;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ClosureXMLParser {

	public static List<Closure> getClosureList(String xml) {
		List<Closure> closureList = new ArrayList<Closure>();
		if (!TextUtils.isEmpty(xml)) {
			NodeList closureNodes = XMLParser.getNodes(xml);
			for (int i = 0; i < closureNodes.getLength(); i++) {
				Closure closure = new Closure();
				Element closureNode = (Element) closureNodes.item(i);
				closure.setStart(closureNode.getAttribute("start"));
				closure.setEnd(closureNode.getAttribute("end"));
				closureList.add(closure);
			}
		}
		return closureList;
	}

}
