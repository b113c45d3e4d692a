/*
 * Extends Voucher with a float value whose meaning, percentage or amount, comes from the
 * DiscountType beside it, so the two must be read together.
 */
package com.garvetor.poi.mr.xml.business;

import com.garvetor.poi.mr.xml.enums.DiscountType;

/**
 * A voucher giving a discount, as a percentage or an amount.
 */
public class DiscountVoucher extends Voucher {

    /**
     * 0 until set. As a float it keeps only about seven significant digits.
     */
    private float discountValue;
    private DiscountType discountType;

    public DiscountVoucher() {
    }

    public float getDiscountValue() {
        return discountValue;
    }

    public void setDiscountValue(float discountValue) {
        this.discountValue = discountValue;
    }

    public DiscountType getDiscountType() {
        return discountType;
    }

    public void setDiscountType(DiscountType discountType) {
        this.discountType = discountType;
    }
}
