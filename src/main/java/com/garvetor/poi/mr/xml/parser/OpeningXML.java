/*
 * Holds one day's opening ranges. build sorts them by parsed start time, and a comparison whose
 * start failed to parse is caught and treated as equal.
 */
package com.garvetor.poi.mr.xml.parser;

import com.garvetor.poi.mr.xml.enums.EnumDaysOpenings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class OpeningXML {
	String day;
	List<Range> ranges = new ArrayList<>();
	
	public int getDayValue(){
		return EnumDaysOpenings.getFromString(this.day).getDayValue();
	}
	
	public void build(){
		Comparator<Range> rangeSorter = new Comparator<Range>() {
			public int compare(Range o1, Range o2) {
				try {
					return o1.getStartDate().compareTo(o2.getStartDate());
				} catch (NullPointerException e) {e.printStackTrace(); return 0;}
			}
		};
		Collections.sort(ranges, rangeSorter);
	}
}
