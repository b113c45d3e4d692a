/*
 * Lists the parsed days and, after build, indexes them by day value. Duplicate values keep the
 * last day, and get returns null for any day not indexed.
 */
package com.garvetor.poi.mr.xml.parser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OpeningsXML {
	List<OpeningXML> openingList = new ArrayList<>();
	private Map<Integer,OpeningXML> openingMap = new HashMap<>();
	
	public void build(){
		for(OpeningXML o : openingList){
			openingMap.put(o.getDayValue(),o);
		}
	}
	
	public OpeningXML get(int day){
		return openingMap.get(day);
	}
}
