/*
 * Builds one equally weighted tab for each entry of android:entries, tags it with its index, and
 * handles every tab's click itself. A click passes the index to the listener first. The tab is
 * highlighted only when no listener is set or the listener returns false, so a listener that
 * returns true has to call setSelectedItem itself for the highlight to move.
 */
package cn.garrilix.lib.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of tabs, one TextView each; the labels come from android:entries. The selected tab is
 * white on a lighter background, the others grey.
 */
public class BottomSelectorView extends LinearLayout implements View.OnClickListener {

    public interface OnItemSelectListener {
        /**
         * true: the listener handled the click (and selects the tab itself if it should change).
         */
        boolean onItemSelect(int position);
    }

    private OnItemSelectListener listener;

    public BottomSelectorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // Only the entries attribute is read, and with no entries the row stays empty, so
        // setSelectedItem(0) colours nothing.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.entries});
        CharSequence[] entries = a.getTextArray(0);
        a.recycle();
        if (entries != null) {
            for (int i = 0; i < entries.length; i++) {
                TextView tab = new TextView(context);
                tab.setText(entries[i]);
                tab.setGravity(Gravity.CENTER);
                tab.setTag(i);
                tab.setOnClickListener(this);
                // Width 0 with weight 1 splits the row evenly, so three tabs each get a third of
                // it.
                addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            }
        }
        setSelectedItem(0);
    }

    public void setOnItemClickListener(OnItemSelectListener listener) {
        this.listener = listener;
    }

    /**
     * A position outside the tabs, such as -1, leaves every tab grey.
     */
    public void setSelectedItem(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            TextView tab = (TextView) getChildAt(i);
            tab.setTextColor(i == position ? Color.WHITE : Color.GRAY);
            tab.setBackgroundColor(i == position ? 0xff444444 : Color.TRANSPARENT);
        }
    }

    @Override
    public void onClick(View v) {
        // The tag set in the constructor is the tab's index, so the cast to Integer holds.
        int position = (Integer) v.getTag();
        if (listener == null || !listener.onItemSelect(position)) {
            setSelectedItem(position);
        }
    }
}
