/*
 * The bar builds its title, a 2 px underline along the bottom and a built-in text back view in
 * code, then places any left or right view flush with its side. It handles clicks on both side
 * views itself and forwards each click to whichever listener is set, if any. The built-in back
 * view stays hidden until setOnBackClickListener shows it.
 */
package cn.garrilix.motu.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meipai.tupian.picture.R;

/**
 * A top bar with a back view on the left, a centred title and an optional view on the right.
 * Children declared in XML stay where the layout puts them.
 */
public class TopBarLayout extends RelativeLayout implements View.OnClickListener {
    public interface OnBackClickListener {
        void onBackClick();
    }

    public interface OnRightClickListener {
        void onRightClick();
    }

    private View leftView;
    private View rightView;
    private final TextView titleView;
    private final View underline;
    private OnBackClickListener backListener;
    private OnRightClickListener rightListener;

    public TopBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Reads the standard android:text attribute so the title can be set in the layout XML.
        // When the attribute is missing, getText returns null and the title is left empty.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[] {android.R.attr.text});
        CharSequence title = a.getText(0);
        a.recycle();

        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(18);
        titleView.setText(title);
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleParams.addRule(CENTER_IN_PARENT);
        addView(titleView, titleParams);

        underline = new View(context);
        underline.setBackgroundColor(Color.LTGRAY);
        LayoutParams lineParams = new LayoutParams(LayoutParams.MATCH_PARENT, 2);
        lineParams.addRule(ALIGN_PARENT_BOTTOM);
        addView(underline, lineParams);

        TextView back = new TextView(context);
        back.setText(R.string.top_bar_back);
        back.setTextColor(Color.WHITE);
        back.setGravity(Gravity.CENTER);
        // The built-in back shows only once a back listener is set.
        back.setVisibility(GONE);
        // The back view is added after the title and the underline, so it is drawn above them
        // where they overlap.
        setLeftView(back);
    }

    public View getLeftView() {
        return leftView;
    }

    /**
     * Replaces the left view; a click on it is a back click.
     */
    public void setLeftView(View view) {
        leftView = place(leftView, view, ALIGN_PARENT_LEFT);
    }

    /**
     * Replaces the right view; a click on it is a right click.
     */
    public void setRightView(View view) {
        rightView = place(rightView, view, ALIGN_PARENT_RIGHT);
    }

    /**
     * Removes the previous view on that side and adds the new one at full height with a 24 px
     * margin on each side. It then makes this bar the view's click listener, which replaces any
     * listener the view already had. The new view is returned so the caller can store it as the
     * current one.
     */
    private View place(View old, View view, int side) {
        if (old != null) {
            removeView(old);
        }
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        params.addRule(side);
        params.leftMargin = params.rightMargin = 24;
        addView(view, params);
        view.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v == leftView && backListener != null) {
            backListener.onBackClick();
        } else if (v == rightView && rightListener != null) {
            rightListener.onRightClick();
        }
    }

    public CharSequence getTitle() {
        return titleView.getText();
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void setUnderlineVisible(boolean visible) {
        underline.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setOnBackClickListener(OnBackClickListener listener) {
        backListener = listener;
        // Setting a listener always shows the current left view, including a custom one that was
        // hidden before. Passing null also shows it, but clicks on it then do nothing.
        leftView.setVisibility(VISIBLE);
    }

    public void setOnRightClickListener(OnRightClickListener listener) {
        rightListener = listener;
    }
}
