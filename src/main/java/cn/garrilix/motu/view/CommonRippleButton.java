package cn.garrilix.motu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * The app's dialog button. It is a platform Button: under the Material theme a touch shows the
 * ripple.
 */
public class CommonRippleButton extends Button {

    public CommonRippleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
