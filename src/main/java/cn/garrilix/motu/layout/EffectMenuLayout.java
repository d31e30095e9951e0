/*
 * Bottom menu for choosing image effects: a row of type tabs, a horizontal gallery of the effects
 * for the selected type, a strength seek bar with a percent label, and a press-and-hold compare
 * button. Choosing a tab, calling selectEffect, or stepping past either end with selectPrevious or
 * selectNext all go through loadEffects. loadEffects builds a new EffectAdapter and, once it
 * reports loaded, applies an item through onItemClick or falls back to the original image.
 * onItemClick hands the chosen filters to the LayoutController and recentres the gallery. Only the
 * five-argument constructor wires the views, while the two-argument one leaves the views,
 * controller and cache null.
 */
package cn.garrilix.motu.layout;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garrilix.lib.filters.SmoothSkinProcessor;
import cn.garrilix.lib.utils.ScreenUtils;
import cn.garrilix.lib.view.BottomSelectorView;
import cn.garrilix.motu.adapter.EffectAdapter;
import cn.garrilix.motu.effectlib.EffectInfo;
import cn.garrilix.motu.image.ImageControl;
import cn.garrilix.motu.image.ImageTouchHandler;
import cn.garrilix.motu.material.model.ImageFilters;
import cn.garrilix.motu.material.utils.ProductType;
import cn.garrilix.motu.utils.StatsReporter;

