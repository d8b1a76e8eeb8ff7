// Stand-in for the dragon toolkit's JSONObject: org.json's, with a put that drops what it cannot store.
package com.nuance.dragon.toolkit.oem.api.json;

import org.json.JSONException;

public class JSONObject extends org.json.JSONObject {
    public void tryPut(String key, Object value) {
        try {
            put(key, value);
        } catch (JSONException e) {
        }
    }
}
