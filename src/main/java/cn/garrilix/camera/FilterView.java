package cn.garrilix.camera;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meipai.tupian.picture.R;

/**
 * One filter in the camera's filter bar: its icon over its name (layout item_livefilter_icon).
 * The selected one is marked by the layout's background selector.
 */
public class FilterView extends LinearLayout {
    private ImageView iconView;
    private TextView nameView;
    private int index;

    public FilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        iconView = (ImageView) findViewById(R.id.iv_filter_icon);
        nameView = (TextView) findViewById(R.id.tv_filter_name);
    }

    public void setIcon(int resId) {
        iconView.setImageResource(resId);
    }

    public void setText(String text) {
        nameView.setText(text);
    }

    /**
     * The filter's position in the bar.
     */
    public void setIndex(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
