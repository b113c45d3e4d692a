package com.garvetor.poi.mr.xml.enums;

/**
 * Days of the opening_times_details XML: the value is its "day" attribute, the day value its place
 * in the week from Monday (0) to Sunday (6).
 */
public enum EnumDaysOpenings {
	MONDAY("mon", 0),
	TUESDAY("tue", 1),
	WEDNESDAY("wed", 2),
	THURSDAY("thu", 3),
	FRIDAY("fri", 4),
	SATURDAY("sat", 5),
	SUNDAY("sun", 6);

	private String value;
	private int dayValue;

	EnumDaysOpenings(String value, int dayValue) {
		this.value = value;
		this.dayValue = dayValue;
	}

	public String getValue() {
		return value;
	}

	public int getDayValue() {
		return dayValue;
	}

	/**
	 * @param stringValue a day attribute, e.g. "mon"
	 * @return the corresponding day, or null for an unknown or null string
	 */
	public static EnumDaysOpenings getFromString(String stringValue) {
		for (EnumDaysOpenings day : EnumDaysOpenings.values()) {
			if (day.value.equals(stringValue)) {
				return day;
			}
		}
		return null;
	}
}
