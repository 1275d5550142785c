/*
 * Maps the media kind strings image, audio and video to constants and back; lookups that match
 * nothing, including null, fall back to IMAGE.
 */
package com.zenritec.anything.ui.content;

public enum MediaTypes {

    IMAGE("image"),
    AUDIO("audio"),
    VIDEO("video");

    public String getValue() {
        return m_value;
    }

    protected String m_value;

    private MediaTypes(String value) {
        this.m_value = value;
    }

    /**
     * Compares case-sensitively, so "Video" returns IMAGE.
     */
    public static MediaTypes getMediaTypeForString(String value) {
        for(MediaTypes type : values()) {
            if(type.getValue().equals(value))
                return type;
        }
        return IMAGE;
    }
}
