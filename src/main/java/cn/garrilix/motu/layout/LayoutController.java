/*
 * Drives a photo-editing screen. It inflates the main layout into the activity and wires two top
 * bars, the undo/redo buttons and a swipe listener for the effect menu. It creates effects through
 * EffectFactory, hands each to the ImageTouchHandler and starts it. Confirming an edit stores the
 * edited bitmap in EditState and the result cache, then saves through PhotoProcessor, whose
 * callback updates the saving dialog and EditState. On success the result URI goes back as an
 * activity result or to the PhotoWonder result page, while back and cancel set a result, release
 * EditState and finish. initView must run before the rest, since they read the activity and views
 * it sets.
 */
package cn.garrilix.motu.layout;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.garrilix.lib.filters.OneKeyFilter;
import cn.garrilix.lib.filters.onekey.CustomOneKeyFilter;
import cn.garrilix.lib.utils.GestureUtils;
import cn.garrilix.motu.dailog.CommonDialog;
import cn.garrilix.motu.dailog.ConfirmExitDialog;
import cn.garrilix.motu.effectlib.BaseEffect;
import cn.garrilix.motu.effectlib.EffectFactory;
import cn.garrilix.motu.effectlib.EffectInfo;
import cn.garrilix.motu.effectlib.EffectResultCache;
import cn.garrilix.motu.effectlib.OneKeyEffectImpl;
import cn.garrilix.motu.effectlib.OneKeyOriginalEffect;
import cn.garrilix.motu.image.ImageTouchHandler;
import cn.garrilix.motu.material.model.ImageFilters;
import cn.garrilix.motu.material.utils.ProductType;
import cn.garrilix.motu.material.utils.ProductTypeUtils;
import cn.garrilix.motu.photowonder.EditState;
import cn.garrilix.motu.photowonder.PhotoProcessor;
import cn.garrilix.motu.photowonder.PhotoWonder;
import cn.garrilix.motu.photowonder.SavingDialog;
import cn.garrilix.motu.session.SessionManager;
import cn.garrilix.motu.session.SessionSettings;
import cn.garrilix.motu.stats.EffectRecorder;
import cn.garrilix.motu.utils.StatsReporter;
import cn.garrilix.motu.view.TopBarLayout;

import com.baidu.motucommon.log.LogUtils;
import com.meetme.android.horizontallistview.HorizontalListView;
import com.meipai.tupian.picture.R;

import org.json.JSONException;
import org.json.JSONObject;

public class LayoutController {
   
	private Activity mActivity = null;
	
	/**
	 * Reset to false by initView and set to true by showTopMenu once the effect bar replaces the
	 * main bar.
	 */
	private boolean menuShown = false;
	
	public boolean skipRestore = false;
	
	private View rootView;
	
	private RelativeLayout actionLayout;
	
	private View extraView = null;
	
	private EffectMenuLayout effectMenu = null;
	
	private AdapterView gallery;
	
	private HorizontalListView actionGallery;
	
	private RelativeLayout adContainer;
	private RelativeLayout adBanner;
	private RelativeLayout.LayoutParams adLayoutParams;
	
	private BaseEffect currentEffect;
	
	/**
	 * The effect and degree-bar progress captured at the last successful save; confirmEdit
	 * compares them with the current ones to skip saving again.
	 */
	private BaseEffect lastEffect;
	private int lastProgress;
	
	private EffectRecorder effectRecorder = new EffectRecorder();
	
	private ImageButton undoButton;
	private ImageButton redoButton;
	
	//保存和处理返回按钮的TextView
	private TextView nextButtonText; 
	private TextView backButtonText;

	
	/**
	 * Values that toggleViews swaps with the live visibilities. All start INVISIBLE, so the first
	 * toggle hides every panel and keeps its previous visibility here for the next toggle.
	 */
	private int savedTopMenuVisibility = View.INVISIBLE;
	private int savedTopMenuGcVisibility = View.INVISIBLE;
	private int savedGalleryVisibility = View.INVISIBLE;
	private int savedActionGalleryVisibility = View.INVISIBLE;
	private int savedExtraViewVisibility = View.INVISIBLE;
	private int savedEffectMenuVisibility = View.INVISIBLE;

