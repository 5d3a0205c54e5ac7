/*
 * JSON object that is either built from UtParams fields or parsed from a JSON string.
 */
package elrera;

import org.json.JSONException;
import org.json.JSONObject;

public final class UtJsonObject extends JSONObject {

    public UtJsonObject(UtParams params) {
        try {
            put("pid", params.pid);
            put("nameSpace", params.nameSpace);
            // JSONObject.put with a null value removes the key, so macroArgs never appears in the
            // output.
            put("macroArgs", null);
            put("utArgs", params.utArgs);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public UtJsonObject(String param) throws JSONException {
        super(param);
    }
}
