/*
 * Bare lowercase constants for inclusion kinds, declared without labels or methods.
 */
package com.garvetor.poi.mr.xml.enums;

public enum InclusionType {
	aperitif, coffee, wine, dessert, other
}
