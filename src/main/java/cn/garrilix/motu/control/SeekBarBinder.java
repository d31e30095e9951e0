package cn.garrilix.motu.control;

import android.widget.SeekBar;

import cn.garrilix.lib.view.TwoWaysRangeSeekBar;
import cn.garrilix.motu.layout.HorizontalDegreeBarLayout;

/**
 * Binds a degree bar to a listener: sets its max and value and reports its changes.
 */
public class SeekBarBinder implements SeekBar.OnSeekBarChangeListener {

    public interface ProgressListener {
        /** The value to show now (see the constructor's notifyNow). */
        void update(int progress);

        /** The bar's value changed, by the user or by code. */
        void onProgress(int progress, boolean fromUser);
    }

    private final ProgressListener listener;

    /**
     * notifyNow: the listener gets update(value) at once.
     */
    public SeekBarBinder(HorizontalDegreeBarLayout degreeBar, ProgressListener listener, int value, int max, boolean notifyNow) {
        this.listener = listener;
        TwoWaysRangeSeekBar bar = degreeBar.getSeekBar();
        bar.setOnSeekBarChangeListener(null);
        bar.setMax(max);
        bar.setProgress(value);
        bar.setOnSeekBarChangeListener(this);
        if (notifyNow) {
            listener.update(value);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        listener.onProgress(progress, fromUser);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
