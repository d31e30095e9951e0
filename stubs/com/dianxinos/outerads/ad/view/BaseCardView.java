// Stand-in for the DX outer-ads SDK: an ad card, here a plain "Ad" card for the placeholder ad.
package com.dianxinos.outerads.ad.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.duapps.ad.entity.a.d;

public class BaseCardView extends FrameLayout {

    private final d mAd;
    private f mListener;

    public BaseCardView(Context context, d ad) {
        super(context);
        mAd = ad;
        setBackgroundColor(Color.WHITE);
        TextView label = new TextView(context);
        label.setText("Ad");
        label.setTextColor(Color.DKGRAY);
        label.setGravity(Gravity.CENTER);
        addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.iW();
                }
            }
        });
    }

    /** Marks the card shown. */
    public void mQ() {
    }

    public String getSourceType() {
        return mAd.getSourceType();
    }

    public void setDXClickListener(f listener) {
        mListener = listener;
    }
}
