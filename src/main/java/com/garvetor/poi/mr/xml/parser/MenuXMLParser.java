/*
 * Reads restaurant menu XML into business objects. getMenuPrices and getPrices walk the element
 * list that XMLParser.getNodes returns and read each element's type, agg, constraint and val
 * attributes; getMenuPrices copies each value into the matching slot of a Prices object. getMenus
 * instead evaluates XPath against the raw string, builds one GM21MenuItem per menus/menu element,
 * and flattens each of its four course sections into one text block. The methods share no state,
 * and each call parses its input anew.
 */
package com.garvetor.poi.mr.xml.parser;

import com.garvetor.poi.mr.xml.business.GM21MenuItem;
import com.garvetor.poi.mr.xml.business.Price;
import com.garvetor.poi.mr.xml.business.Prices;
import com.garvetor.poi.mr.xml.enums.EnumPriceAgg;
import com.garvetor.poi.mr.xml.enums.EnumPriceConstraint;
import com.garvetor.poi.mr.xml.enums.EnumPriceType;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class MenuXMLParser {
	/**
	 * Returns null for null input. Each element's val goes into a Prices slot chosen by type, then
	 * by agg for carte or by constraint for menu. When several elements pick the same slot, the
	 * last one wins, and a menu element with any other constraint sets nothing. Example:
	 * type="carte" agg="min" val="25" sets carteMin to "25". type and agg go through valueOf, so a
	 * value that is not the exact constant name throws IllegalArgumentException, while constraint
	 * goes through EnumPriceConstraint.fromString.
	 */
	public static Prices getMenuPrices(String xml) throws XPathExpressionException {
		if(xml == null) {
			return null;
		}
		List<Price>	weekPrices = new ArrayList<Price>();
		List<Price>	weekendPrices = new ArrayList<Price>();
		List<Price>	cartePrices = new ArrayList<Price>();
		NodeList nodes = XMLParser.getNodes(xml);
		
		Prices prices = new Prices();
		for (int i = 0; i < nodes.getLength(); i++){
			Price price = new Price();
			// Each node is cast to Element, so getNodes must yield only elements here.
			Element element = (Element) nodes.item(i);
			
			if(element.hasAttribute("type")) {
				price.setType(EnumPriceType.valueOf(element.getAttribute("type")));
			}
			if(element.hasAttribute("agg")) {
				price.setAgg(EnumPriceAgg.valueOf(element.getAttribute("agg")));
			}
			if(element.hasAttribute("constraint")) {
				price.setConstraint(EnumPriceConstraint.fromString(element.getAttribute("constraint")));
			}
			if(element.hasAttribute("val")) {
				price.setVal(element.getAttribute("val"));
			}
			
			if(price.getType().equals(EnumPriceType.carte)){
				cartePrices.add(price);
			}else if(price.getType().equals(EnumPriceType.menu) && (price.getConstraint().equals(EnumPriceConstraint.weekDiner)|| price.getConstraint().equals(EnumPriceConstraint.weekLunch))){
				weekPrices.add(price);
			}else if(price.getType().equals(EnumPriceType.menu) && (price.getConstraint().equals(EnumPriceConstraint.weekendDiner)|| price.getConstraint().equals(EnumPriceConstraint.weekendLunch))){
				weekendPrices.add(price);
			}
			
			if(price.getType().equals(EnumPriceType.carte)){
				if(price.getAgg().equals(EnumPriceAgg.min)){
					prices.setCarteMin(price.getVal());
				}else if(price.getAgg().equals(EnumPriceAgg.max)){
					prices.setCarteMax(price.getVal());
				}
			}else if(price.getType().equals(EnumPriceType.menu)){
				if(price.getConstraint().equals(EnumPriceConstraint.weekDiner)){
					prices.setMenuWeekDiner(price.getVal());
				}else if(price.getConstraint().equals(EnumPriceConstraint.weekLunch)){
					prices.setMenuWeekLunch(price.getVal());
				}else if(price.getConstraint().equals(EnumPriceConstraint.weekendDiner)){
					prices.setMenuWeekendDiner(price.getVal());
				}else if(price.getConstraint().equals(EnumPriceConstraint.weekendLunch)){
					prices.setMenuWeekendLunch(price.getVal());
				}
			}
		}
		return prices;
	}
	
	/**
	 * Returns an empty list, not null, for null input. The XPath menus/menu is evaluated from the
	 * document node, so the root element must be named menus. Each menu needs a label child and a
	 * price attribute, because the first label's text and the price are read without checks. The
	 * id attribute is optional and selects the three-argument constructor. When all is false, only
	 * items whose getId() is null are returned.
	 */
	public static List<GM21MenuItem> getMenus(String xml, boolean all) throws XPathExpressionException {
		List<GM21MenuItem> menuItems = new ArrayList<GM21MenuItem>();
		if(xml == null) {
			return menuItems;
		}

		InputSource inputSource = new InputSource(new StringReader(xml));
		XPath xPath = XPathFactory.newInstance().newXPath();
		NodeList mainMenus =(NodeList)xPath.evaluate("menus/menu", inputSource, XPathConstants.NODESET);
		
		if(mainMenus!=null && mainMenus.getLength()> 0){
			for(int i=0;i<mainMenus.getLength();i++) {
				NodeList labels =(NodeList)xPath.evaluate("label", mainMenus.item(i), XPathConstants.NODESET);
				Node menuId = mainMenus.item(i).getAttributes().getNamedItem("id");
				GM21MenuItem menuItem =null;
				if(menuId!=null)
					menuItem = new GM21MenuItem(menuId.getNodeValue(), labels.item(0).getTextContent(), mainMenus.item(i).getAttributes().getNamedItem("price").getNodeValue());
				else
					menuItem = new GM21MenuItem(labels.item(0).getTextContent(), mainMenus.item(i).getAttributes().getNamedItem("price").getNodeValue());

				NodeList descrption =(NodeList)xPath.evaluate("description", mainMenus.item(i), XPathConstants.NODESET);
				// Only the first description element is used, and its text replaces the empty
				// default only when it is non-empty.
				String desctext = "";
				if(descrption != null && descrption.getLength() > 0 && !descrption.item(0).getTextContent().isEmpty())
					desctext = descrption.item(0).getTextContent();

				// Each element child of a course becomes a line, with an optional
				// "#SUPPT#extra#CURRENCY#" marker. Entries are separated by three newlines and
				// courses by one more, and the whole string is trimmed at the end. Other child
				// nodes, such as whitespace text, have no attributes and are skipped.
				NodeList courses =(NodeList)xPath.evaluate("appetizers/courses/course", mainMenus.item(i), XPathConstants.NODESET);
				// Example: a course with children <dish extra="3">Salad</dish> and
				// <dish>Soup</dish> builds "Salad#SUPPT#3#CURRENCY#\n\n\nSoup\n\n\n\n", and the
				// trim at the end cuts this to "Salad#SUPPT#3#CURRENCY#\n\n\nSoup".
				String course = "";
				for(int j=0;j<courses.getLength();j++) {
					for(int k=0;k<courses.item(j).getChildNodes().getLength();k++) {
						if(courses.item(j).getChildNodes().item(k).getNodeType() != Node.ELEMENT_NODE)
							continue;
						// getTextContent joins all descendant text of the child, not only its
						// direct text.
						course +=courses.item(j).getChildNodes().item(k).getTextContent();
						Node supplements = courses.item(j).getChildNodes().item(k).getAttributes().getNamedItem("extra");
						if(supplements != null) {
							course += "#SUPPT#" + supplements.getNodeValue() + "#CURRENCY#";
						}
						course += "\n\n\n";
					}
					course +="\n";
				}
				// The same loop repeats for main courses, desserts and cheeses and reuses the
				// courses variable; only the XPath differs.
				courses =(NodeList)xPath.evaluate("main_courses/courses/course", mainMenus.item(i), XPathConstants.NODESET);
				String main_course = "";
				for(int j=0;j<courses.getLength();j++) {
					for(int k=0;k<courses.item(j).getChildNodes().getLength();k++) {
						if(courses.item(j).getChildNodes().item(k).getNodeType() != Node.ELEMENT_NODE)
							continue;
						main_course +=courses.item(j).getChildNodes().item(k).getTextContent();
						Node supplements = courses.item(j).getChildNodes().item(k).getAttributes().getNamedItem("extra");
						if(supplements != null) {
							main_course += "#SUPPT#" + supplements.getNodeValue() + "#CURRENCY#";
						}
						main_course += "\n\n\n";
					}
					main_course +="\n";
				}

				courses =(NodeList)xPath.evaluate("desserts/courses/course", mainMenus.item(i), XPathConstants.NODESET);
				String dessert = "";
				for(int j=0;j<courses.getLength();j++) {
					for(int k=0;k<courses.item(j).getChildNodes().getLength();k++) {
						if(courses.item(j).getChildNodes().item(k).getNodeType() != Node.ELEMENT_NODE)
							continue;
						dessert +=courses.item(j).getChildNodes().item(k).getTextContent();
						Node supplements = courses.item(j).getChildNodes().item(k).getAttributes().getNamedItem("extra");
						if(supplements != null) {
							dessert += "#SUPPT#" + supplements.getNodeValue() + "#CURRENCY#";
						}
						dessert += "\n\n\n";
					}
					dessert +="\n";
				}

				courses =(NodeList)xPath.evaluate("cheeses/courses/course", mainMenus.item(i), XPathConstants.NODESET);
				String cheeses = "";
				for(int j=0;j<courses.getLength();j++) {
					for(int k=0;k<courses.item(j).getChildNodes().getLength();k++) {
						if(courses.item(j).getChildNodes().item(k).getNodeType() != Node.ELEMENT_NODE)
							continue;
						cheeses +=courses.item(j).getChildNodes().item(k).getTextContent();
						Node supplements = courses.item(j).getChildNodes().item(k).getAttributes().getNamedItem("extra");
						if(supplements != null) {
							cheeses += "#SUPPT#" + supplements.getNodeValue() + "#CURRENCY#";
						}
						cheeses += "\n\n\n";
					}
					cheeses +="\n";
				}
				// Trimming drops the separators left after the last entry and any whitespace that
				// opens the first entry's text.
				menuItem.setDescription(desctext);
				menuItem.setAppetizers(course.trim());
				menuItem.setMain_courses(main_course.trim());
				menuItem.setCheeses(cheeses.trim());
				menuItem.setDesserts(dessert.trim());
				if(all) {
					menuItems.add(menuItem);
				}else {
					if(menuItem.getId() == null) {
						menuItems.add(menuItem);
					}
				}
			}
		}
		return menuItems;
	}
	/**
	 * Maps the attribute labels to enum constants by exact string match, with "WE" selecting the
	 * weekend constraints and "WD" the weekday ones. An attribute that matches no label leaves
	 * that field unset.
	 */
	public static Prices getPrices(String xml) {
		NodeList nodes = XMLParser.getNodes(xml);
		Prices prices = new Prices();
		for (int i = 0; i < nodes.getLength(); i++){
			Element element = (Element) nodes.item(i);
			Price price = new Price();
			if(element.getAttribute("type").equals("menu")) {
				price.type = EnumPriceType.menu;
			}else if(element.getAttribute("type").equals("carte")) {
				price.type = EnumPriceType.carte;
			}
			if(element.getAttribute("agg").equals("min")) {
				price.agg = EnumPriceAgg.min; 
			}else if(element.getAttribute("agg").equals("max")) {
				price.agg = EnumPriceAgg.max;
			}
			if(element.getAttribute("constraint").equals("WE Dinner")) {
				price.constraint = EnumPriceConstraint.weekendDiner;
			}else if(element.getAttribute("constraint").equals("WE Lunch")) {
				price.constraint = EnumPriceConstraint.weekendLunch;
			}else if(element.getAttribute("constraint").equals("WD Dinner")) {
				price.constraint = EnumPriceConstraint.weekDiner;
			}else if(element.getAttribute("constraint").equals("WD Lunch")) {
				price.constraint = EnumPriceConstraint.weekLunch;
			}

		}

		return prices;
	}
}
