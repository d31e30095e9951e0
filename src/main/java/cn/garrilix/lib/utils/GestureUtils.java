/*
 * Builds a click event for the swipe over the effect menu and passes it to the stats reporter
 * along with the context held by AppContext.
 */
package cn.garrilix.lib.utils;

import cn.garrilix.motu.utils.StatsReporter;

import org.json.JSONException;
import org.json.JSONObject;

public class GestureUtils {

    /**
     * Reports a swipe over the effect menu (it switches effects).
     */
    public static void onSwipe() {
        JSONObject json = new JSONObject();
        try {
            json.put("page", "page_photowonder");
            json.put("btn", "swipe");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // AppContext.init must have run first, or this passes a null context.
        StatsReporter.getInstance(AppContext.get()).report("click", json);
    }
}
