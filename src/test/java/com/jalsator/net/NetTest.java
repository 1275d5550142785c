/*
 * Starts a local HTTP server before each test that echoes the request path, without its leading
 * slash, as the response body. get() sends a request through AsyncHttpClient with an
 * HTTPResponseHandler that wraps a Recorder and a decoder, then idles until the recorder logs its
 * finish. The tests check how success, a raw body, an HTTP error and a decoder error reach the
 * handler. Further tests call the JSON decoder, the platform value selector and the two social
 * count decoders directly on good and bad input. The XML test swaps in a JDK SAX parser for
 * android.util.Xml.
 */
package com.jalsator.net;

import android.util.Xml;

import com.jalsator.app.ScreenType;
import com.jalsator.data.AsyncDataHandler;
import com.jalsator.net.json.AbstractJSONDecoder;
import com.jalsator.net.json.JSONObjectPlatformValueSelector;
import com.jalsator.social.facebook.FacebookLikeCountXMLDecoder;
import com.jalsator.social.twitter.TweetCountJSONDecoder;
import com.loopj.android.http.AsyncHttpClient;
import com.sun.net.httpserver.HttpServer;
import com.zenritec.anything.AppHost;

import org.apache.http.client.HttpResponseException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

import java.io.StringReader;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.util.Arrays;

import javax.xml.parsers.SAXParserFactory;

import static org.junit.Assert.*;

/** L1: HTTP responses routed into data handlers, and the decoders on good and bad input. */
@RunWith(RobolectricTestRunner.class)
public class NetTest
{
    private HttpServer m_server;

    static class Recorder extends AsyncDataHandler
    {
        String log = "";
        Throwable error;
        float progress, total;
        @Override public void onStarted() { log += "S"; }
        @Override public void onSucceeded(Object d) { log += "+"; }
        @Override public void onFailed(Throwable e) { error = e; log += "-"; }
        @Override public void onFinished() { log += "F"; }
        @Override public void onProgressChanged(float v, float t, String l) { progress = v; total = t; }
    }

    @Before
    public void serve() throws Exception
    {
        // Port 0 lets the system pick a free port; get() reads it back from getAddress().
        m_server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        m_server.createContext("/", x -> {
            // getPath() returns the path decoded, so the URL-encoded body comes back as the
            // original text.
            byte[] body = x.getRequestURI().getPath().substring(1).getBytes("UTF-8");
            // Any body starting with 'm', such as "missing", gets a 404 with the same body.
            x.sendResponseHeaders(body[0] == 'm' ? 404 : 200, body.length);
            x.getResponseBody().write(body);
            x.close();
        });
        m_server.start();
    }

    @After
    public void stop()
    {
        // Zero means the server stops at once, without waiting for open exchanges.
        m_server.stop(0);
    }

    /** GETs /body (a body starting with 'm' answers 404) and waits for the handler to finish. */
    private Recorder get(String body, IStringDecoder decoder) throws Exception
    {
        Recorder rec = new Recorder();
        new AsyncHttpClient().get("http://127.0.0.1:" + m_server.getAddress().getPort() + "/" + URLEncoder.encode(body, "UTF-8"),
                new HTTPResponseHandler(rec, decoder));
        // The wait is bounded by 10000 and ends once the log's last entry is the finish.
        AppHost.idleUntil(10000, () -> rec.log.endsWith("F"));
        return rec;
    }

    @Test
    public void responseIsDecodedOnAWorkerAndDelivered() throws Exception
    {
        Recorder rec = get("{\"count\":7}", new TweetCountJSONDecoder());
        assertEquals("S+F", rec.log);
        assertTrue(rec.succeeded && rec.finished && !rec.processing);
        assertEquals(7, rec.data);
        // Progress is in bytes: {"count":7} is 11 bytes long, so both the value and the total end
        // at 11.
        assertEquals(11f, rec.progress, 0);
        assertEquals(11f, rec.total, 0);
    }

