package com.mivetro.utilities.net;

import org.json.JSONObject;

/**
 * The ad server's answer: its HTTP status, and its JSON body when there is one.
 */
public class ResponceEntity {
    /**
     * The HTTP status; data is non-null only for a 200 response with a non-empty body.
     */
    public int code;
    public JSONObject data;

    public ResponceEntity(int code, JSONObject data) {
        this.code = code;
        this.data = data;
    }
}
