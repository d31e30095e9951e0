/*
 * A horizontal strip of live filter items. slideIn and slideOut show and hide its parent view, and
 * the strip dims to 0.2 opacity when faded out and returns to full on a touch or fadeIn. initViews
 * must be called once the layout holds llyt_livefilters. It finds the item container and attaches
 * slide listeners that keep idle and hidden in step with the animations. On API 11 and later it
 * also re-centers the default item whenever the container's bounds change, and scrollToIndex
 * centers an item from the screen width and stores the index and orientation for the next
 * relayout.
 */
package cn.garrilix.camera.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import cn.garrilix.camera.util.AnimationListenerAdapter;
import cn.garrilix.lib.utils.ScreenUtils;

import com.meipai.tupian.picture.R;

public class FilterHorizontalScrollView extends HorizontalScrollView {
    private String TAG = "FilterHorizontalScrollView";

    private Animation fadeInAnimation;
    private Animation fadeOutAnimation;
    private Animation slideUpAnimation;
    private Animation slideDownAnimation;

    private LinearLayout itemContainer;

    private boolean portrait = true;
    private boolean initialLayout = true;
    /**
     * Item to center on relayout; -1 turns that centering off.
     */
    private int defaultIndex = 1;

    /**
     * Set as soon as a slide-out starts, so isShown reports false before the parent is actually
     * hidden.
     */
    private boolean hidden = false;
    /**
     * False only while a slide animation runs.
     */
    private boolean idle = true;

    public boolean isIdle() {
        return idle;
    }

    public FilterHorizontalScrollView(Context context, AttributeSet attrs,
                                      int defStyle) {
        super(context, attrs, defStyle);
        initAnimations();
    }

    public FilterHorizontalScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FilterHorizontalScrollView(Context context) {
        this(context, null);
    }

