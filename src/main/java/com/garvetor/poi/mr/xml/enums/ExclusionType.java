/*
 * Bare lowercase constants for exclusion kinds, with no labels or methods.
 */
package com.garvetor.poi.mr.xml.enums;

public enum ExclusionType {
    beverage, coffee, brunch, extra, menus
}
