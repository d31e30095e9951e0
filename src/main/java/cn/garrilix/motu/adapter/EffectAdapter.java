/*
 * The constructor starts a LoadTask that reads the config array on a background thread, and until
 * onPostExecute swaps in its list the adapter has no items. getView draws each effect as a 60 dp
 * square text item and colours it by whether its position equals the one given to setSelectedItem.
 * That method stores the position without redrawing, so a new selection shows only after refresh
 * or another redraw. getFilterAt, getPositionById and the ListView all read the same filters list,
 * which the load replaces as a whole.
 */
package cn.garrilix.motu.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.garrilix.lib.utils.ScreenUtils;
import cn.garrilix.motu.image.ImageTouchHandler;
import cn.garrilix.motu.image.cache.AsyncTask;
import cn.garrilix.motu.material.model.ImageFilters;
import cn.garrilix.motu.material.utils.ProductType;

import java.util.ArrayList;
import java.util.List;

/**
 * The effects of one type, read from its config array (see values/editor_arrays.xml) off the main
 * thread. Each item shows the effect's name; the selected one is highlighted.
 */
public class EffectAdapter extends BaseAdapter {

    public interface OnEffectsLoadedListener {
        /**
         * Main thread, after the constructor's caller has returned; true when effects were read.
         */
        void onEffectsLoaded(boolean isSuccess);
    }

    private final Context context;
    private List<ImageFilters> filters = new ArrayList<ImageFilters>();
    /**
     * The value -1 means no item is highlighted, since no position equals it.
     */
    private int selected = -1;
    /**
     * Null until set, and a load that finishes before it is set reports to no one.
     */
    private OnEffectsLoadedListener listener;

    public EffectAdapter(Context context, ProductType type, ImageTouchHandler handler, int configArrayId) {
        this.context = context;
        new LoadTask(context.getResources()).execute(configArrayId);
    }

    public void setOnEffectsLoadedListener(OnEffectsLoadedListener listener) {
        this.listener = listener;
    }

    public ImageFilters getFilterAt(int position) {
        // An out-of-range position, which includes any position before the load finishes, gives
        // null instead of throwing.
        return position >= 0 && position < filters.size() ? filters.get(position) : null;
    }

    /**
     * Position of the effect with that product id, or -1.
     */
    public int getPositionById(int id) {
        // A linear scan, so with duplicate ids the first position wins.
        for (int i = 0; i < filters.size(); i++) {
            if (filters.get(i).getProductId() == id) {
                return i;
            }
        }
        return -1;
    }

    public void setSelectedItem(int position) {
        selected = position;
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return filters.size();
    }

    @Override
    public Object getItem(int position) {
        return getFilterAt(position);
    }

    @Override
    public long getItemId(int position) {
        // Unlike getItem, this indexes the list directly and throws for an out-of-range position.
        return filters.get(position).getProductId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only this adapter makes these views, so a recycled one is a TextView and the cast holds;
        // only a new view gets its size and text style.
        TextView item = (TextView) convertView;
        if (item == null) {
            int size = ScreenUtils.dpToPx(60f);
            item = new TextView(context);
            item.setLayoutParams(new AbsListView.LayoutParams(size, size));
            item.setGravity(Gravity.CENTER);
            item.setTextColor(Color.WHITE);
            item.setTextSize(12);
        }
        item.setText(filters.get(position).mProductName);
        item.setBackgroundColor(position == selected ? 0xff2d9cdb : 0xff444444);
        return item;
    }

    /**
     * Config array -> effects. Each item of the config array is an effect array
     * [product id, name, effect class name, recipe].
     */
    private class LoadTask extends AsyncTask<Integer, Void, List<ImageFilters>> {
        private final Resources res;

        LoadTask(Resources res) {
            this.res = res;
        }

        @Override
        protected List<ImageFilters> doInBackground(Integer... ids) {
            List<ImageFilters> list = new ArrayList<ImageFilters>();
            try {
                // ids[0] is the configArrayId passed to execute, and each entry of that array is
                // the resource id of one effect's own typed array.
                TypedArray conf = res.obtainTypedArray(ids[0]);
                for (int i = 0; i < conf.length(); i++) {
                    TypedArray effect = res.obtainTypedArray(conf.getResourceId(i, 0));
                    // When an effect array has fewer than four items, getInt falls back to 0 and
                    // getString returns null for the missing ones.
                    list.add(new ImageFilters(effect.getInt(0, 0), effect.getString(1), effect.getString(2), effect.getString(3)));
                    effect.recycle();
                }
                conf.recycle();
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
            return list;
        }

        @Override
        protected void onPostExecute(List<ImageFilters> result) {
            // The list is replaced rather than appended to, then the view redraws; the listener
            // gets false when nothing was read, for example from an empty config array.
            filters = result;
            notifyDataSetChanged();
            if (listener != null) {
                listener.onEffectsLoaded(!result.isEmpty());
            }
        }
    }
}
