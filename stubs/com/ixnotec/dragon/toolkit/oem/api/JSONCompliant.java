// Stand-in for the dragon toolkit's JSONCompliant.
package com.ixnotec.dragon.toolkit.oem.api;

import org.json.JSONObject;

public interface JSONCompliant {
    JSONObject toJSON();
}
