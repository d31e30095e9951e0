/*
 * Builds the row of live camera filter icons inside a FilterHorizontalScrollView and tracks which
 * filter is current. The constructor must run initFilters, then buildFilterViews, then
 * restoreSavedFilter, because the views are made from the filter list and the restore looks views
 * up by label. A selection from a tap, selectNext, selectPrevious or the restore goes through
 * selectFilter. selectFilter creates the filter object, highlights and scrolls to its icon, tells
 * the listener, and saves the list index in the default SharedPreferences under
 * "saved_camera_filter". Rotation changes re-rotate every icon and adjust margins.
 */
package cn.garrilix.gpucamera;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import cn.garrilix.camera.FilterView;
import cn.garrilix.camera.ui.FilterHorizontalScrollView;
import cn.garrilix.lib.utils.ClickUtils;
import cn.garrilix.lib.utils.ScreenUtils;

import com.meipai.tupian.picture.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.cyberagent.android.gpuimage.a.a_2;
import jp.co.cyberagent.android.gpuimage.d;

public class FilterController {

    public interface OnFilterChangedListener {
        void onFilterChanged(FilterItem filter);
    }

    public interface OnFilterReselectListener {
        void onFilterReselected();
    }

    private OnFilterChangedListener filterChangedListener;
    private OnFilterReselectListener reselectListener;
    private List<FilterItem> filters;
    /**
     * Maps each FilterItem label to its icon view; labels must be unique, or a later item would
     * replace an earlier view.
     */
    private Map<String, FilterView> filterViews;
    private FilterHorizontalScrollView scrollView;
    /**
     * Set during construction by restoreSavedFilter, then replaced on each selectFilter that gets
     * past the clickable check.
     */
    private FilterItem currentFilter;

    private Context mContext = null;

    /**
     * Counts 90-degree steps; only its parity and its value modulo 4 are used, so the starting 4
     * means portrait at 0 degrees.
     */
    private int rotation = 4;
    /**
     * True only when the last setRotateDirection switched between an even and an odd rotation, so
     * applyRotation rewrites icon margins just on a portrait/landscape change.
     */
    private boolean marginChanged = false;

    /**
     * When false, selectFilter returns at once, so taps, selectNext and selectPrevious stop
     * changing the filter.
     */
    private boolean clickable = true;

    /**
     * When true, startup uses the first filter instead of the saved one.
     */
    private boolean ignoreSavedFilter = false;

    /**
     * On ICS and later, unless saving is ignored, this reads the saved index and selects that
     * filter, which notifies the listener while still inside the constructor. The index falls back
     * to 1 when none is stored or when -1 (indexOf's not-found value) was saved. Otherwise it sets
     * the first filter without selecting it. Either way the scroll view's default index becomes
     * that filter's icon index.
     */
    private void restoreSavedFilter() {
        final int DEFAULT_FILTER = 1;
        // Filter can be restored only from Ice Cream Sandwich
        if (!ignoreSavedFilter && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(mContext);
            int index = pref.getInt("saved_camera_filter", DEFAULT_FILTER);
            if (index == -1)
                index = DEFAULT_FILTER;

            currentFilter = filters.get(index);
            selectFilter(currentFilter);
        } else {
            // Below ICS this leaves the filter object unset; onResume then selects filter 0
            // properly.
            currentFilter = filters.get(0);
        }
        FilterView defaultView = filterViews.get(currentFilter.label);
        scrollView.setDefaultIndex(defaultView.getIndex());
    }

    /**
     * No-op until a filter has been chosen. portrait is passed straight to scrollToIndex.
     */
    private void updateSelection(boolean portrait) {
        if (currentFilter == null) {
            return;
        }
        // Every icon is cleared first so that only the current one stays highlighted.
        clearSelection();
        FilterView view = filterViews.get(currentFilter.label);
        view.setSelected(true);
        scrollView.scrollToIndex(view.getIndex(), portrait);
    }