	// 上下文菜单
	private TopBarLayout topMenu;
	// 效果预览的上下文菜单
	private TopBarLayout topMenuGc;
	
	/**
	 * EditState is built with a reference back to this controller and holds the undo/redo history,
	 * base bitmap, saved flag and result URI used below.
	 */
	private EditState editState = new EditState(this);
	
	private ImageTouchHandler editor = new ImageTouchHandler();
	
	private SavingDialog savingDialog;
	
	private String filterName;
	
	/**
	 * Display density, used to scale the swipe threshold from dp to pixels.
	 */
	protected float density;
	/**
	 * Must run before any other method, because it sets the activity, the views and the swipe
	 * listener the others rely on. The undo/redo buttons exist only after initMainTopBar, so they
	 * are disabled after it.
	 */
	public void initView(Activity activity, int effectType) {
		this.mActivity = activity;
		this.density = activity.getResources().getDisplayMetrics().density;
		
		LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent and then set as the whole content view; every later
		// findViewById goes through this root.
		rootView = inflater.inflate(R.layout.main, null);
		activity.setContentView(rootView);
		
		actionLayout = (RelativeLayout) rootView.findViewById(R.id.actionLayout);
		
		// 左右滑动切换效果
		menuTouchListener = new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only down and up are handled. Down returns true so the view keeps getting the
				// gesture until ACTION_UP, and up falls through to return false.
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					downX = event.getX();
					return true;
				case MotionEvent.ACTION_UP:
					upX = event.getX();
					int delta = (int)(upX - downX);
					// The threshold is 60 dp. At density 2.0 the finger must move more than 120
					// px: a 150 px move right selects the previous effect, a 150 px move left the
					// next one, and an 80 px move does nothing.
					if (Math.abs(delta) > 60 * density) {
						GestureUtils.onSwipe();
						LogUtils.e("LayoutController", "----  delta = " + delta);
						if (delta > 0) {
							effectMenu.selectPrevious();
						} else if (delta < 0) {
							effectMenu.selectNext();
						}
					} 
				}
				return false;
			}
		};
		
		gallery = (AdapterView) rootView.findViewById(R.id.gallery);
		
		actionGallery = (HorizontalListView)rootView.findViewById(R.id.action_gallery);

		initEffectTopBar(inflater);
		
		initMainTopBar(inflater);
		
		// Both buttons start disabled and are enabled only from EditState's canUndo/canRedo after
		// an undo or redo.
		updateUndoRedo(false, false);
		menuShown = false;

		initAdBanner();
		rootView.invalidate();
	}
	
	/**
	 * Maps the action to a ProductType. Types that support preview get a live EffectMenuLayout;
	 * other listed types start their effect directly from a resource-defined EffectInfo at the
	 * given index.
	 */
	public void showEffectMenu(String action,int index){
		
		if (mActivity == null)
			return;
		
		ProductType  type = ProductTypeUtils.fromAction(action);
		// Stays 0 for types not listed below, so such a type does nothing here unless it supports
		// preview.
		int arrayId = 0;

		switch (type){
		case HOT:
		case ACCESSORY:
		case STICKER:
		case TEXT:
			arrayId = R.array.icon_conf_decoration;
			break;
		case FRAME_N:
		case FRAME_HV:
			arrayId = R.array.icon_conf_frame;
			break;
		case SCRAWL:
			arrayId = R.array.icon_conf_edit_scrawl;
			break;
		case MOSAIC:
			arrayId = R.array.icon_conf_edit_mosaic;
			break;
		case BUBBLE:
			arrayId = R.array.icon_conf_decoration_bubble;
			break;
		}
		
		if(type.supportsPreview()){
			showEffectMenuFor(type,index);
		}
		else if (arrayId != 0) {
			// The array is read into EffectInfo and recycled before the effect starts, so
			// EffectInfo must copy what it needs in its constructor.
			TypedArray ta = mActivity.getResources().obtainTypedArray(arrayId);
			if (ta != null) {
				EffectInfo info = new EffectInfo(ta);

				if (ta != null) {
					ta.recycle();
				}
				
				this.applyEffectWithIndex(info,action,index);
				hideActionGallery();
			}
		}
		
	}
	
	/**
	 * Forwards a new parameter to the running effect. An effect without preview receives it
	 * directly, while a preview effect has the effect menu select the matching entry. Nothing
	 * happens when no effect is current.
	 */
	public void applyEffect(String action,int index){
		
		if(currentEffect != null){
			if(!currentEffect.supportsPreview()){
				currentEffect.onPreviewParam(action, index);		
			}
			else if(effectMenu != null){
				ProductType  type = ProductTypeUtils.fromAction(action);
				if(type.supportsPreview()){
					effectMenu.selectEffect(type,index);
				}
			}
		}
		
	}
	
	/* init ad Banner */
	private void initAdBanner() {
		// The ad container starts GONE, and the banner's layout params are kept only when the
		// banner view exists in the layout.
		adContainer = (RelativeLayout) rootView.findViewById(R.id.ad_container);
		adContainer.setVisibility(View.GONE);

		adBanner = (RelativeLayout) rootView.findViewById(R.id.ad_banner);
		if (adBanner != null) {
			adLayoutParams = (RelativeLayout.LayoutParams) adBanner.getLayoutParams();
		}

	}
	
		/**
		 * The effect bar starts INVISIBLE and appears only through showTopMenu. Its right button
		 * confirms the edit and its back button cancels it.
		 */
		private void initEffectTopBar(LayoutInflater inflater) {
			// 初始化Action菜单
			topMenuGc = (TopBarLayout) rootView.findViewById(R.id.topMenu_gc);
			topMenuGc.setVisibility(View.INVISIBLE);
			topMenuGc.setRightView(inflater.inflate(R.layout.top_bar_next_button, null));
			
			topMenuGc.setOnRightClickListener(new TopBarLayout.OnRightClickListener() {

				@Override
				public void onRightClick() {
					confirmEdit();
				}
			});
			topMenuGc.setOnBackClickListener(new TopBarLayout.OnBackClickListener() {
				
				@Override
				public void onBackClick() {
					cancelEdit();
				}
			});
		}
	
		private void initMainTopBar(LayoutInflater inflater) {
			topMenu = (TopBarLayout) rootView.findViewById(R.id.topMenu);
			// The main bar starts GONE, so nothing from it is shown until a visibility change or
			// toggleViews makes it visible.
			topMenu.setVisibility(View.GONE);
			
			topMenu.setOnBackClickListener(new TopBarLayout.OnBackClickListener() {
				
				@Override
				public void onBackClick() {
					handleBack();
				}
			});
			
			// When the launching intent has "pwcamera" set to true, the left side of the bar
			// becomes a text button. Otherwise the bar keeps its default left view.
			boolean fromPwCamera = mActivity.getIntent().getBooleanExtra("pwcamera", false);
			if (fromPwCamera) {
				View view = inflater.inflate(R.layout.top_bar_button, null);
				backButtonText = (TextView) view.findViewById(R.id.top_btn_text);
				topMenu.setLeftView(view);
				backButtonText.setText(R.string.snap_no_space);
			}
			
			// 初始化Undo Redo
			undoButton = (ImageButton) topMenu.findViewById(R.id.top_btn_undo);
			redoButton = (ImageButton) topMenu.findViewById(R.id.top_btn_redo);

			// After each undo the button states are read back from EditState and a redraw is
			// requested, so the image layer shows the restored state.
			undoButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					editState.undo();
					updateUndoRedo(editState.canUndo(), editState.canRedo());
					getEditor().getEventHandler().setNeedsRedraw(true);
				}
			});

			redoButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					editState.redo();
					updateUndoRedo(editState.canUndo(), editState.canRedo());
					getEditor().getEventHandler().setNeedsRedraw(true);
				}
			});
			
			View view = inflater.inflate(R.layout.top_bar_next_button, null);
			nextButtonText = (TextView) view.findViewById(R.id.top_btn_text);
			topMenu.setRightView(view);	
		}

	public Activity getActivity() {

		return this.mActivity;
	}

	/* 回退相关按钮是否可用 */
	private void updateUndoRedo(Boolean isUndoEnable, Boolean isRedoEnable) {
		try {
			undoButton.setEnabled(isUndoEnable);
			redoButton.setEnabled(isRedoEnable);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each non-null view swaps its visibility with the saved value. For example, if topMenuGc is
	 * VISIBLE and its saved value is INVISIBLE, one call hides it and stores VISIBLE, and a second
	 * call shows it again. A null view keeps its saved value.
	 */
	public void toggleViews() {
		int tmp;
		if (topMenuGc != null) {
			tmp = topMenuGc.getVisibility();
			topMenuGc.setVisibility(savedTopMenuGcVisibility);
			savedTopMenuGcVisibility = tmp;
		}

		if (topMenu != null) {
			tmp = topMenu.getVisibility();
			topMenu.setVisibility(savedTopMenuVisibility);
			savedTopMenuVisibility = tmp;
		}

		if (gallery != null) {
			tmp = gallery.getVisibility();
			gallery.setVisibility(savedGalleryVisibility);
			savedGalleryVisibility = tmp;
		}

		if (actionGallery != null) {
			tmp = actionGallery.getVisibility();
			actionGallery.setVisibility(savedActionGalleryVisibility);
			savedActionGalleryVisibility = tmp;
		}

		if (extraView != null) {
			tmp = extraView.getVisibility();
			extraView.setVisibility(savedExtraViewVisibility);
			savedExtraViewVisibility = tmp;
		}

		if (effectMenu != null) {
			tmp = effectMenu.getVisibility();
			effectMenu.setVisibility(savedEffectMenuVisibility);
			savedEffectMenuVisibility = tmp;
		}
	}

	/**
	 * INVISIBLE and GONE both count as hidden; only VISIBLE makes this true.
	 */
	public boolean isAnyViewVisible() {
		return (topMenuGc != null && topMenuGc.getVisibility() == View.VISIBLE) || (topMenu != null && topMenu.getVisibility() == View.VISIBLE)
				|| (gallery != null && gallery.getVisibility() == View.VISIBLE)
				|| (actionGallery != null && actionGallery.getVisibility() == View.VISIBLE)
				|| (extraView != null && extraView.getVisibility() == View.VISIBLE)
				|| (effectMenu != null && effectMenu.getVisibility() == View.VISIBLE) ;
	}

	
	
	public void hideActionGallery(){
		// Stops any running animation on the gallery before hiding it.
		actionGallery.clearAnimation();
		actionGallery.setVisibility(View.INVISIBLE);
		
	}

	/**
	 * Switches to effect mode: hides the main bar and action gallery, shows the effect bar titled
	 * with title, and refreshes the image layer.
	 */
	public void showTopMenu(BaseEffect effect, String title) {
		if (topMenu != null)
			topMenu.setVisibility(View.GONE);

		if (actionGallery != null)
			actionGallery.setVisibility(View.INVISIBLE);

		if (topMenuGc != null) {
			topMenuGc.setVisibility(View.VISIBLE);
			setFilterName(title);
		}

		menuShown = true;
		editor.getImageLayer().refresh();
	}

	public ImageTouchHandler getEditor() {
		return editor;
	}

	public EditState getEditState() {
		return editState;
	}

	/**
	 * Looked up lazily, so this still works when initEffectTopBar has not run yet.
	 */
	public TopBarLayout getTopMenuGc() {
		// Looked up only when still null and rootView exists, so it returns null before initView.
		if (topMenuGc == null)
			if (rootView != null)
				topMenuGc = (TopBarLayout) rootView.findViewById(R.id.topMenu_gc);

		return topMenuGc;
	}

	public TopBarLayout getTopMenu() {
		return topMenu;
	}

	public View getAdBanner() {
		return adBanner;
	}

	public void setFilterName(String filterName) {
		// Kept so that confirmEdit can report it in its click statistics.
		this.filterName = filterName;
		getTopMenuGc().setTitle(filterName);
	}
	
	public void setFilterNameRes(int resid) {
		setFilterName(mActivity.getString(resid));
	}
	
	/**
	 * Reads topMenuGc directly, so it needs initView to have run.
	 */
	public CharSequence getTopTitle() {
		return topMenuGc.getTitle();
	}

	/**
	 * The dialog is not cancelable and is returned unshown; the caller must show and dismiss it.
	 */
	public Dialog createProgressDialog() {
		Dialog dialog = new Dialog(mActivity, R.style.TransparentDialog);
		dialog.setContentView(R.layout.progress_dialog);
		dialog.setCancelable(false);
		return dialog;
	}
	
	/**
	 * There are three outcomes. With no changes, a confirmation dialog is shown, the method
	 * returns true and the activity finishes only if the user confirms. With a set sEffectType,
	 * the result is RESULT_CANCELED. Otherwise the result is RESULT_OK with EditState's result
	 * URI. Those last two return false.
	 */
	public boolean handleBack() {
		try {
			if (!editState.hasChanges()) {
				ConfirmExitDialog.newInstance(new CommonDialog.OnClickedListener() {

					@Override
					public void onClicked() {
						finishActivity();
					}
				}).show(mActivity.getFragmentManager(), "");
				return true;
			}
			else if (PhotoWonder.sEffectType != -1){
				mActivity.setResult(Activity.RESULT_CANCELED);
				finishActivity();
			} else {
				Intent intent = new Intent();
				intent.setData(editState.getResultUri());
				mActivity.setResult(Activity.RESULT_OK, intent);
				finishActivity();
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception on the way still finishes the activity, so the back press always
			// leaves the screen.
			finishActivity();
		}

		return false;
	}

		
	// 返回结果
		public void returnResult(Uri uri) {
			
			// The decoded URI string goes under the "ReturnUrl" extra. releaseResources runs after
			// the try, so it also runs when setting the result or finishing throws.
			try {
				Intent resultIntent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("ReturnUrl", Uri.decode(uri.toString()));
				resultIntent.putExtras(bundle);
				mActivity.setResult(Activity.RESULT_OK, resultIntent);
				mActivity.finish();
			} catch (Exception e) {
				e.printStackTrace();
			}
			releaseResources();
		}
		
		
		
		/**
		 * EditState is released before finish, and an exception from either step is printed and
		 * not rethrown.
		 */
		public void finishActivity() {
			try {
				releaseResources();
				mActivity.finish();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		public void releaseResources() {
			try {
				editState.release();
				// Only requests a collection after EditState has dropped its data.
				System.gc();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		public EffectMenuLayout getEffectMenu() {
			return this.effectMenu;
		}

		/**
		 * Creates the effect from the filters' class name and description and shows the effect
		 * bar. It sets the editor's current effect before starting, so the effect can already talk
		 * to the editor. A one-key effect whose filter is a CustomOneKeyFilter also receives these
		 * filters first.
		 */
		public void applyImageFilters(ImageFilters filters) {
			currentEffect = EffectFactory.getInstance(null).createEffect(filters.getEffectClassName(),filters.mDescription,this);

			showTopMenu(currentEffect, filters.mProductName);
			this.getEditor().currentEffect = currentEffect;

			if(currentEffect instanceof OneKeyEffectImpl){
				OneKeyFilter filter = ((OneKeyEffectImpl) currentEffect).getFilter();
				if (filter instanceof CustomOneKeyFilter) {
					((CustomOneKeyFilter) filter).setImageFilters(filters);
				}
			}
			
			effectRecorder.recordEffect(filters.getEffectClassName());
			
			EffectFactory.getInstance(null).startEffect(currentEffect, this.getEditor());
		}

		public void applyEffectDescriptor(EffectInfo info) {
			
			// Works like applyImageFilters but builds the effect from an EffectInfo, with no extra
			// filter setup.
			currentEffect = EffectFactory.getInstance(null).createEffect(info.getClassName(), info.getTag(),this);
			
			showTopMenu(currentEffect, info.getTitle());
			effectRecorder.recordEffect(info.getClassName());
			
			// set current Effect, so when effect has some Interaction with Editor
			// it knows
			this.getEditor().currentEffect = currentEffect;
			EffectFactory.getInstance(null).startEffect(currentEffect, this.getEditor());
		}
		
		/**
		 * Used by showEffectMenu for non-preview types, so the factory starts the effect already
		 * positioned on the action and index.
		 */
		private void applyEffectWithIndex(EffectInfo info,String action,int index){
			currentEffect = EffectFactory.getInstance(null).createEffect(info.getClassName(), info.getTag(),this);
			showTopMenu(currentEffect, info.getTitle());
			effectRecorder.recordEffect(info.getClassName());
			this.getEditor().currentEffect = currentEffect;
			
			EffectFactory.getInstance(null).startEffectWithIndex(currentEffect, this.getEditor(),action,index);
		}
		
		
		/**
		 * Requires the hosting activity to be a PhotoWonder, since the cast fails for any other
		 * activity.
		 */
		private void sendToPhotoWonder(Uri fileUri){
			if(mActivity != null){
				((PhotoWonder)mActivity).openResultPage(fileUri);
			}
		}
		
		
		
		
		
		
		private void showSavingDialog()
		{
			// A new dialog is built only when none exists or the current one is not showing. Each
			// listener path sets the reference to null, so the next save builds a fresh dialog.
			if(savingDialog == null || !savingDialog.isShowing()){
				savingDialog = SavingDialog.create(mActivity, R.string.share_saving_file, 0);
				savingDialog.setCancelable(false);
				savingDialog.setListener(new SavingDialog.SavingDialogListener() {
					@Override
					public void onSaved() {
						
						// Both branches show the same toast. An edit started from the gallery
						// returns the URI as an activity result; otherwise the PhotoWonder result
						// page opens.
						if (PhotoWonder.sFromGallery) {
							String message = mActivity.getString(R.string.result_page_card_title_text_str);
							Toast.makeText(mActivity, message, Toast.LENGTH_LONG).show();
							returnResult(getEditState().getResultUri());
						}else {
							String message = mActivity.getString(R.string.result_page_card_title_text_str);
							Toast.makeText(mActivity, message, Toast.LENGTH_LONG).show();
							sendToPhotoWonder(getEditState().getResultUri());
						}
						
						savingDialog = null;
						
					}
					
					@Override
					public void onCancel() {
						savingDialog = null;
					}

					@Override
					public void onError() {
						savingDialog = null;
					}
				});
			}
		}

		/**
		 * Shows the saving dialog, then saves from one of three sources. A camera session with
		 * changes uses saveFromUri with no URI. Otherwise the source URI is used when present and
		 * allowed, and in all other cases the image layer's bitmap is saved.
		 */
		public void saveImage()
		{
			if (mActivity != null)
			{
				// 首先显示正在保存If Needed
				showSavingDialog();
				
				PhotoProcessor.SaveCallback saveCallback = new PhotoProcessor.SaveCallback()
				{
					@Override
					public void onResult(int code, Uri uri, Object param)
					{
						// Save result codes: -8 shows the IO failure message, -7 the memory one,
						// -1 the unknown one, and 0 is success; each puts the image back. Any other
						// code leaves the saving dialog as it is.
						switch (code)
						{
							case -8:
							{
								if (savingDialog != null)
								{
									savingDialog.showError(R.string.save_to_local_fail, R.string.save_fail_io);
								}
								getEditor().resetImage();
							}
							break;
							
							case -7:
							{
								if (savingDialog != null)
								{
									savingDialog.showError(R.string.save_to_local_fail, R.string.save_fail_memory);
								}
								getEditor().resetImage();
							}
							break;
							
							case -1:
							{
								if (savingDialog != null)
								{
									savingDialog.showError(R.string.save_to_local_fail, R.string.save_fail_unkown);
								}
								getEditor().resetImage();
							}
							break;
							
							case 0:
							{
								// The dialog is finished only while the activity is alive, so no
								// dialog work runs on a finishing activity.
								if (mActivity != null && !mActivity.isFinishing())
								{
									if (savingDialog != null)
									{
										savingDialog.finish();
									}
								}
								
								// Recording the effect and degree-bar progress here lets a later
								// confirm with no changes reuse this result; it reads the effect
								// menu, so one must exist.
								lastEffect = currentEffect;
								lastProgress = getEffectMenu().degreeBar.getSeekBar().getProgress();
								
								getEditor().resetImage();		
								// Marks the state as saved with the new URI, which later feeds the
								// result intent and result page.
								editState.setSaved(true, uri);
							}
							break;
						}
						
					}
				};
				if(PhotoWonder.sFromPwCamera && editState.hasChanges()){
					new PhotoProcessor().saveFromUri(mActivity, null, null, saveCallback);
				}else{
					SessionSettings sessionSettings = SessionManager.getInstance(mActivity).getSettings();
					// The source URI is used when it exists and either there are no session
					// settings or they report it usable.
					if (editState.getSourceData().getUri() != null && (sessionSettings == null || sessionSettings.isSourceUriUsable()))
					{
						// 如果最开始的数据是Uri那么直接从Uri载入
						new PhotoProcessor().saveFromUri(mActivity, editState.getSourceData().getUri(), null, saveCallback);
					}
					else
					{
						// 从图像层取Bitmap保存
						Bitmap bitmap = getEditor().getImageLayer().getBitmap();
						new PhotoProcessor().saveFromBitmap(mActivity, bitmap, null, saveCallback);
					}
				}
				
			}
		}
		/**
		 * Builds a menu for the type and index. It becomes effectMenu and gets the swipe listener
		 * only if it was added to the layout. The menu use is recorded and the action gallery
		 * hidden in either case.
		 */
		public void showEffectMenuFor(ProductType type,int index){
			
			EffectMenuLayout layout = new EffectMenuLayout(mActivity, null,this.getEditor(),type,index);
			if(addMenuView(layout)){
				effectMenu = layout;
				effectMenu.setOnTouchListener(menuTouchListener);
			}
			effectRecorder.setEffectMenuUsed(true);
			hideActionGallery();
		}

		
		/**
		 * Places the view bottom-centered in actionLayout and returns false, adding nothing, when
		 * actionLayout is null.
		 */
		private boolean addMenuView(View v){
			boolean result = false;
			if(actionLayout != null){
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
				params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				params.addRule(RelativeLayout.CENTER_HORIZONTAL);
				
				actionLayout.addView(v,params);
				result = true;
			}
			
			return result;
		}
		
		
		/**
		 * Created in initView and attached to each effect menu that showEffectMenuFor adds.
		 */
		private View.OnTouchListener menuTouchListener;
		
		/**
		 * Finger x positions at ACTION_DOWN and ACTION_UP; their difference decides the swipe
		 * direction.
		 */
		private float downX,upX;
		
		public void confirmEdit() {
			
			// Reports a click with the page, button and current filter name before anything else,
			// so the statistic is sent even when the save is skipped.
			JSONObject json = new JSONObject();
			try {
				json.put("page", "page_photowonder");
				json.put("btn", "photoedit_ok");
				json.put("filter", filterName);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			StatsReporter.getInstance(mActivity).report("click", json);

			
			// 效果和强度都未变化时直接使用上次保存的结果
			if(lastEffect == currentEffect && lastProgress == this.getEffectMenu().degreeBar.getSeekBar().getProgress()){
				// Reuses the saved result without calling onConfirm or saving again.
				sendToPhotoWonder(editState.getResultUri());
				return;
			}
			
			if (currentEffect != null) {
				// When the effect declines the confirm, nothing is stored or saved and the effect
				// stays open.
				if (!currentEffect.onConfirm()) {

					return;
				} else if (currentEffect.getClass() == OneKeyEffectImpl.class) {
					
				}  else if (currentEffect.getClass() == OneKeyOriginalEffect.class) {

				}
				// The edited bitmap becomes the new base and is cached, and the state is marked
				// unsaved before saveImage. The save callback then sets it saved with the new URI.
				editState.setBaseBitmap(getEditor().getBitmap());
				EffectResultCache.getInstance().put(mActivity, getEditor().getBitmap());

				editState.setSaved(false, null);

				saveImage();
			}

		}

		/**
		 * Cancel current edit effect.
		 */
		public void cancelEdit() {
			// EditState is reverted and the editor unlocked with touch listeners reattached only
			// when there is an effect and its onCancel returns true. The activity is finished with
			// RESULT_CANCELED in every case.
			if (currentEffect != null && currentEffect.onCancel()) {
				editState.revert();
				getEditor().setLocked(false);
				getEditor().attachTouchListeners();
			}
			mActivity.setResult(Activity.RESULT_CANCELED);
			finishActivity();
		}
	
}