    @Test
    public void rawBodyStringBodyHttpErrorAndDecoderErrorAreRouted() throws Exception
    {
        // With no decoder the handler receives the body as raw bytes.
        Recorder raw = get("abc", null);
        assertEquals("S+F", raw.log);
        assertEquals("abc", new String((byte[]) raw.data, "UTF-8"));
        assertEquals("abc", get("abc", new StringDecoder()).data);

        Recorder missing = get("missing", new StringDecoder());
        assertEquals("S-F", missing.log);
        // The 404 arrives as an HttpResponseException carrying the status code, not as a body.
        assertEquals(404, ((HttpResponseException) missing.error).getStatusCode());
        assertTrue(missing.finished && !missing.succeeded);

        // "[1]" is not an object with a count, so the decoder throws and the handler reports a
        // failure.
        Recorder bad = get("[1]", new TweetCountJSONDecoder());
        assertEquals("S-F", bad.log);
        assertTrue(bad.error instanceof RuntimeException);
        assertTrue(bad.finished && !bad.succeeded);
    }

    @Test
    public void jsonDecoderTakesObjectsAndArraysDroppingBadElements() throws Throwable
    {
        AbstractJSONDecoder<String> names = new AbstractJSONDecoder<String>()
        {
            @Override
            public Object decode(JSONObject input) throws Throwable
            {
                return input.getString("name");
            }
        };
        assertEquals("a", names.decode("{\"name\":\"a\"}"));
        // Array elements that are not objects, or that lack a name, are dropped: 1 and {"x":1}
        // vanish, leaving a and b.
        assertEquals(Arrays.asList("a", "b"), names.decode("[{\"name\":\"a\"},1,{\"x\":1},{\"name\":\"b\"}]"));
        // A single object without name, a bare string and broken JSON all throw.
        for (String bad : new String[] {"{\"x\":1}", "\"text\"", "{oops"})
            assertThrows(Exception.class, () -> names.decode(bad));
    }

    /** The device's XML parser, which the test host lacks (android.util.Xml parses natively). */
    @Implements(Xml.class)
    public static class DeviceXml
    {
        @Implementation
        protected static void parse(String xml, ContentHandler handler) throws Exception
        {
            SAXParserFactory factory = SAXParserFactory.newDefaultInstance();
            // The test response declares a default namespace, so the parser must be
            // namespace-aware to report it.
            factory.setNamespaceAware(true);
            XMLReader reader = factory.newSAXParser().getXMLReader();
            reader.setContentHandler(handler);
            reader.parse(new InputSource(new StringReader(xml)));
        }
    }

    @Test
    @Config(shadows = DeviceXml.class)
    public void platformValueAndSocialCountDecoders() throws Throwable
    {
        JSONObjectPlatformValueSelector phone = new JSONObjectPlatformValueSelector();
        JSONObject all = new JSONObject("{\"android_tablet\":\"t\",\"android_phone\":\"p\",\"android\":\"a\",\"default\":\"d\"}");
        // The default selector picks android_phone when it is present.
        assertEquals("p", phone.get(all));
        assertEquals("t", new JSONObjectPlatformValueSelector(ScreenType.TABLET_LARGE).get(all));
        // Without android_phone, a phone falls back to android rather than android_tablet.
        assertEquals("a", phone.get(new JSONObject("{\"android_tablet\":\"t\",\"android\":\"a\",\"default\":\"d\"}")));
        assertEquals("d", phone.get(new JSONObject("{\"default\":\"d\"}")));
        // With none of the known keys, the result is null.
        assertNull(phone.get(new JSONObject("{\"ios\":\"i\"}")));

        assertEquals(12, new TweetCountJSONDecoder().decode("{\"count\":12}"));
        String ns = "<fql_query_response xmlns=\"http://api.facebook.com/1.0/\"><link_stat><total_count>%s</total_count></link_stat></fql_query_response>";
        // The count inside total_count is returned as an integer.
        assertEquals(42, new FacebookLikeCountXMLDecoder().decode(String.format(ns, "42")));
        for (String bad : new String[] {"{\"total\":1}", "[1]", "{"})
            assertThrows(RuntimeException.class, () -> new TweetCountJSONDecoder().decode(bad));
        // A count that is not a number, or unfinished XML, throws a RuntimeException.
        for (String bad : new String[] {String.format(ns, "many"), "<fql_query_response"})
            assertThrows(RuntimeException.class, () -> new FacebookLikeCountXMLDecoder().decode(bad));
    }
}
