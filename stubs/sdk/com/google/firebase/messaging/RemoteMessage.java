// Stand-in for the push SDK: one push message, its data and its optional notification part.
package com.google.firebase.messaging;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {
    protected final Map<String, String> m_data;
    protected final Notification m_notification;

    /**
     * Takes the data and notification directly, unlike Firebase, whose messages come from a Bundle
     * or its Builder.
     */
    public RemoteMessage(Map<String, String> data, Notification notification) {
        m_data = data != null ? data : new HashMap<String, String>();
        m_notification = notification;
    }

    public Map<String, String> getData() { return m_data; }

    public Notification getNotification() { return m_notification; }

    public static class Notification {
        protected final String m_title;
        protected final String m_body;

        public Notification(String title, String body) {
            m_title = title;
            m_body = body;
        }

        public String getTitle() { return m_title; }

        public String getBody() { return m_body; }
    }
}
