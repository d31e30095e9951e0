/*
 * Displays one preloaded full-screen ad taken from FullScreenAdManager's loader and reports show,
 * click and close events through StatsReporter. onCreate pulls the ad. For the "admobis" source
 * type it shows the wrapped InterstitialAd; otherwise it builds a card view through the manager
 * and places it in the layout's container. A click on the card sets clicked and finishes, and
 * onStop reports ad_close only while clicked is still false. The activity finishes itself in
 * onPause, on the close button, and in each case where no ad or view is available.
 */
package cn.garrilix.motu.ad.fullscreen;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.FrameLayout;

import cn.garrilix.motu.utils.Logger;
import cn.garrilix.motu.utils.StatsReporter;

import com.dianxinos.outerads.ad.view.BaseCardView;
import com.dianxinos.outerads.ad.view.f;
import com.duapps.ad.entity.a.d;
import com.google.android.gms.ads.InterstitialAd;
import com.meipai.tupian.picture.R;

import org.json.JSONException;
import org.json.JSONObject;

public class FullScreenAdActivity extends FragmentActivity implements View.OnClickListener {

    private static final String TAG = "FullScreenAdActivity";

    private FrameLayout adContainer;

    /**
     * Set only by the card's click callback. onStop reads it to tell a click-out from a close, so
     * a click yields in_full_ad_click and no ad_close.
     */
    private boolean clicked;

    private String fromSource;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Logger.d(TAG, "onCreate");

        FullScreenAdManager manager = FullScreenAdManager.getInstance();

        // The ad comes from the shared loader. A null result ends the activity at once, so nothing
        // is shown or reported.
        d ad = manager.getAdLoader().zL();

        if (ad == null) {
            finish();
            return;
        }

        fromSource = getIntent().getStringExtra("mFrom");

        if ("admobis".equals(ad.getSourceType())) {

            // This branch shows the interstitial and never sets a layout of its own. With no loaded
            // interstitial the activity ends, as it does with no ad.
            InterstitialAd interstitialAd = (InterstitialAd) ad.Ag();

            if (interstitialAd != null && interstitialAd.isLoaded()) {
                interstitialAd.show();
                // The show event is reported only after show() has been called. A JSONException
                // just skips the report.
                JSONObject srcValue = new JSONObject();
                try {
                    srcValue.put("channel", "admobis");
                    StatsReporter.getInstance(this).report("in_full_ad_show", srcValue);
                } catch (JSONException e) {}

            } else {
                finish();
            }

        } else {
            final BaseCardView cardView = manager.createCardView(ad);

            if (cardView == null) {
                finish();
                return;
            }

            // The layout is set only once a card view exists, so the container and close-button
            // lookups below depend on this order.
            setContentView(R.layout.full_screen_ad_activity);

            adContainer = (FrameLayout) findViewById(R.id.fragment);

            findViewById(R.id.close_button).setOnClickListener(this);
            adContainer.addView(cardView);
            cardView.mQ();
            
            JSONObject srcValue = new JSONObject();
            try {
                // The channel is the card's own source type, so each network's shows are counted
                // apart.
                srcValue.put("channel", cardView.getSourceType());
                StatsReporter.getInstance(this).report("in_full_ad_show", srcValue);
            } catch (JSONException e) {}

            // Clicking the ad marks clicked before finishing, so the onStop that follows skips
            // ad_close.
            cardView.setDXClickListener(new f() {

                @Override
                public void iW() {
                    clicked = true;
                    JSONObject srcValue = new JSONObject();
                    try {
                        srcValue.put("channel", cardView.getSourceType());
                        StatsReporter.getInstance(FullScreenAdActivity.this).report("in_full_ad_click", srcValue);
                    } catch (JSONException e) {}
                    FullScreenAdActivity.this.finish();
                }
            });
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Logger.d(TAG, "onPause");

        // Finishing on every pause means the ad is gone once the user leaves it, and a new show
        // needs a new launch from FullScreenAdController.
        finish();
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Runs on each stop, including after the close button or the onPause finish, so any exit
        // without a card click counts as ad_close; the interstitial branch never sets clicked.
        if (!clicked) {
            JSONObject srcValue = new JSONObject();
            try {
                srcValue.put("from", "in_full_ad");
                StatsReporter.getInstance(this).report("ad_close", srcValue);
            } catch (JSONException e) {}
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        Logger.d(TAG, "onDestroy");
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();

        // Only the close button is registered with this listener. It just finishes, and onStop
        // then reports ad_close.
        if (id == R.id.close_button) {

            finish();
        }
    }

}
