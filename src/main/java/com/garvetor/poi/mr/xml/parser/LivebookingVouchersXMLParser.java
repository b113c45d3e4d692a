/*
 * Builds Voucher objects from XML text, one per node returned by XMLParser.getNodes. Each node
 * becomes a SpecialMenuVoucher, which a fixed series of helpers fills in: attributes first, then
 * name, price, description, attachments and thematics. Child elements are found with
 * getElementsByTagName, which searches all descendants, so each helper takes the first match in
 * document order. Null input returns null, unlike the empty lists of the other parsers.
 */
package com.garvetor.poi.mr.xml.parser;

import com.garvetor.poi.mr.xml.business.Attachment;
import com.garvetor.poi.mr.xml.business.BillDiscountVoucher;
import com.garvetor.poi.mr.xml.business.MenuDiscount;
import com.garvetor.poi.mr.xml.business.SpecialMenuVoucher;
import com.garvetor.poi.mr.xml.business.TreatVoucher;
import com.garvetor.poi.mr.xml.business.Voucher;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;

public class LivebookingVouchersXMLParser {

	public static List<Voucher> getVouchers(String xml) throws XPathExpressionException {
		if (xml==null)
			return null;
		List<Voucher> vouchers = new ArrayList<Voucher>();
		NodeList voucherNodes = XMLParser.getNodes(xml);
		for (int i = 0; i < voucherNodes.getLength(); i++) {
			Element voucherNode = (Element) voucherNodes.item(i);
            Voucher voucher = new SpecialMenuVoucher();
            parseVoucherAttributes(voucher, voucherNode);
			parseName(voucher, voucherNode);
			parsePrice(voucher, voucherNode);
			parseDescription(voucher, voucherNode);
			parseAttachments(voucher, voucherNode);
			parseThematics(voucher, voucherNode);
			// Vouchers keep the order of the input nodes.
			vouchers.add(voucher);
		}
		return vouchers;
	}

	/**
	 * Collects the text of every thematic element under the first thematics element, in document
	 * order. Without a thematics element, the voucher's thematics are not set at all.
	 */
	private static void parseThematics(Voucher voucher, Element voucherNode) {
		NodeList thematicNodes = voucherNode.getElementsByTagName("thematics");
		if (thematicNodes.getLength() > 0) {
			NodeList thematics = ((Element) thematicNodes.item(0)).getElementsByTagName("thematic");
			List<String> thematicList = new ArrayList<String>();

			for (int i = 0; i < thematics.getLength(); i++) {
				String thematicName = thematics.item(i).getChildNodes().item(0).getNodeValue();
				thematicList.add(thematicName);
			}
			voucher.setThematics(thematicList);
		}
	}

	private static Voucher parseVoucherType(Element voucherNode) {
		if (voucherNode.getAttribute("type").equalsIgnoreCase("special_menu"))
			return new SpecialMenuVoucher();
		if (voucherNode.getAttribute("type").equalsIgnoreCase("bill_discount"))
			return new BillDiscountVoucher();
		if (voucherNode.getAttribute("type").equals("menu_discount"))
			return new MenuDiscount();
		if (voucherNode.getAttribute("type").equalsIgnoreCase("treat"))
			return new TreatVoucher();
		return new Voucher();
    }

	/**
	 * Copies id, provider, type and service as raw attribute strings, and parses start and end as
	 * yyyy-MM-dd dates. Each date is parsed in its own try block, so a missing or malformed start
	 * does not stop end from being set. A failure only prints the stack trace and skips that
	 * setter.
	 */
	private static void parseVoucherAttributes(Voucher voucher, Element voucherNode) {
		voucher.setId(voucherNode.getAttribute("id"));
		voucher.setProvider(voucherNode.getAttribute("provider"));
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		try {
			voucher.setStart(dateFormat.parse(voucherNode.getAttribute("start")));
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		try {
			voucher.setEnd(dateFormat.parse(voucherNode.getAttribute("end")));
		} catch (Exception e) {
			e.printStackTrace();
		}
		voucher.setType(voucherNode.getAttribute("type"));
		voucher.setService(voucherNode.getAttribute("service"));
		// Every voucher parsed here is flagged with resa set to true.
		voucher.setResa(true);
	}

	/**
	 * Takes the text node under the first name element found anywhere below the voucher.
	 */
	private static void parseName(Voucher voucher, Element voucherNode) {
		NodeList name = voucherNode.getElementsByTagName("name");
		if (name.getLength() > 0){
			voucher.setName(name.item(0).getChildNodes().item(0).getNodeValue());
        }
	}

	private static void parsePrice(Voucher voucher, Element voucherNode) {
		NodeList price = voucherNode.getElementsByTagName("price");
		if (price.getLength() > 0)
			voucher.setPrice(price.item(0).getChildNodes().item(0).getNodeValue());
	}

	/**
	 * Same pattern as name and price: only the first child node of the first description element
	 * is read.
	 */
	private static void parseDescription(Voucher voucher, Element voucherNode) {
		NodeList description = voucherNode.getElementsByTagName("description");
		if (description.getLength() > 0)
			voucher.setDescription(description.item(0).getChildNodes().item(0).getNodeValue());
	}

	/**
	 * Each child node of the first attachments element becomes one Attachment, built from its
	 * type, url and name attributes, in document order.
	 */
	private static void parseAttachments(Voucher voucher, Element voucherNode) {
		NodeList attachments = voucherNode.getElementsByTagName("attachments");
		if (attachments.getLength() > 0) {
			List<Attachment> attachmentList = new ArrayList<Attachment>();
			for (int i = 0; i < attachments.item(0).getChildNodes().getLength(); i++) {
				Attachment attachment = new Attachment();
				NamedNodeMap attributes = attachments.item(0).getChildNodes().item(i).getAttributes();
				String type = attributes.getNamedItem("type").getNodeValue();
				String url = attributes.getNamedItem("url").getNodeValue();
				String name = attributes.getNamedItem("name").getNodeValue();
				attachment.setType(type);
				attachment.setUrl(url);
				attachment.setName(name);
				attachmentList.add(attachment);
			}
			voucher.setAttachments(attachmentList);
		}
	}

}
