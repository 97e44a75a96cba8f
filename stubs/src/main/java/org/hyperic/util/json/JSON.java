// Stand-in for the host: an object that renders itself as JSON.
package org.hyperic.util.json;

import org.json.JSONObject;

public interface JSON {
    String getJsonName();

    JSONObject toJSON();
}
