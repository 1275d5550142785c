/*
 * Reads a like count from an XML query response. A SAX element tree listens for the total_count
 * text under link_stat, and decode returns the parsed value boxed as an Integer.
 */
package com.jalsator.social.facebook;

import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.util.Xml;

import com.jalsator.net.IStringDecoder;

public class FacebookLikeCountXMLDecoder implements IStringDecoder {

    private final static String NAME_SPACE = "http://api.facebook.com/1.0/";
    /**
     * Set from the response's total_count. A response without it returns 0.
     */
    private int m_count;

    public Object decode(String input) throws RuntimeException {

        // Reset on each call because the field outlives a decode, and one instance may decode
        // several responses.
        m_count = 0;

        RootElement root = new RootElement(NAME_SPACE, "fql_query_response");

        root.getChild(NAME_SPACE, "link_stat").getChild(NAME_SPACE, "total_count").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                // A non-numeric body throws NumberFormatException during the parse, and the catch
                // below turns it into a RuntimeException that carries only the message.
                m_count = Integer.parseInt(body);
            }
        });

        try {
            Xml.parse(input, root.getContentHandler());
        } catch (Exception e) {
            throw new RuntimeException(e.getMessage());
        }



        return m_count;
    }
}
