/*
 * Bridges a web view and native code in both directions. Scripts call callNative with a handler
 * name and a JSON string; if callbacks are enabled and a handler is registered under that name,
 * the parsed JSON is passed to that handler on the thread that created this object. callJS goes
 * the other way, evaluating a call to window.jalsator_JSInterface.$executeHandler in the page.
 * Callers fill the handlers map directly.
 */
package com.jalsator.external;

import android.os.Handler;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.HashMap;

import org.xwalk.core.JavascriptInterface;

public class JavaScriptInterface
{
    //---------------------------------------
    // CONSTANTS
    //---------------------------------------

    protected static final Gson k_DATA_BROKER = new Gson();

    //---------------------------------------
    // VARIABLES
    //---------------------------------------

    public final HashMap<String, JavaScriptHandler> handlers;

    protected final JsonParser m_parser;
    protected final Handler m_handler;
    protected boolean m_callbacksEnabled;

    //---------------------------------------
    // PROPERTIES
    //---------------------------------------

    public final String name;

    //---------------------------------------
    // CONSTRUCTOR
    //---------------------------------------

    public JavaScriptInterface()
    {
        this.handlers = new HashMap<>();
        this.name = "NativeInterface";
        this.m_callbacksEnabled = true;
        // Handler() binds to the constructing thread's Looper, so this object must be created on a
        // thread that has one.
        this.m_handler = new Handler();
        this.m_parser = new JsonParser();
    }

    //---------------------------------------
    // PUBLIC
    //---------------------------------------

    public boolean getCallbacksEnabled()
    {
        return this.m_callbacksEnabled;
    }

    public void setCallbacksEnabled(boolean value)
    {
        this.m_callbacksEnabled = value;
    }

    //---------------------------------------
    // EXTERNAL INTERFACE (JAVASCRIPT)
    //---------------------------------------

    @JavascriptInterface
    @android.webkit.JavascriptInterface
    public void callNative(String callback, String params)
    {
        // Calls made while callbacks are disabled, or naming an unknown handler, are dropped
        // without any reply to the script.
        if (this.m_callbacksEnabled && this.handlers.containsKey(callback)) {

            JsonElement element = null;

            if (params != null)
            {
                try
                {
                    // Malformed JSON leaves element null, and the handler still runs with null
                    // params.
                    element = this.m_parser.parse(params);
                }
                catch (Throwable ignored) {}
            }

            // Posting runs the handler later on m_handler's thread rather than on the calling
            // thread.
            this.m_handler.post(new CallbackRunnable(this.handlers.get(callback), element));

        }
    }


    //---------------------------------------
    // INTERNAL INTERFACE (ANDROID)
    //---------------------------------------

    @JavascriptInterface
    @android.webkit.JavascriptInterface
    public void callJS(final WebView view, final String callback, final Object command)
    {
        // The callback name becomes a quoted string literal, and the command is encoded twice so
        // the script receives JSON text as a string: a map with key a and value 1 becomes {"a":1},
        // then "{\"a\":1}".
        view.loadUrl("javascript:window.jalsator_JSInterface.$executeHandler(" + k_DATA_BROKER.toJson(callback) + "," + k_DATA_BROKER.toJson(k_DATA_BROKER.toJson(command)) + ")");
    }

    protected class CallbackRunnable implements Runnable
    {
        //---------------------------------------
        // VARIABLES
        //---------------------------------------

        protected JavaScriptHandler m_handler;
        protected Object m_params;

        //---------------------------------------
        // CONSTRUCTOR
        //---------------------------------------

        public CallbackRunnable(JavaScriptHandler handler, Object params)
        {
            this.m_handler = handler;
            this.m_params = params;
        }

        //---------------------------------------
        // EVENT HANDLERS
        //---------------------------------------

        @Override
        public void run()
        {
            try
            {
                // Anything the handler throws is discarded rather than escaping into the Looper.
                this.m_handler.execute(this.m_params);
            }
            catch (Throwable ignored) {}
        }
    }
}
