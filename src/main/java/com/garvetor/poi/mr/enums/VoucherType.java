package com.garvetor.poi.mr.enums;

/**
 * List of all the {@link VoucherType} search criteria
 */
public enum VoucherType implements SearchCriteria {
    /**
     * Vouchers with menu discounts
     */
    MenuDiscount("menu_discount"),
    /**
     * Vouchers with special menu
     */
    SpecialMenu("special_menu"),
    /**
     * Vouchers with bill discounts
     */
    BillDiscount("bill_discount"),
    /**
     * Vouchers with special treats
     */
    Treat("treat");

    /**
     * Lowercase snake_case token sent to the service; the constant names use a different casing.
     */
    private String value;

    VoucherType(String value) {
        this.value = value;
    }

    @Override
    public String getValue() {
        return value;
    }
}
