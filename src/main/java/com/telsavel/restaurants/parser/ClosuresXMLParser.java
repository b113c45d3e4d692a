package com.telsavel.restaurants.parser;

import com.garvetor.poi.mr.xml.business.Closure;
import com.garvetor.poi.mr.xml.parser.XMLParser;
import com.telsavel.restaurants.MRO_Application;
import com.telsavel.restaurants.R;
import com.telsavel.restaurants.online.helpers.DateHelper;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Reads closure periods from an XML string through XMLParser.getNodes, where each node is an
 * element with start and end attributes. One method builds a display text with one line per
 * period, using localized from and to labels and dates formatted by DateHelper; the other returns
 * the raw start and end strings as Closure objects. Both keep the node order.
 */
public class ClosuresXMLParser {	
    
    public static String getFormattedClosuresString(final String mXML) {
    	NodeList rNL_closures = XMLParser.getNodes(mXML);
    	String result = "";
    	for(int i = 0; i < rNL_closures.getLength(); i++) {
    		// The newline is added only between periods, so the text has no trailing line break;
    		// no nodes gives an empty string.
    		if(result.length() > 0) {
    			result += "\n";
    		}
    		// Each node is cast to Element, so the list must contain only element nodes.
    		Element element = (Element) rNL_closures.item(i);
    		String str_start = element.getAttribute("start");
    		String str_end = element.getAttribute("end");
    		// Each line reads "<from label> <start> <to label> <end>", with both labels taken from
    		// string resources through the application instance.
    		result = result + MRO_Application.getInstance().getApplicationContext().getResources().getString(R.string.datasheet_closures_from_date) + " " + DateHelper.getFormattedClosureDate(str_start) + " " + MRO_Application.getInstance().getApplicationContext().getResources().getString(R.string.datasheet_closures_to_date) + " " + DateHelper.getFormattedClosureDate(str_end);
    	}
    	return result;
    }
    
    public static List<Closure> getClosuresDate(final String mXML) {
    	NodeList rNL_closures = XMLParser.getNodes(mXML);
    	List<Closure> closures = new ArrayList<Closure>();
    	for(int i = 0; i < rNL_closures.getLength(); i++) {
    		Closure mClosure = new Closure();
    		Element element = (Element) rNL_closures.item(i);
    		// The attribute strings are kept as they are; formatting happens only in
    		// getFormattedClosuresString.
    		mClosure.setStart(element.getAttribute("start"));
    		mClosure.setEnd(element.getAttribute("end"));
    		closures.add(mClosure);
    	}
    	return closures;
    }
}
