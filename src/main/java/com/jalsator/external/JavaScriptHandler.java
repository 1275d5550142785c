package com.jalsator.external;

/**
 * Callback for a named call from page script. It runs on the main thread and receives the parsed
 * params (a Gson JsonElement), or null when there were none or they did not parse.
 */
public interface JavaScriptHandler
{
    void execute(Object data);
}
