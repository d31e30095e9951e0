/*
 * A full-width confirmation dialog built on the application context and raised as a system alert
 * window, so it can appear without an activity. The cancel button only dismisses it. The ok button
 * first forwards the click to the listener given to setClickListener, if there is one, and then
 * dismisses.
 */
package cn.garrilix.motu.photowonder;

import android.app.Dialog;
import android.view.View;
import android.view.WindowManager.LayoutParams;

import cn.garrilix.motu.view.CommonRippleButton;

import com.meipai.tupian.picture.R;

public class LockScreenRetentionDialog extends Dialog implements View.OnClickListener{
       
	/**
	 * Optional callback for the ok button; while it is null, ok closes the dialog just as cancel
	 * does.
	 */
	private View.OnClickListener clickListener = null;
	
	public void setClickListener(View.OnClickListener clickListener){
	   this.clickListener = clickListener;
	}
	
	private CommonRippleButton okButton;
	private CommonRippleButton cancelButton;
	
	public LockScreenRetentionDialog() {
		super(PhotoWonderApplication.getInstance(),R.style.AppLockDialogStyle);
		setContentView(R.layout.lock_screen_retention_dialog);
		getWindow().getAttributes().width = LayoutParams.MATCH_PARENT;
        // The system alert window type is what lets a dialog built on the application context be
        // shown at all.
        getWindow().setType(LayoutParams.TYPE_SYSTEM_ALERT);  
		bindViews();
	}
	
	private void bindViews() {
		okButton = (CommonRippleButton) findViewById(R.id.lock_screen_retention_ok);
		cancelButton = (CommonRippleButton) findViewById(R.id.lock_screen_retention_cancel);
		okButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if(v == cancelButton) {
			LockScreenRetentionDialog.this.dismiss();
		}else if(v == okButton){
			// The view passed on is the ok button itself, so a shared listener can tell which
			// dialog button fired.
			if(clickListener != null){
				clickListener.onClick(v);
			}
			LockScreenRetentionDialog.this.dismiss();
			
		}
	}
	
	
}
