/*
 * Plain constraint kinds; the names are lowercase and carry no string labels.
 */
package com.garvetor.poi.mr.xml.enums;

public enum ConstraintType {
	couple, no_terrace, amd, am_md, fixed_menu, other, people, time
}
