/*
 * Turns XML text into a list of Access entries, one candidate per node returned by
 * XMLParser.getNodes. For each node it reads the mode attribute into an EnumAccessMode and takes
 * the text of the first description element. It keeps the entry only when both were found. Null or
 * empty input yields an empty list, not null.
 */
package com.garvetor.poi.mr.xml.parser;

import android.text.TextUtils;

import com.garvetor.poi.mr.xml.business.Access;
import com.garvetor.poi.mr.xml.business.Access.EnumAccessMode;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class AccessXMLParser {

	public static List<Access> getAccessList(String xml) throws Exception {
		List<Access> accessList = new ArrayList<Access>();
		if (!TextUtils.isEmpty(xml)) {
			NodeList accessNodes = XMLParser.getNodes(xml);
			for (int i = 0; i < accessNodes.getLength(); i++) {
				Element accessNode = (Element) accessNodes.item(i);
				Access access = new Access();
				parseAccessMode(access, accessNode);
				parseAccessDescription(access, accessNode);
				// Drops entries whose mode was missing or unrecognised, or whose description had
				// no text; for example, mode="ferry" is skipped.
				if (access.getAccessMode() != null
						&& access.getDescription() != null)
					accessList.add(access);
			}
		}
		return accessList;
	}

	private static void parseAccessMode(Access access, Element accessNode) {
		if (!accessNode.hasAttribute("mode"))
			return;
		String mode = accessNode.getAttribute("mode");
		// Matching ignores case, so "Suburban Train" maps to suburban_train; any other value
		// leaves the mode unset.
		if (mode.equalsIgnoreCase("subway"))
			access.setAccessMode(EnumAccessMode.subway);
		else if (mode.equalsIgnoreCase("bus"))
			access.setAccessMode(EnumAccessMode.bus);
		else if (mode.equalsIgnoreCase("tramway"))
			access.setAccessMode(EnumAccessMode.tramway);
		else if (mode.equalsIgnoreCase("suburban train"))
			access.setAccessMode(EnumAccessMode.suburban_train);
		else if (mode.equalsIgnoreCase("train"))
			access.setAccessMode(EnumAccessMode.train);
		else if (mode.equalsIgnoreCase("car"))
			access.setAccessMode(EnumAccessMode.car);
	}

	private static void parseAccessDescription(Access access, Element accessNode) {
		NodeList description = accessNode.getElementsByTagName("description");
		// Uses the first description descendant; an element with no child nodes leaves the
		// description unset.
		if (description.getLength() > 0
				&& description.item(0).getChildNodes().getLength() > 0)
			access.setDescription(description.item(0).getChildNodes().item(0)
					.getNodeValue());

	}
}
