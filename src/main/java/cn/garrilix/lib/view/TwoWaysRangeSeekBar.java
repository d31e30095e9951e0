/*
 * A plain SeekBar with the two-argument constructor that layout inflation calls, adding no
 * behaviour of its own.
 */
package cn.garrilix.lib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * The effect degree bar.
 */
public class TwoWaysRangeSeekBar extends SeekBar {
    public TwoWaysRangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
