// Stand-in for the dragon toolkit's JSONCompliant.
package com.nuance.dragon.toolkit.oem.api;

import org.json.JSONObject;

public interface JSONCompliant {
    JSONObject toJSON();
}
