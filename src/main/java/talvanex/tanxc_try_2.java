package talvanex;

import com.pririrex.monitor.model.TanxMonitorModel;
import com.pririrex.monitor.model.TanxMonitorSingleUrlModel;

import org.json.JSONObject;

import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public final class tanxc_try_2 {
    // Parent models whose expose callback has already been invoked.
    public static final Set<TanxMonitorModel> zallenex = Collections.synchronizedSet(Collections.newSetFromMap(new WeakHashMap<>()));

    public static void zallenex(TanxMonitorSingleUrlModel model) {
        if (model.getParent() != null) {
            zallenex.add(model.getParent());
        }
    }

    public static JSONObject zallenex(Map<String, String> utArgs) {
        return utArgs == null ? null : new JSONObject(utArgs);
    }
}
