/*
 * Builds a hybrid result from a local and a remote recognition, combined by a lambda that prefers
 * the remote one. It then checks that serialising the result to JSON text and parsing it back
 * gives an equal object.
 */
package com.nuance.dragon.toolkit.hybrid;

import com.nuance.dragon.toolkit.recognition.InterpretedRecognition;
import com.nuance.dragon.toolkit.recognition.InterpretedRecognitionCombiner;

import org.json.JSONObject;
import org.junit.Test;

import java.util.Collections;

import static org.junit.Assert.assertEquals;

public class HybridRecognitionResultTest {
    @Test
    public void toJsonAndBackGivesAnEqualResult() throws Exception {
        InterpretedRecognition local = InterpretedRecognition.createFromJSON(new JSONObject("{\"text\":\"call home\"}"));
        InterpretedRecognition remote = InterpretedRecognition.createFromJSON(new JSONObject("{\"text\":\"call mom\"}"));
        InterpretedRecognitionCombiner preferRemote = (l, r) -> r;
        HybridRecognitionResult result = new HybridRecognitionResult(local, remote, preferRemote, Collections.singletonList("contacts"));

        // Going through toString and a fresh JSONObject tests the text form, not only the
        // in-memory JSON object.
        HybridRecognitionResult back = HybridRecognitionResult.createFromJSON(new JSONObject(result.toJSON().toString()));

        assertEquals(result, back);
    }
}
