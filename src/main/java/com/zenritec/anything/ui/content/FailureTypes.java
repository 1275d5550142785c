/*
 * Maps the failure codes exchanged as lowercase strings to enum constants and back; any unmatched
 * or null string becomes CANCELED.
 */
package com.zenritec.anything.ui.content;

public enum FailureTypes {
    CANCELED("canceled"),
    RESTRICTED("restricted"),
    DENIED("denied"),
    ERROR("error");

    public String getValue() {
        return m_value;
    }

    protected String m_value;

    private FailureTypes(String value) {
        this.m_value = value;
    }

    /**
     * Matches the code exactly and case-sensitively, so "Denied" finds nothing and yields
     * CANCELED.
     */
    public static FailureTypes getFailureTypeForString(String value) {
        for(FailureTypes type : values()) {
            if(type.getValue().equals(value))
                return type;
        }
        return CANCELED;
    }
}
