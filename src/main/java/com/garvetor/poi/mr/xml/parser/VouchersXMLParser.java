/*
 * Builds voucher objects from XML. getVouchers walks each element node that XMLParser.getNodes
 * returns for the input string and picks a voucher class from the element's type attribute. It
 * then fills that one object through a fixed series of helpers for attributes, name, discount,
 * target, exclusions, inclusions, constraints, thematics and price. Each helper reads only the
 * first matching descendant element for its tag. parseVoucherType must run first because discount
 * parsing happens only when the chosen object is a DiscountVoucher. Enum fields are matched
 * case-insensitively and stay unset for unrecognised values.
 */
package com.garvetor.poi.mr.xml.parser;

import com.garvetor.poi.mr.xml.business.BillDiscountVoucher;
import com.garvetor.poi.mr.xml.business.Constraint;
import com.garvetor.poi.mr.xml.business.DiscountVoucher;
import com.garvetor.poi.mr.xml.business.Exclusion;
import com.garvetor.poi.mr.xml.business.Inclusion;
import com.garvetor.poi.mr.xml.business.MenuDiscount;
import com.garvetor.poi.mr.xml.business.SpecialMenuVoucher;
import com.garvetor.poi.mr.xml.business.TreatVoucher;
import com.garvetor.poi.mr.xml.business.Voucher;
import com.garvetor.poi.mr.xml.enums.ConstraintType;
import com.garvetor.poi.mr.xml.enums.DiscountType;
import com.garvetor.poi.mr.xml.enums.ExclusionType;
import com.garvetor.poi.mr.xml.enums.InclusionType;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;

public class VouchersXMLParser {

	/**
	 * Returns null for null input and an empty list when no nodes are found. Each node is cast to
	 * Element, so every node returned must be an element.
	 */
	public static List<Voucher> getVouchers(String arg) throws XPathExpressionException {

		if (arg == null) {
			return null;
		}

		List<Voucher> vouchers = new ArrayList<Voucher>();

		NodeList nodes = XMLParser.getNodes(arg);
		for (int index = 0; index < nodes.getLength(); index++) {

			Element elt = (Element) nodes.item(index);

			Voucher voucher = parseVoucherType(elt);
			parseVoucherAttributes(voucher, elt);
			parseName(voucher, elt);

			if (voucher instanceof DiscountVoucher) {
				parseDiscount((DiscountVoucher) voucher, elt);
			}

			parseTarget(voucher, elt);
			parseExclusions(voucher, elt);
			parseInclusions(voucher, elt);
			parseConstraints(voucher, elt);
			parseThematics(voucher, elt);
			parsePrice(voucher, elt);

			// The raw type string is stored last, so a voucher that fell back to the base Voucher
			// class still records the type value it was built from.
			voucher.setType(elt.getAttribute("type"));

			vouchers.add(voucher);

		}

		return vouchers;

	}

	private static Voucher parseVoucherType(Element elt) {

		Voucher voucher;

		// The comparison ignores case, so "Treat" yields a TreatVoucher. A missing attribute reads
		// as an empty string, which matches no branch and gives a plain Voucher.
		if (elt.getAttribute("type").equalsIgnoreCase("special_menu")) {
			voucher = new SpecialMenuVoucher();
		} else if (elt.getAttribute("type").equalsIgnoreCase("bill_discount")) {
			voucher = new BillDiscountVoucher();
		} else if (elt.getAttribute("type").equalsIgnoreCase("menu_discount")) {
			voucher = new MenuDiscount();
		} else if (elt.getAttribute("type").equalsIgnoreCase("treat")) {
			voucher = new TreatVoucher();
		} else {
			voucher = new Voucher();
		}

		return voucher;

	}

	private static void parseVoucherAttributes(Voucher voucher, Element elt) {

		voucher.setId(elt.getAttribute("id"));
		voucher.setProvider(elt.getAttribute("provider"));

		// start and end must be year-month-day text with dashes. A parse failure prints its stack
		// trace and leaves that field unset, so the rest of the voucher is still parsed.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		try {
			voucher.setStart(sdf.parse(elt.getAttribute("start")));
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			voucher.setEnd(sdf.parse(elt.getAttribute("end")));
		} catch (Exception e) {
			e.printStackTrace();
		}

