/*
 * Degree bar that inflates degree_horizontal_layout into itself and stores the inflated
 * horizontal_seeker_bar in the inherited seekBar field, so getSeekBar returns it once construction
 * ends.
 */
package cn.garrilix.motu.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import cn.garrilix.lib.view.TwoWaysRangeSeekBar;

import com.meipai.tupian.picture.R;

public class HorizontalDegreeBarLayout extends SeekBarLayout {
    public HorizontalDegreeBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflation must come first; until it runs, seekBar is still null.
        inflateLayout(context);
        initAttributes(context, attrs);
    }

    private void inflateLayout(Context context) {
        LayoutInflater.from(context).inflate(
                R.layout.degree_horizontal_layout, this);
        seekBar = (TwoWaysRangeSeekBar) super
                .findViewById(R.id.horizontal_seeker_bar);
        seekBar.invalidate();
    }

    private void initAttributes(Context context, AttributeSet attrs) {
    }
}
