/*
 * The menu inflates its rows into itself and registers itself as the click listener of both rows.
 * updateMenu sets the lock screen switch icon from the charging manager's current state. A click
 * hides the menu and starts the chosen row's activity.
 */
package cn.garrilix.motu.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.garrilix.motu.photowonder.AboutActivity;
import cn.garrilix.motu.photowonder.LockScreenSettingActivity;

import com.dianxinos.lockscreen.ChargingManager;
import com.meipai.tupian.picture.R;

/**
 * The main screen's menu: the lock screen setting, showing the switch's state, and About. Picking
 * an entry opens its screen and closes the menu.
 */
public class PopMenuView extends LinearLayout implements View.OnClickListener {

    private ImageView lockScreenSwitch;

    public PopMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.pop_menu_view, this, true);
        lockScreenSwitch = (ImageView) findViewById(R.id.pop_menu_lock_screen_switch);
        findViewById(R.id.pop_menu_lock_screen).setOnClickListener(this);
        findViewById(R.id.pop_menu_about).setOnClickListener(this);
    }

    /**
     * Shows the lock screen switch's current state.
     */
    public void updateMenu() {
        // The state is read fresh on each call, and the constructor does not call this, so the
        // icon shows the state only after the owner calls updateMenu, and it must be called again
        // after the setting may have changed.
        boolean open = ChargingManager.dh(getContext()).isOpen();
        lockScreenSwitch.setImageResource(open ? R.drawable.dx_toggle_button_on : R.drawable.dx_toggle_button_off);
    }

    @Override
    public void onClick(View v) {
        // Only the two rows have this listener, so any id other than the About row means the lock
        // screen row.
        Class<?> target = v.getId() == R.id.pop_menu_about ? AboutActivity.class : LockScreenSettingActivity.class;
        setVisibility(View.GONE);
        getContext().startActivity(new Intent(getContext(), target));
    }
}