    public void initViews() {
        itemContainer = (LinearLayout) findViewById(R.id.llyt_livefilters);

        slideUpAnimation.setAnimationListener(new AnimationListenerAdapter() {
            @Override
            public void onAnimationStart(Animation animation) {
                idle = false;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                idle = true;
            }
        });

        slideDownAnimation.setAnimationListener(new AnimationListenerAdapter() {
            @Override
            public void onAnimationStart(Animation animation) {
                idle = false;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // At the end of the slide-out the parent is hidden and hidden is reset; isShown
                // still returns false because the parent is now GONE.
                idle = true;
                setParentVisibility(View.GONE);
                hidden = false;
            }
        });

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            itemContainer.addOnLayoutChangeListener(new OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right,
                                           int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    // Layout passes that keep the same bounds are ignored, so the strip is not
                    // scrolled again on every pass.
                    if (left == oldLeft && top == oldTop && right == oldRight && bottom == oldBottom) {
                        return;
                    }
                    if (-1 != defaultIndex) {
                        // The first bounds change only scrolls; later ones also restore full
                        // opacity at once.
                        if (initialLayout) {
                            initialLayout = false;
                            scrollToIndex(defaultIndex, portrait);
                        } else {
                            fadeIn(false);
                            scrollToIndex(defaultIndex, portrait);
                        }
                    }
                }
            });
        }
    }

    private void initAnimations() {
        slideUpAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.anim_slide_up);
        slideDownAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.anim_slide_down);
        // FillAfter keeps the final alpha after the animation ends, so the strip stays at 0.2
        // until fadeIn runs.
        fadeOutAnimation = new AlphaAnimation(1.0f, 0.2f);
        fadeOutAnimation.setDuration(300);
        fadeOutAnimation.setFillAfter(true);
        fadeInAnimation = new AlphaAnimation(0.2f, 1.0f);
        fadeInAnimation.setDuration(0);
        fadeInAnimation.setFillAfter(true);
    }

    private void setParentVisibility(int visibility) {
        ViewParent parent = getParent();
        if (parent instanceof View) {
            ((View) parent).setVisibility(visibility);
        }
    }

    /**
     * A view without a View parent counts as GONE, which stops fadeIn and fadeOut and makes
     * isShown false.
     */
    private int getParentVisibility() {
        ViewParent parent = getParent();
        if (parent instanceof View) {
            return ((View) parent).getVisibility();
        } else {
            return View.GONE;
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            // A touch that starts on the strip brings it to full opacity at once and cancels a
            // scheduled fade-out; the event still goes on to normal scrolling.
            case MotionEvent.ACTION_DOWN:
                fadeIn(false);
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean isShown() {
        return !hidden && getParentVisibility() == View.VISIBLE;
    }

    public void slideOut(boolean animate) {
        hidden = true;
        if (animate) {
            startAnimation(slideDownAnimation);
        } else {
            setParentVisibility(View.GONE);
        }
    }

    public void slideIn(boolean animate) {
        hidden = false;
        if (animate) {
            // The parent is made visible before the animation starts so the slide-up can be seen.
            setParentVisibility(View.VISIBLE);
            startAnimation(slideUpAnimation);
        } else {
            setParentVisibility(View.VISIBLE);
        }
    }

    public void setDefaultIndex(int index) {
        defaultIndex = index;
    }

    public void setPortrait(boolean portrait) {
        this.portrait = portrait;
    }

    public void scrollToIndex(int index, boolean portrait) {
        int count = itemContainer.getChildCount();
        if (index >= 0 && index < count) {
            View item = itemContainer.getChildAt(index);
            int itemWidth = item.getMeasuredWidth();
            // A width of 0 means the item has not been measured yet; nothing happens, and a later
            // layout change retries with defaultIndex.
            if (itemWidth == 0) {
                return;
            }
            int spacing = ScreenUtils.dip2px(8);
            int itemWidthWithSpacing = itemWidth + spacing * 2;
            // True unless both the stored and the new orientation are portrait; in that case each
            // item gets two more spacings.
            if (this.portrait && !portrait || !this.portrait) {
                itemWidthWithSpacing += spacing * 2;
            }
            // Example: itemWidth 100 px and spacing 24 px give 148 px per item in portrait. Index
            // 2 gives x = 24 + 296 = 320 and a center at 394. With a 1080 px screen and scrollX 0
            // the offset is 394 - 540 = -146, so the strip scrolls back 146 px.
            int x = spacing + index * itemWidthWithSpacing;
            int centerOffset = itemWidthWithSpacing / 2;
            int offset = x + centerOffset - (ScreenUtils.screenWidth / 2 + getScrollX());

            smoothScrollBy(offset, 0);
            this.portrait = portrait;
            defaultIndex = index;
        }
    }

    public LinearLayout getLinearLayout() {
        return itemContainer;
    }

    /**
     * Acts only while the parent is visible and cancels any scheduled fade-out first; animate
     * picks a 300 ms fade, otherwise the alpha jumps to 1 at once.
     */
    public void fadeIn(boolean animate) {
        if (getParentVisibility() == View.VISIBLE) {
            cancelFadeOut();
            if (animate) {
                fadeInAnimation.setDuration(300);
            } else {
                fadeInAnimation.setDuration(0);
            }
            startAnimation(fadeInAnimation);
            hidden = false;
        }
    }

    /**
     * Posted by prepareSwitch and removed by cancelFadeOut, which fadeIn and fadeOut both call.
     */
    private final Runnable fadeOutRunnable = new Runnable() {
        @Override
        public void run() {
            fadeOut(true);
        }
    };

    /**
     * Uses the same visibility guard as fadeIn; it dims to 0.2 over 300 ms or at once and first
     * clears any scheduled fade-out.
     */
    public void fadeOut(boolean animate) {
        if (getParentVisibility() == View.VISIBLE) {
            cancelFadeOut();
            if (animate) {
                fadeOutAnimation.setDuration(300);
            } else {
                fadeOutAnimation.setDuration(0);
            }
            startAnimation(fadeOutAnimation);
        }
    }

    /**
     * Before a filter is switched by a swipe: the list shows at full opacity so the new choice can
     * be seen, then dims again two seconds later (fadeOutRunnable) unless a touch or another
     * switch comes first.
     */
    public void prepareSwitch(boolean animate) {
        fadeIn(animate);
        postDelayed(fadeOutRunnable, 2000);
    }

    public void cancelFadeOut() {
        this.removeCallbacks(fadeOutRunnable);
    }
}
