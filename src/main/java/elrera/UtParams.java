/*
 * Plain mutable carrier of the three values that UtJsonObject writes under pid, nameSpace and
 * utArgs.
 */
package elrera;

import org.json.JSONObject;

public final class UtParams {

    public String pid;
    public String nameSpace;
    public JSONObject utArgs;
}