		voucher.setService(elt.getAttribute("service"));
		// True only for the text "true" in any case; an absent or other value gives false.
		voucher.setResa(elt.getAttribute("resa").equalsIgnoreCase("true"));

	}

	private static void parseName(Voucher voucher, Element elt) {

		// getElementsByTagName searches all descendants, not just direct children. Only the first
		// match is used, and it must contain a text child, because item(0) on its child list is
		// dereferenced directly.
		NodeList nameNodes = elt.getElementsByTagName("name");
		if (nameNodes.getLength() > 0) {
			voucher.setName(nameNodes.item(0).getChildNodes().item(0).getNodeValue());
		}

	}

	private static void parseDiscount(DiscountVoucher voucher, Element elt) {

		NodeList nameNodes = elt.getElementsByTagName("discount");
		if (nameNodes.getLength() > 0) {
			// The first discount element's text is parsed as a float, so "15" gives 15.0. The
			// element must carry a type attribute; a type other than percent or currency leaves
			// the discount type unset.
			voucher.setDiscountValue(Float.parseFloat(nameNodes.item(0).getChildNodes().item(0).getNodeValue()));
			String discountType = nameNodes.item(0).getAttributes().getNamedItem("type").getNodeValue();

			if (discountType.equalsIgnoreCase("percent")) {
				voucher.setDiscountType(DiscountType.percent);
			} else if (discountType.equalsIgnoreCase("currency")) {
				voucher.setDiscountType(DiscountType.currency);
			}

		}

	}

	private static void parseTarget(Voucher voucher, Element elt) {

		NodeList nameNodes = elt.getElementsByTagName("target");
		if (nameNodes.getLength() > 0) {
			voucher.setTarget(nameNodes.item(0).getChildNodes().item(0).getNodeValue());
		}

	}

	private static void parseThematics(Voucher voucher, Element elt) {

		NodeList thematicNodes = elt.getElementsByTagName("thematics");
		if (thematicNodes.getLength() > 0) {

			// Only thematic elements inside the first thematics element are collected, in document
			// order, and each must have a text child.
			NodeList thematicNode = ((Element) thematicNodes.item(0)).getElementsByTagName("thematic");

			List<String> thematics = new ArrayList<String>();
			for (int index = 0; index < thematicNode.getLength(); index++) {
				thematics.add(thematicNode.item(index).getChildNodes().item(0).getNodeValue());
			}

			voucher.setThematics(thematics);

		}

	}

	private static void parseExclusions(Voucher voucher, Element elt) {

		NodeList exclusionNodes = elt.getElementsByTagName("exclusions");
		if (exclusionNodes.getLength() > 0) {

			List<Exclusion> exclusions = new ArrayList<Exclusion>();

			// Every child node of the first exclusions element is treated as an entry and must be
			// an element with a type attribute, since getAttributes returns null for text nodes
			// such as whitespace between tags.
			for (int pos = 0; pos < exclusionNodes.item(0).getChildNodes().getLength(); pos++) {
				Exclusion exclusion = new Exclusion();

				String exclusionType = exclusionNodes.item(0).getChildNodes().item(pos).getAttributes()
						.getNamedItem("type").getNodeValue();
				if (exclusionType.equalsIgnoreCase("beverage")) {
					exclusion.setType(ExclusionType.beverage);
				} else if (exclusionType.equalsIgnoreCase("coffee")) {
					exclusion.setType(ExclusionType.coffee);
				} else if (exclusionType.equalsIgnoreCase("brunch")) {
					exclusion.setType(ExclusionType.brunch);
				} else if (exclusionType.equalsIgnoreCase("extra")) {
					exclusion.setType(ExclusionType.extra);
				} else if (exclusionType.equalsIgnoreCase("menus")) {
					exclusion.setType(ExclusionType.menus);
				}

				// The detail is read two levels down: the entry's first child must itself have a
				// child, whose node value becomes the detail. When either level is empty the
				// detail stays unset and the exclusion is still added.
				if (exclusionNodes.item(0).getChildNodes().item(pos).getChildNodes().getLength() > 0) {
					if (exclusionNodes.item(0).getChildNodes().item(pos).getChildNodes().item(0).getChildNodes()
							.getLength() > 0) {

						exclusion.setDetail(exclusionNodes.item(0).getChildNodes().item(pos).getChildNodes().item(0)
								.getChildNodes().item(0).getNodeValue());
					}
				}

				exclusions.add(exclusion);
			}

			voucher.setExclusions(exclusions);

		}

	}

	private static void parseInclusions(Voucher voucher, Element elt) {

		NodeList inclusionNodes = elt.getElementsByTagName("inclusions");
		if (inclusionNodes.getLength() > 0) {

			List<Inclusion> inclusions = new ArrayList<Inclusion>();

			// Uses the same entry rules as exclusions: each child of the first inclusions element
			// must be an element with a type attribute, and its detail is the value two levels
			// below it.
			for (int pos = 0; pos < inclusionNodes.item(0).getChildNodes().getLength(); pos++) {
				Inclusion inclusion = new Inclusion();

				String inclusionType = inclusionNodes.item(0).getChildNodes().item(pos).getAttributes()
						.getNamedItem("type").getNodeValue();
				if (inclusionType.equalsIgnoreCase("aperitif")) {
					inclusion.setType(InclusionType.aperitif);
				} else if (inclusionType.equalsIgnoreCase("coffee")) {
					inclusion.setType(InclusionType.coffee);
				} else if (inclusionType.equalsIgnoreCase("wine")) {
					inclusion.setType(InclusionType.wine);
				} else if (inclusionType.equalsIgnoreCase("dessert")) {
					inclusion.setType(InclusionType.dessert);
				} else if (inclusionType.equalsIgnoreCase("other")) {
					inclusion.setType(InclusionType.other);
				}

				if (inclusionNodes.item(0).getChildNodes().item(pos).getChildNodes().getLength() > 0) {
					if (inclusionNodes.item(0).getChildNodes().item(pos).getChildNodes().item(0).getChildNodes()
							.getLength() > 0) {
						inclusion.setDetail(inclusionNodes.item(0).getChildNodes().item(pos).getChildNodes().item(0)
								.getChildNodes().item(0).getNodeValue());
					}
				}

				inclusions.add(inclusion);

			}

			voucher.setInclusions(inclusions);

		}

	}

	private static void parseConstraints(Voucher voucher, Element elt) {

		// A null element or voucher leaves the voucher unchanged instead of failing on the lookups
		// below.
		if (elt == null || voucher == null) {
			return;
		}

		NodeList constraintNodes = elt.getElementsByTagName("constraints");
		if (constraintNodes != null && constraintNodes.getLength() > 0) {

			List<Constraint> constraints = new ArrayList<Constraint>();

			for (int pos = 0; pos < constraintNodes.item(0).getChildNodes().getLength(); pos++) {

				Constraint constraint = new Constraint();

				// The name is the node value of the entry's first child. A text child gives its
				// text, while an element child gives null.
				if (constraintNodes.item(0).getChildNodes().item(pos).getChildNodes().getLength() > 0) {
					constraint.setName(constraintNodes.item(0).getChildNodes().item(pos).getChildNodes().item(0)
							.getNodeValue());
				}

				NamedNodeMap nodeMap = constraintNodes.item(0).getChildNodes().item(pos).getAttributes();

				// Every constraint entry must carry a type attribute; unmatched values leave the
				// type unset.
				String constraintType = nodeMap.getNamedItem("type").getNodeValue();
				if (constraintType.equalsIgnoreCase("couple")) {
					constraint.setType(ConstraintType.couple);
				} else if (constraintType.equalsIgnoreCase("no_terrace")) {
					constraint.setType(ConstraintType.no_terrace);
				} else if (constraintType.equalsIgnoreCase("amd")) {
					constraint.setType(ConstraintType.amd);
				} else if (constraintType.equalsIgnoreCase("am_md")) {
					constraint.setType(ConstraintType.am_md);
				} else if (constraintType.equalsIgnoreCase("fixed_menu")) {
					constraint.setType(ConstraintType.fixed_menu);
				} else if (constraintType.equalsIgnoreCase("other")) {
					constraint.setType(ConstraintType.other);
				} else if (constraintType.equalsIgnoreCase("people")) {
					constraint.setType(ConstraintType.people);
				} else if (constraintType.equalsIgnoreCase("time")) {
					constraint.setType(ConstraintType.time);
				}

				// min and max are optional, but when present they must be integer text, or
				// Integer.parseInt throws out of getVouchers.
				if (nodeMap.getNamedItem("min") != null) {
					int min = Integer.parseInt(nodeMap.getNamedItem("min").getNodeValue());
					constraint.setMin(min);
				}

				if (nodeMap.getNamedItem("max") != null) {
					int max = Integer.parseInt(nodeMap.getNamedItem("max").getNodeValue());
					constraint.setMax(max);
				}

				// start and duration share the HH:mm:ss pattern, so a duration of "01:30:00"
				// becomes a Date whose time of day is 01:30:00. Parse failures are swallowed and
				// leave the field unset.
				SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");

				if (nodeMap.getNamedItem("start") != null) {
					try {
						constraint.setStart(sdf.parse(nodeMap.getNamedItem("start").getNodeValue()));
					} catch (Exception e) {
					}

				}

				if (nodeMap.getNamedItem("duration") != null) {
					try {
						constraint.setDuration(sdf.parse(nodeMap.getNamedItem("duration").getNodeValue()));
					} catch (Exception e) {
					}

				}

				// The details array holds the node value of every child of the entry's first
				// child. For example, a first child holding one text node gives a one-element
				// array with that text.
				NodeList detailsNodes = constraintNodes.item(0).getChildNodes().item(pos).getChildNodes();
				if (detailsNodes != null && detailsNodes.getLength() > 0) {

					NodeList details = detailsNodes.item(0).getChildNodes();
					if (details != null && details.getLength() > 0) {

						String[] detail = new String[details.getLength()];
						for (int index = 0; index < details.getLength(); index++) {
							detail[index] = details.item(index).getNodeValue();
						}
						constraint.setDetails(detail);
					}
				}

				constraints.add(constraint);

			}

			voucher.setConstraints(constraints);

		}

	}

	private static void parsePrice(Voucher voucher, Element elt) {

		NodeList nameNodes = elt.getElementsByTagName("price");
		if (nameNodes.getLength() > 0) {
			// The price is kept as the raw text of the first price element, unconverted.
			voucher.setPrice(nameNodes.item(0).getChildNodes().item(0).getNodeValue());
		}

	}

}
