/*
 * Sends one "effect" event per applied effect, with a fixed page name and the menu flag as it was
 * last set, so setEffectMenuUsed has to be called before recordEffect for the flag to count.
 */
package cn.garrilix.motu.stats;

import cn.garrilix.lib.utils.AppContext;
import cn.garrilix.motu.utils.StatsReporter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reports the effects the user applies, and whether the effect menu was open for them.
 */
public class EffectRecorder {
    private boolean effectMenuUsed = false;

    public void recordEffect(String effectName) {
        JSONObject json = new JSONObject();
        try {
            json.put("page", "page_photowonder");
            json.put("effect", effectName);
            json.put("from_menu", effectMenuUsed);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // On a JSONException the event is still sent, with only the keys put before the failure.
        StatsReporter.getInstance(AppContext.get()).report("effect", json);
    }

    public void setEffectMenuUsed(boolean used) {
        effectMenuUsed = used;
    }
}
