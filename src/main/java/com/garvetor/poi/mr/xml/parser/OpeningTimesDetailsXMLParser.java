/*
 * Turns opening-hours XML into a map from each day attribute to an OpeningDetail with lunch and
 * dinner times formatted like 12h00. parseOpeningsXML builds the days with their ranges sorted by
 * start. getOpeningsObjectList then tests each range against fixed lunch and dinner windows, after
 * joining a range that ends at midnight with the next day's range that starts at midnight.
 */
package com.garvetor.poi.mr.xml.parser;

import com.garvetor.poi.mr.xml.business.OpeningDetail;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class OpeningTimesDetailsXMLParser {

	static final String lunchBegin = "12:00";
	static final String lunchEnd ="14:00";
	static final String dinerBegin ="19:00";
	static final String dinerEnd ="22:00";
	
	public static Map<String,OpeningDetail> getOpeningsObjectList(String xmldata) throws ParseException{

		OpeningsXML openingsOpeningsXML = parseOpeningsXML(xmldata);
		Map<String,OpeningDetail> openingsObject = new HashMap<String, OpeningDetail>();
		SimpleDateFormat output = new SimpleDateFormat("HH'h'mm");
		SimpleDateFormat input = new SimpleDateFormat("HH:mm:ss");

		OpeningDetail currentO = null;
		for (OpeningXML opening : openingsOpeningsXML.openingList ){
			currentO = null;
			for (Range range : opening.ranges){
				
				// These comparisons use the range as read, before the midnight join below changes
				// its end. A range counts for a window when its start or end falls inside it or it
				// spans it. For example, 11:00:00–15:00:00 starts before 12:00 and ends after
				// 14:00, so it counts as lunch. A longer string sorts after its own prefix, so a
				// start of exactly "14:00:00" compares greater than "14:00".
				int startLunchBegin = range.start.compareTo(lunchBegin);
				int startLunchEnd = range.start.compareTo(lunchEnd);
				int endLunchBegin = range.end.compareTo(lunchBegin);
				int endLunchEnd = range.end.compareTo(lunchEnd);
				int startDinerBegin = range.start.compareTo(dinerBegin);
				int startDinerEnd = range.start.compareTo(dinerEnd);
				int endDinerBegin = range.end.compareTo(dinerBegin);
				int endDinerEnd = range.end.compareTo(dinerEnd);
				
				String start;
				String end;
				// a range closing at midnight continues into the next day's range opening at midnight
				if(range.end.equals("24:00:00")){
					// The next day is the day value plus one, modulo 7. The join copies that
					// range's end, so 24:00:00 becomes, for example, 02:00:00, shown as 02h00.
					OpeningXML gt = openingsOpeningsXML.get((opening.getDayValue()+1)%7);
					if(gt != null && !gt.ranges.isEmpty() && gt.ranges.get(0).start.equals("00:00:00")){
						range.end=gt.ranges.get(0).end;
					}
				}
				
				Date dateStartHour = input.parse(range.start);
				Date dateEndHour3;
				dateEndHour3 = input.parse(range.end);
				end = output.format(dateEndHour3);
				start = output.format(dateStartHour);
				
				// An end left at 24:00:00 parses leniently as midnight of the next day and formats
				// as 00h00, so it is written back as 24h00.
				if(end.equals("00h00")){
					end="24h00";
				}
				
				if((startLunchBegin >=0 && startLunchEnd<=0) || (endLunchBegin >=0 && endLunchEnd<=0) || (startLunchBegin <=0 && endLunchEnd >=0)){
					if(currentO == null){
						currentO = new OpeningDetail();
					}
					// A later matching range overwrites an earlier one. A range that spans both
					// windows sets the same times for lunch and dinner, and a day with no matching
					// range gets no map entry.
					currentO.setLunchBegin(start);
					currentO.setLunchEnd(end);
				}
				if((startDinerBegin >=0 && startDinerEnd<=0) || (endDinerBegin >=0 && endDinerEnd<=0) || (startDinerBegin <=0 && endDinerEnd >=0)){
					if(currentO == null){
						currentO = new OpeningDetail();
					}
					currentO.setDinerBegin(start);
					currentO.setDinerEnd(end);
				}
			}
			if(currentO!=null){
				openingsObject.put(opening.day,currentO);
			}
		}
		return openingsObject;
	}

	
	/**
	 * Every child of the root, and every child of those, is cast to Element, so the XML must hold
	 * no other node types such as whitespace text. Any failure is rethrown as ParseException with
	 * offset 0.
	 */
	protected static OpeningsXML parseOpeningsXML(final String data) throws ParseException {

		OpeningsXML openingsXML = new OpeningsXML();

		try {
			Document doc = XMLParser.XMLfromString(data);
			Element root = doc.getDocumentElement();

			NodeList openingNodeList = root.getChildNodes();
			for (int i = 0; i < openingNodeList.getLength(); i++) {

				OpeningXML opening = new OpeningXML();

				Element openingNode = (Element) openingNodeList.item(i);
				opening.day=openingNode.getAttribute("day");

				NodeList rangeNodeList = openingNode.getChildNodes();

				for (int j = 0; j < rangeNodeList.getLength(); j++) {

					Element rangeNode = (Element) rangeNodeList.item(j);
					Range range = new Range();
					range.start=rangeNode.getAttribute("start");
					range.end=rangeNode.getAttribute("end");
					opening.ranges.add(range);
				}
				opening.build();
				openingsXML.openingList.add(opening);
			}

		} catch (Exception e) {
			throw new ParseException(e.getMessage(),0);
		}
		openingsXML.build();
		return openingsXML;
	}
}
