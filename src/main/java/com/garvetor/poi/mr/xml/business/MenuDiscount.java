/*
 * Marker subclass of DiscountVoucher that declares no members of its own.
 */
package com.garvetor.poi.mr.xml.business;

public class MenuDiscount extends DiscountVoucher {
}
