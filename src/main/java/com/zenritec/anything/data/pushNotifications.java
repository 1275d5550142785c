/*
 * Maps each push-notification kind to the string ID returned by id().
 */
package com.zenritec.anything.data;

public enum pushNotifications
{

    CONTENT("10"),
    LIKE("15"),
    YOUTUBE("20"),
    UNKNOWN("1");

    private String id;

    private pushNotifications(String id)
    {
        this.id=id;
    }
    public String id() { return id; }

}
