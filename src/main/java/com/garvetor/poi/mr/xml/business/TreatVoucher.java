/*
 * Marker subclass of Voucher with no members of its own.
 */
package com.garvetor.poi.mr.xml.business;

public class TreatVoucher extends Voucher {
}
