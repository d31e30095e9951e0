package cn.garrilix.motu.ad.enter;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.dianxinos.outerads.ad.base.ADCardController;
import com.dianxinos.outerads.ad.view.BaseCardView;
import com.dianxinos.outerads.ad.view.f;
import com.duapps.ad.entity.a.d;
import com.meipai.tupian.picture.R;

/**
 * Shows the loaded enter ad as a full-screen card. It finishes at once when no ad is there, and
 * on the close button or a click on the ad.
 */
public class EnterAdActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        d ad = EnterAdManager.getInstance().getAdLoader().zL();
        BaseCardView cardView = ad == null ? null
                : com.dianxinos.outerads.ad.base.a_2.a(this, ADCardController.ADCardType.FULLSCREEN, ad);
        if (cardView == null) {
            finish();
            return;
        }

        setContentView(R.layout.full_screen_ad_activity);
        ((FrameLayout) findViewById(R.id.fragment)).addView(cardView);
        cardView.mQ();
        cardView.setDXClickListener(new f() {
            @Override
            public void iW() {
                finish();
            }
        });
        findViewById(R.id.close_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
