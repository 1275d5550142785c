/*
 * Holds one sound command decoded from a Gson JsonObject, with each field left null when its key
 * is absent. SoundManager.playRequest reads command, url, id, loop, background and all.
 */
package com.jalsator.sound;

import com.google.gson.JsonObject;

public class SoundRequest {

    public String id;
    public String url;
    public String command;
    public Boolean loop;
    public Boolean background;
    public Boolean all;
    public Boolean fade;

    public static SoundRequest fromJSON (JsonObject obj) {

        SoundRequest request = new SoundRequest();

        // The first value that cannot be converted ends decoding, and the request comes back with
        // only the fields read before it.
        try {

            if (obj.has("id")) request.id = obj.get("id").getAsString();
            if (obj.has("url")) request.url = obj.get("url").getAsString();
            if (obj.has("command")) request.command = obj.get("command").getAsString();
            if (obj.has("loop")) request.loop = obj.get("loop").getAsBoolean();
            if (obj.has("background")) request.background =  obj.get("background").getAsBoolean();
            if (obj.has("all")) request.all = obj.get("all").getAsBoolean();
            if (obj.has("fade")) request.fade = obj.get("fade").getAsBoolean();

        } catch (Exception ex) {
        }

        return request;
    }

}
