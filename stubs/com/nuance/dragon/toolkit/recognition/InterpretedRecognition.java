// Stand-in for the dragon toolkit's InterpretedRecognition: holds its JSON form; equal when that is equal.
package com.nuance.dragon.toolkit.recognition;

import org.json.JSONException;
import org.json.JSONObject;

public class InterpretedRecognition {
    private final JSONObject json;

    public InterpretedRecognition() {
        this(new JSONObject());
    }

    private InterpretedRecognition(JSONObject json) {
        this.json = json;
    }

    public JSONObject toJSON() {
        return json;
    }

    public static InterpretedRecognition createFromJSON(JSONObject json) throws JSONException {
        return new InterpretedRecognition(new JSONObject(json.toString()));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof InterpretedRecognition && json.toString().equals(((InterpretedRecognition) o).json.toString());
    }

    @Override
    public int hashCode() {
        return json.toString().hashCode();
    }
}
