/*
 * RelativeLayout base holding a TwoWaysRangeSeekBar for subclasses to assign; getSeekBar returns
 * null until a subclass sets seekBar.
 */
package cn.garrilix.motu.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import cn.garrilix.lib.view.TwoWaysRangeSeekBar;

public class SeekBarLayout extends RelativeLayout {
    protected TwoWaysRangeSeekBar seekBar;

    public SeekBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TwoWaysRangeSeekBar getSeekBar(){
        return this.seekBar;
    }
}
