/*
 * Two discount kinds, percent or currency, with no extra data.
 */
package com.garvetor.poi.mr.xml.enums;

public enum DiscountType {
	percent, currency
}