    /**
     * Below ICS, every resume reselects the first filter, creating its filter object and notifying
     * the listener; the panel is then made visible on all versions.
     */
    public void onResume() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            currentFilter = filters.get(0);
            selectFilter(currentFilter);
        }
        scrollView.setVisibility(FilterHorizontalScrollView.VISIBLE);
    }

    public FilterController(Context context, FilterHorizontalScrollView scrollView, OnFilterChangedListener filterChangedListener,
                            OnFilterReselectListener reselectListener) {
        // Delegates with ignoreSavedFilter false, so the saved filter is restored.
        this(false, context, scrollView, filterChangedListener, reselectListener);
    }

    public FilterController(boolean ignoreSavedFilter, Context context, FilterHorizontalScrollView scrollView,
                            OnFilterChangedListener filterChangedListener, OnFilterReselectListener reselectListener) {
        this.ignoreSavedFilter = ignoreSavedFilter;
        this.mContext = context;
        this.scrollView = scrollView;
        // Listeners are stored before restoreSavedFilter, because selectFilter, reached from
        // there, may call filterChangedListener immediately.
        this.filterChangedListener = filterChangedListener;
        this.reselectListener = reselectListener;
        initFilters(mContext);
        buildFilterViews(scrollView);
        restoreSavedFilter();
    }

    /**
     * The order here defines both the saved preference indexes and the icon indexes, so reordering
     * or inserting entries changes which filter a saved index restores.
     */
    private void initFilters(Context context) {
        filters = new ArrayList<FilterItem>();
        FilterItem filter = new FilterItem("original", context.getString(R.string.yuan_tu), R.drawable.camera_yuantu, null);
        filters.add(filter);

        filter = new FilterItem("SmoothSpeedup", context.getString(R.string.filters_name_justsmooth), R.drawable.camera_roufu, null);
        filters.add(filter);

        filter = new FilterItem("cmeibai_smooth_speedup", context.getString(R.string.filters_name_meibai), R.drawable.camera_nenbai, null);
        filters.add(filter);
        filter = new FilterItem("ctianmei_smooth_speedup", context.getString(R.string.filters_name_tianmei), R.drawable.camera_tianmi, null);
        filters.add(filter);
        filter = new FilterItem("cllomo_smooth_speedup", context.getString(R.string.filters_name_lomopath), R.drawable.camera_shenmi, null);
        filters.add(filter);
        filter = new FilterItem("cqingxin_smooth_speedup", context.getString(R.string.filters_name_qingxin), R.drawable.camera_qingxin, null);
        filters.add(filter);
        filter = new FilterItem("clrixi_smooth_speedup", context.getString(R.string.filters_name_rixi), R.drawable.camera_sennv, null);
        filters.add(filter);

        filter = new FilterItem("clfugu_smooth_speedup", context.getString(R.string.shi_guang), R.drawable.camera_shiguang, null);
        filters.add(filter);
        filter = new FilterItem("clweimei_smooth_speedup", context.getString(R.string.filters_name_weimei), R.drawable.camera_nvshen, null);
        filters.add(filter);
        filter = new FilterItem("clvivid_smooth_speedup", context.getString(R.string.filters_name_vivid), R.drawable.camera_muse, null);
        filters.add(filter);

        filter = new FilterItem("qiu_se", context.getString(R.string.qiu_se), R.drawable.camera_qiuse, null);
        filters.add(filter);
        filter = new FilterItem("fu_gu", context.getString(R.string.filters_name_fugu), R.drawable.camera_fugu, null);
        filters.add(filter);

        filter = new FilterItem("lomopath", context.getString(R.string.lomo), R.drawable.camera_lomo, null);
        filters.add(filter);
        filter = new FilterItem("hui_yi", context.getString(R.string.hui_yi), R.drawable.camera_huiyi, null);
        filters.add(filter);
        filter = new FilterItem("hei_bai", context.getString(R.string.hei_bai), R.drawable.camera_heibai, null);
        filters.add(filter);
    }

    public void setFilterChangedListener(OnFilterChangedListener onFilterChangedListener) {
        this.filterChangedListener = onFilterChangedListener;
    }

    /**
     * Runs only when a_2.cgU is true. The angle is (rotation % 4) * 90, and the margin is 8dp in
     * portrait and doubled in landscape; rotation 1 gives landscape, 90 degrees and 16dp on each
     * side.
     */
    private void applyRotation() {
        if (jp.co.cyberagent.android.gpuimage.camera.a_2.cgU) {
            boolean portrait = false;
            // Even rotations are portrait.
            if (rotation % 2 == 0) {
                portrait = true;
            }
            this.scrollView.setPortrait(portrait);
            float angle = (rotation % 4) * 90;

            int margin = ScreenUtils.dpToPx(8.0F);
            if (!portrait)
                margin *= 2;

            for (String key : filterViews.keySet()) {
                FilterView view = filterViews.get(key);
                view.setRotation(angle);

                // Margins are rewritten only when the orientation class changed, so repeated
                // same-parity rotations just turn the icons.
                if (marginChanged) {
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
                    layoutParams.leftMargin = margin;
                    layoutParams.rightMargin = margin;
                    view.setLayoutParams(layoutParams);
                }
            }
        }
    }

    /**
     * Parity is compared before the new value is stored: going from 0 to 1 sets marginChanged, and
     * going from 0 to 2 clears it.
     */
    public void setRotateDirection(int rotation) {
        if (jp.co.cyberagent.android.gpuimage.camera.a_2.cgU) {
            if (this.rotation % 2 != rotation % 2) {
                marginChanged = true;
            } else {
                marginChanged = false;
            }
            this.rotation = rotation;
            applyRotation();
        }
    }

    private void buildFilterViews(FilterHorizontalScrollView scrollView) {
        LinearLayout layout = scrollView.getLinearLayout();
        filterViews = new HashMap<String, FilterView>();
        LayoutInflater inflater = (LayoutInflater) scrollView.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        for (int i = 0; i < filters.size(); i++) {
            final FilterItem item = filters.get(i);
            // Each icon's tag and index equal its list position; scrollToIndex and setDefaultIndex
            // receive that index.
            FilterView view = (FilterView) inflater.inflate(R.layout.item_livefilter_icon, null);
            view.setIcon(item.iconId);
            view.setText(item.name);
            view.setTag(i);
            view.setIndex(i);
            layout.addView(view);
            filterViews.put(item.label, view);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Fast repeated taps are dropped entirely.
                    if (ClickUtils.isFastDoubleClick()) {
                        return;
                    }

                    // Tapping the filter that is already current fires the reselect listener
                    // instead of rebuilding the same filter.
                    if (currentFilter != null && item != null &&
                            currentFilter.label.equals(item.label)) {
                        if (reselectListener != null) {
                            reselectListener.onFilterReselected();
                        }
                    } else {
                        selectFilter(item);
                    }
                }
            });
        }
    }

    /**
     * Order matters: the filter object is created and currentFilter is set before updateSelection
     * reads it. This also means the listener sees the item with its filter already attached.
     */
    private void selectFilter(FilterItem item) {
        if (!isClickable())
            return;

        item.filter = createFilter(mContext, item.label);
        this.currentFilter = item;
        // Even rotations are portrait.
        updateSelection(rotation % 2 == 0);
        if (filterChangedListener != null) {
            filterChangedListener.onFilterChanged(item);
        }
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(mContext);
        // Stores the item's position in filters, which restoreSavedFilter later reads back with
        // filters.get; commit writes synchronously.
        pref.edit().putInt("saved_camera_filter", filters.indexOf(this.currentFilter)).commit();
    }

    public boolean isPanelShown() {
        return scrollView.isShown();
    }

    /**
     * Returns the panel's state after the toggle: true if it was just slid in.
     */
    public boolean togglePanel() {
        boolean shown = true;
        if (scrollView.isShown()) {
            scrollView.slideOut(true);
            shown = false;
        } else {
            scrollView.slideIn(true);
            shown = true;
        }
        return shown;
    }

    /**
     * Returns true only if the panel was visible and has just been told to slide out.
     */
    public boolean hidePanel() {
        boolean shown = false;
        if (scrollView.isShown()) {
            scrollView.slideOut(true);
            shown = true;
        } else {
            shown = false;
        }
        return shown;
    }

    private void clearSelection() {
        for (Map.Entry<String, FilterView> entry : filterViews.entrySet()) {
            FilterView view = entry.getValue();
            view.setSelected(false);
        }
    }

    /**
     * Every recognised label is passed unchanged to a_2.aW. Null, "original" and any unrecognised
     * label all fall back to "original". Labels such as "liu_nian" are accepted even though
     * initFilters never creates them.
     */
    public static d createFilter(Context context, String label) {
        if (label == null || label.equals("original")) {
            return a_2.aW(context, "original");
        } else if (label.equals("lomopath")) {
            return a_2.aW(context, "lomopath");
        } else if (label.equals("qiu_se")) {
            return a_2.aW(context, "qiu_se");
        } else if (label.equals("hei_bai")) {
            return a_2.aW(context, "hei_bai");
        } else if (label.equals("hui_yi")) {
            return a_2.aW(context, "hui_yi");
        } else if (label.equals("fu_gu")) {
            return a_2.aW(context, "fu_gu");
        } else if (label.equals("liu_nian")) {
            return a_2.aW(context, "liu_nian");
        } else if (label.equals("louguang2")) {
            return a_2.aW(context, "louguang2");
        } else if (label.equals("dianapath")) {
            return a_2.aW(context, "dianapath");
        } else if (label.equals("lakepath")) {
            return a_2.aW(context, "lakepath");
        } else if (label.equals("SmoothSpeedup")) {
            return a_2.aW(context, "SmoothSpeedup");
        } else if (label.equals("cmeibai_smooth_speedup")) {
            return a_2.aW(context, "cmeibai_smooth_speedup");
        } else if (label.equals("ctianmei_smooth_speedup")) {
            return a_2.aW(context, "ctianmei_smooth_speedup");
        } else if (label.equals("cllomo_smooth_speedup")) {
            return a_2.aW(context, "cllomo_smooth_speedup");
        } else if (label.equals("cqingxin_smooth_speedup")) {
            return a_2.aW(context, "cqingxin_smooth_speedup");
        } else if (label.equals("clrixi_smooth_speedup")) {
            return a_2.aW(context, "clrixi_smooth_speedup");
        } else if (label.equals("clweimei_smooth_speedup")) {
            return a_2.aW(context, "clweimei_smooth_speedup");
        } else if (label.equals("clvivid_smooth_speedup")) {
            return a_2.aW(context, "clvivid_smooth_speedup");
        } else if (label.equals("clfugu_smooth_speedup")) {
            return a_2.aW(context, "clfugu_smooth_speedup");
        } else if (label.equals("justsmooth")) {
            return a_2.aW(context, "justsmooth");
        } else {
            return a_2.aW(context, "original");
        }
    }

    /**
     * Wraps around, so the last filter is followed by index 0; prepareSwitch(false) runs before
     * the selection.
     */
    public void selectNext() {
        int currentIndex = filters.indexOf(currentFilter);
        int nextIndex = 0;
        if (currentIndex == filters.size() - 1) {
            nextIndex = 0;
        } else {
            nextIndex = currentIndex + 1;
        }
        scrollView.prepareSwitch(false);
        selectFilter(filters.get(nextIndex));
    }

    /**
     * From index 0 it wraps to the last filter.
     */
    public void selectPrevious() {
        int currentIndex = filters.indexOf(currentFilter);
        int previousIndex = 0;
        if (currentIndex == 0) {
            previousIndex = filters.size() - 1;
        } else {
            previousIndex = currentIndex - 1;
        }
        scrollView.prepareSwitch(false);
        selectFilter(filters.get(previousIndex));
    }

    public boolean isClickable() {
        return clickable;
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    /**
     * Drops the scroll view, the change listener and both collections, so the controller should
     * not be used after this call.
     */
    public void release() {
        this.scrollView = null;
        this.filterChangedListener = null;
        this.filters.clear();
        this.filterViews.clear();
    }
}
