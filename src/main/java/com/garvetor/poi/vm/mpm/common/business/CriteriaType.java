/*
 * Criteria kinds, each with the string it uses on the wire; fromValue maps a string back to its
 * kind, case-sensitively.
 */
package com.garvetor.poi.vm.mpm.common.business;

public enum CriteriaType {
    DB("db"),
    SOURCE("source"),
    NONE("");

    private String criteriaType;

    /**
     * Unmatched input gives NONE: "db" gives DB, while "DB" and null both give NONE.
     */
    public static CriteriaType fromValue(String value) {

        for (CriteriaType criteriaType : values()) {

            if (criteriaType.getCriteriaType().equals(value))
                return criteriaType;
        }

        return NONE;

    }

    CriteriaType(String criteriaType) {
        this.criteriaType = criteriaType;
    }

    public String getCriteriaType() {
        return criteriaType;
    }
}
