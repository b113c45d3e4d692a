/*
 * Marker subclass of Voucher that adds no fields or methods.
 */
package com.garvetor.poi.mr.xml.business;

public class SpecialMenuVoucher extends Voucher {
}
