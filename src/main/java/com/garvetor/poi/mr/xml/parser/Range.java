/*
 * Holds one opening interval as HH:mm:ss strings, parsed on demand by a shared formatter. A parse
 * failure prints its stack trace and yields null.
 */
package com.garvetor.poi.mr.xml.parser;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Range{
		static SimpleDateFormat sdfHoursMinutesSeconds = new SimpleDateFormat("HH:mm:ss");
		String start;
		String end;
		public Date getStartDate(){
			try {
				return sdfHoursMinutesSeconds.parse(start);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			return null;
		}
		public Date getEndDate(){
			try {
				return sdfHoursMinutesSeconds.parse(end);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			return null;
		}
	}
