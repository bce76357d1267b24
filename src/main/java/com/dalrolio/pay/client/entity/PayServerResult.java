package com.dalrolio.pay.client.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The pay server's answer: {"code": 0, "message": "...", "body": {...}}
 */
public class PayServerResult {

    private final int code;
    private final String message;
    private final JSONObject body;

    public PayServerResult(String json) throws JSONException {
        JSONObject result = new JSONObject(json);
        code = result.getInt("code");
        message = result.optString("message");
        body = result.optJSONObject("body");
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    // null when the body does not have the key
    public String getBody(String key) {
        return body == null ? null : body.optString(key, null);
    }
}
