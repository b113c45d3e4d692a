/*
 * Marker subclass of DiscountVoucher that adds no fields or methods.
 */
package com.garvetor.poi.mr.xml.business;

public class BillDiscountVoucher extends DiscountVoucher {
}