import com.meetme.android.horizontallistview.HorizontalListView;
import com.meipai.tupian.picture.R;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class EffectMenuLayout extends RelativeLayout implements View.OnTouchListener, AdapterView.OnItemClickListener, BottomSelectorView.OnItemSelectListener {
    /**
     * Parallel to effectTypes: the config at index i belongs to the type at index i, and
     * loadEffects picks the config through that shared index.
     */
    private final int[] effectConfigs
            = {R.array.effect_ren_xiang_conf, R.array.effect_jingdian_conf, R.array.effect_qing_jing_conf,
            R.array.effect_yi_shu_conf_50};

    private final ProductType[] effectTypes = {
            ProductType.EFFECT_PORTRAIT, ProductType.EFFECT_CLASSIC, ProductType.EFFECT_SCENE, ProductType.EFFECT_ART};

    private Context mContext;
    private LayoutController layoutController;

    private View rootView;
    private BottomSelectorView effectMenu;
    private HorizontalListView gallery;
    public HorizontalDegreeBarLayout degreeBar;
    private TextView alphaText;
    private TextView compareButton;
    private ImageControl previewView;
    private HashMap<String, Integer> valueCache;
    private ProductType currentType = null;
    /**
     * -1 means no effect is chosen, which makes a load with a negative position apply the original
     * image instead of an effect.
     */
    private int currentEffectId = -1;
    private ImageTouchHandler imageManager;

    public EffectMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EffectMenuLayout(
            Context context, AttributeSet attrs, ImageTouchHandler imageTouchHandler, ProductType defaultProductType, int effectId) {
        this(context, attrs);
        // On API level 19 and below the art slot switches to the other art config; the array
        // belongs to this instance, so only this menu is affected.
        if (Build.VERSION.SDK_INT <= 19) {
            effectConfigs[3] = R.array.effect_yi_shu_conf;
        }
        this.mContext = context;
        this.imageManager = imageTouchHandler;
        this.layoutController = imageManager.getLayout();
        this.currentType = defaultProductType;
        this.currentEffectId = effectId;
        rootView = LayoutInflater.from(context).inflate(R.layout.effect_menu_layout, this);
        effectMenu = (BottomSelectorView) rootView.findViewById(R.id.effect_menu);
        effectMenu.setOnItemClickListener(this);
        gallery = (HorizontalListView) rootView.findViewById(R.id.effect_menu_gallery);
        degreeBar = (HorizontalDegreeBarLayout) rootView.findViewById(R.id.effect_alpha_seekbar);
        // Reports a statistics click when the finger lifts from the seek bar; returning false
        // leaves the event to the seek bar so dragging still works.
        degreeBar.getSeekBar().setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("page", "page_photowonder");
                            jsonObject.put("btn", "filter_seekbar");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        StatsReporter.getInstance(mContext).report("click", jsonObject);
                        break;

                    default:
                        break;
                }
                return false;
            }
        });
        // The strength bar, its label and the compare button stay hidden until
        // setAdjustVisible(true) is called.
        degreeBar.setVisibility(View.GONE);

        alphaText = (TextView) rootView.findViewById(R.id.effect_alpha_textview);
        alphaText.setVisibility(View.GONE);
        compareButton = (TextView) rootView.findViewById(R.id.effect_compare);
        compareButton.setOnTouchListener(this);
        compareButton.setVisibility(View.INVISIBLE);
        // The preview control's image view is added to the screen layout hidden and fixed in
        // place; setCompareState later toggles its visibility.
        previewView = imageManager.getPreviewControl();
        imageManager.getScreenLayout().addView(previewView.getImageView());
        previewView.getImageView().setVisibility(View.GONE);
        previewView.setScaleEnabled(false);
        previewView.setMoveEnabled(false);
        valueCache = new HashMap<String, Integer>();
        for (int i = 0; i < effectTypes.length; i ++) {
            if (effectTypes[i].equals(currentType)) {
                effectMenu.setSelectedItem(i);
            }
        }
        // Position 0 makes the loaded callback apply the first effect of the list.
        loadEffects(0, currentType);
    }

    public HorizontalListView getGallery() {
        return this.gallery;
    }

    public void setAdjustVisible(boolean visible) {
        if (visible) {
            degreeBar.setVisibility(View.VISIBLE);
            alphaText.setVisibility(View.VISIBLE);
            compareButton.setVisibility(View.VISIBLE);
        } else {
            degreeBar.setVisibility(View.GONE);
            alphaText.setVisibility(View.GONE);
            compareButton.setVisibility(View.GONE);
        }
    }

    public void setAlphaText(int alpha) {
        alphaText.setText(alpha + "%");
    }

    public ImageControl getPreviewView() {
        return previewView;
    }

    /**
     * Returns def when the cache is null, as after the two-argument constructor, or lacks the key;
     * a key stored with a null value yields null rather than def.
     */
    public Integer getValue(String key, int def) {
        return valueCache != null && valueCache.containsKey(key) ? valueCache.get(key) : def;
    }

    public void putValue(String key, Integer value) {
        if (valueCache != null) {
            valueCache.put(key, value);
        }
    }

    /**
     * Null until loadEffects runs and replaced on each load; scrollGalleryTo, onItemClick,
     * selectPrevious, selectNext and the refresh branch of selectEffect dereference it, so a load
     * must have happened first.
     */
    EffectAdapter adapter = null;

    // Scrolls the gallery so that the item at index is centered on screen
    private void scrollGalleryTo(int index) {
        // With an empty adapter every index is rejected here.
        if (index < 0 || index > adapter.getCount() - 1) {
            return;
        }
        int imageWidth = ScreenUtils.dpToPx(60f);
        int margin = ScreenUtils.dpToPx(15f);
        // Each item takes its width plus one divider, matching the 15dp divider set in
        // loadEffects. For example, with imageWidth 180, margin 45, index 3 and screenWidth 1080,
        // itemOffset is 675 and 675 - (1080 - 180) / 2 gives 225.
        int itemOffset = margin * index + imageWidth * index;
        int coordinate = itemOffset - (ScreenUtils.screenWidth - imageWidth) / 2;
        gallery.gD(coordinate);
    }

    @Override
    public boolean onItemSelect(int position) {
        // Reselecting the active tab does nothing; true is returned either way.
        if (!effectTypes[position].equals(currentType)) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("page", "page_photowonder");
                // Uses the tab label at the same index, so effect_bar_text must follow the order
                // of effectTypes.
                jsonObject.put("btn", getResources().getStringArray(R.array.effect_bar_text)[position]);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            StatsReporter.getInstance(mContext).report("filter_type_click", jsonObject);
            // -1 makes the new list reapply currentEffectId after loading, or the original when
            // that id is negative.
            loadEffects(-1, effectTypes[position]);
        }

        return true;
    }

    /**
     * Loads the effects of the given type. A non-negative position selects that item once loaded,
     * where 1 stands for the last item; a negative one restores the current effect.
     */
    private void loadEffects(final int position, final ProductType type) {
        // Without an image layer nothing changes, not even currentType.
        if (imageManager == null || imageManager.getImageLayer() == null) {
            return;
        }
        currentType = type;
        for (int i = 0; i < effectTypes.length; i ++) {
            if (effectTypes[i].equals(currentType)) {
                effectMenu.setSelectedItem(i);
            }
        }
        // type must be one of effectTypes; otherwise indexOf returns -1 and the array access
        // throws.
        adapter = new EffectAdapter(mContext, currentType, imageManager, effectConfigs[java.util.Arrays.asList(effectTypes).indexOf(currentType)]);
        adapter.setOnEffectsLoadedListener(new EffectAdapter.OnEffectsLoadedListener() {
            @Override
            public void onEffectsLoaded(boolean isSuccess) {
                // The strength controls are hidden after a successful load; a failed load leaves
                // them as they were but still runs the selection below.
                if (isSuccess) {
                    setAdjustVisible(false);
                }
                if (position >= 0) {
                    // For example, with 12 loaded items position 1 becomes 11, while 0 stays the
                    // first item.
                    int p = position == 1 ? adapter.getCount() - 1 : position;
                    onItemClick(gallery, null, p, -1);
                } else if (currentEffectId < 0){
                    applyOriginal();
                } else {
                    onItemClick(gallery, null, adapter.getPositionById(currentEffectId), currentEffectId);
                }
                // Runs after every load, successful or not, once the selection has been applied.
                SmoothSkinProcessor.reset();
            }
        });
        // Must stay equal to the margin in scrollGalleryTo, or centring drifts by one divider per
        // item.
        int margin = ScreenUtils.dpToPx(15f);
        gallery.setDividerWidth(margin);
        gallery.setAdapter(adapter);
        gallery.setOnItemClickListener(this);
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Pressing shows the original and releasing brings the effect back; other actions such as
        // ACTION_MOVE are ignored.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            switch (v.getId()) {
                case R.id.effect_compare:
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("page", "page_photowonder");
                        jsonObject.put("btn", "contrast");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    StatsReporter.getInstance(mContext).report("click", jsonObject);
                    setCompareState(true);
                    break;
                default: {
                }
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            switch (v.getId()) {
                case R.id.effect_compare:
                    setCompareState(false);
                    break;
            }
        }

        // Consuming every event keeps the following ACTION_UP coming to this view.
        return true;
    }

    /**
     * Title shown before a compare press, restored on release; a release without a prior press
     * sets an empty title.
     */
    private String savedText = "";

    private void setCompareState(boolean isActive) {
        if (isActive) {
            previewView.getImageView().setVisibility(View.GONE);
        } else {
            previewView.getImageView().setVisibility(View.VISIBLE);
        }
        if (isActive) {
            // The current title must be saved before setFilterNameRes replaces it.
            savedText = layoutController.getTopTitle().toString();
            layoutController.setFilterNameRes(R.string.yuan_tu);
        } else {
            layoutController.setFilterName(savedText);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Called by gallery taps and programmatically with a null view; only position is read. A
        // position without filters changes nothing, not even currentEffectId.
        ImageFilters filters = adapter.getFilterAt(position);
        if (filters != null) {
            currentEffectId = filters.getProductId();
            layoutController.applyImageFilters(filters);
            adapter.setSelectedItem(position);
            adapter.notifyDataSetChanged();
            scrollGalleryTo(position);
        }
    }

    public void selectEffect(ProductType type, int effectId) {
        // != compares references; a reload happens for a new type or a positive id, otherwise the
        // same list only refreshes and currentEffectId is kept. For example, a new type with id -1
        // reloads and ends in applyOriginal.
        if (type != currentType || effectId > 0) {
            currentEffectId = effectId;
            loadEffects(-1, type);
        } else {
            adapter.refresh();
        }
    }

    private void applyOriginal() {
        // Builds an effect named by the yuan_tu string with fixed identifiers and hands it to the
        // controller.
        EffectInfo effect = new EffectInfo(layoutController.getActivity().getResources().getString(R.string.yuan_tu), "OneKeyOriginalEffect", "Orignal");
        layoutController.applyEffectDescriptor(effect);
    }

    public void selectPrevious() {
        int position = adapter.getPositionById(currentEffectId);
        // At the first item, or when the id gives 0 or less, wraps to the previous tab, going from
        // the first tab to the last; loading with 1 then selects that tab's last effect.
        if (position <= 0) {
            for (int i = 0; i < effectTypes.length; i ++) {
                if (effectTypes[i].equals(currentType)) {
                    currentType = effectTypes[i == 0 ? effectTypes.length - 1 : i - 1];
                    loadEffects(1, currentType);
                    return;
                }
            }
        } else {
            // Steps one item back by id, then resolves the id to a position again before applying
            // it.
            currentEffectId = (int) adapter.getItemId(position - 1);
            onItemClick(
                    gallery, null, adapter.getPositionById(currentEffectId), currentEffectId);
        }
    }

    public void selectNext() {
        int position = adapter.getPositionById(currentEffectId);
        // At the last item, wraps to the next tab, the last tab going back to the first; loading
        // with 0 then selects that tab's first effect.
        if (position >= adapter.getCount() - 1) {
            for (int i = 0; i < effectTypes.length; i ++) {
                if (effectTypes[i].equals(currentType)) {
                    currentType = effectTypes[i == effectTypes.length - 1 ? 0 : i + 1];
                    loadEffects(0, currentType);
                    return;
                }
            }
        } else {
            currentEffectId = (int) adapter.getItemId(position + 1);
            onItemClick(
                    gallery, null, adapter.getPositionById(currentEffectId), currentEffectId);
        }
    }
}
