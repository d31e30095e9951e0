/*
 * Runs the photo editing screen. onCreate copies launch flags from the intent, builds a
 * PhotoProcessor whose size limit comes from a stored crash flag or from the display, and asks it
 * to load the image. The result returns through onBitmapProcessed, which fills LayoutController's
 * edit state and editor, or finishes on failure. The processor also receives mHandler, whose
 * message 1 feeds a bitmap back into processBitmap. onActivityResult dispatches by request code,
 * including code 6 from the result page that openResultPage starts; back and menu keys go through
 * the layout controller, and onDestroy detaches the processor and resets the static source flags.
 */
package cn.garrilix.motu.photowonder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.WindowManager;

import cn.garrilix.lib.CameraUtils;
import cn.garrilix.lib.DisplayConfig;
import cn.garrilix.lib.EnvChecker;
import cn.garrilix.lib.ToastMaker;
import cn.garrilix.motu.ad.fullscreen.FullScreenAdController;
import cn.garrilix.motu.effectlib.EffectContext;
import cn.garrilix.motu.effectlib.EffectInfo;
import cn.garrilix.motu.effectlib.EffectManager;
import cn.garrilix.motu.imagepicker.ImagePickerActivity;
import cn.garrilix.motu.layout.LayoutController;
import cn.garrilix.motu.material.utils.ProductType;
import cn.garrilix.motu.resultpage.ResultPageActivity;
import cn.garrilix.motu.resultpage.ad.ResultPageAdManager;
import cn.garrilix.motu.resultpage.item.CardItemType;
import cn.garrilix.motu.utils.StatsReporter;

import com.baidu.motucommon.log.MotuLog;
import com.meipai.tupian.picture.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class PhotoWonder extends BaseWonderFragmentActivity implements PhotoProcessor.ProcessorCallback {
    private static final String TAG = "PhotoWonder";
    private PhotoProcessor mProcessor;
    private LayoutController mLayoutController;
    public static int sEffectType = -1;
    /**
     * Source flags copied from the launch intent in onCreate and reset to false in onDestroy; as
     * statics they describe only the most recently created editor.
     */
    public static boolean sFromGallery = false;
    public static boolean sFromCamera = false;
    public static boolean sFromPwCamera = false;
    /**
     * Defaults to true; onCreate replaces it with the isotherprogamme extra, which start() sets to
     * false, and openResultPage forwards the value to the result page.
     */
    private boolean mIsOtherProgramme = true;

    public interface UriCallback {
        void onUriReceived(Uri uri);
    }

    /**
     * Assigned in onActivityResult by casting EffectContext.sCurrentEffect, so the current effect
     * must implement UriCallback or the cast throws ClassCastException; a null effect leaves it
     * null and the Uri is dropped.
     */
    public UriCallback mUriCallback;
    /**
     * When non-null, this takes priority over mEffectResId once the image loads, and it is
     * reopened or reapplied with mProductId after request codes 6 and 11.
     */
    private String mPendingProduct;
    private int mProductId;

    /**
     * Uses request code 0 for the result. The effect resource id is put in only when non-zero, so
     * the receiver's default of 0 means no preset effect. isotherprogamme is forced to false, so
     * the result page later receives false.
     */
    public static void start(Activity activity, Uri uri, boolean fromCamera, int effectResId) {
        Intent intent = new Intent(activity, PhotoWonder.class);
        intent.putExtra("isotherprogamme", false);
        intent.putExtra("fromcamera", fromCamera);
        if (effectResId != 0) {
            intent.putExtra("EFFECT_CLASS_NAME", effectResId);
        }
        intent.setData(uri);
        putActivityEnter(activity, intent);
        activity.startActivityForResult(intent, 0);
    }

    /**
     * Carries the caller's activity_enter value forward: ENTRY_DEFAULT if the caller's intent
     * lacks the extra, ENTRY_OUTER if the caller has no intent; null arguments leave everything
     * unchanged.
     */
    private static void putActivityEnter(Activity activity, Intent intent) {
        if (activity == null || intent == null) {
            return;
        }

        int originalActivityEnter;
        Intent originalIntent = activity.getIntent();
        if (originalIntent != null) {
            originalActivityEnter = originalIntent.getIntExtra("activity_enter", ResultPageActivity.ENTRY_DEFAULT);
        } else {
            originalActivityEnter = ResultPageActivity.ENTRY_OUTER;
        }
        intent.putExtra("activity_enter", originalActivityEnter);
    }

    public int mEffectResId = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 页面展现统计
        JSONObject json = new JSONObject();
        try {
            json.put("page", "page_photowonder");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        StatsReporter.getInstance(this).report("show", json);

        try {
            SharedPreferences settings = getSharedPreferences("SETTING", Context.MODE_PRIVATE);

            DisplayConfig.setEnabled(false);

            mLayoutController = new LayoutController();

            // Any launch that did not go through start() leaves this extra out and so counts as
            // coming from another program.
            mIsOtherProgramme = getIntent().getBooleanExtra("isotherprogamme", true);

            getWindow().setFormat(PixelFormat.RGBA_8888);
            sFromGallery = getIntent().getBooleanExtra("IsFromGallery", false);
            sFromCamera = getIntent().getBooleanExtra("fromcamera", false);
            sFromPwCamera = getIntent().getBooleanExtra("pwcamera", false);
            mEffectResId = getIntent().getIntExtra("EFFECT_CLASS_NAME", 0);

            CrashSaver.setContext(this);
            // 上次崩溃过时，使用较小的图片尺寸
            if (settings.getInt("CRASH", 0) == 1) {
                // The flag is cleared first, so only the one launch after a recorded crash uses
                // the smaller 1800 x 1800 limit; commit writes synchronously, so the reset is on
                // disk before the heavy load starts.
                settings.edit().putInt("CRASH", 0).commit();
                mProcessor = new PhotoProcessor(1800, 1800);
            } else {
                // Locks whichever orientation the activity started in; other orientation values
                // leave it unlocked, and a successful load later forces portrait.
                Configuration configuration = getResources().getConfiguration();
                if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }

                int[] wh = DisplayConfig.getMaxImageSize();
                mProcessor = new PhotoProcessor(wh[0], wh[1]);
            }

            // Context, callback and handler are set before loadImage so its results can reach
            // onBitmapProcessed and mHandler.
            mProcessor.setContext(this);
            mProcessor.setCallback(this);
            mProcessor.setHandler(mHandler);
            mProcessor.loadImage(getIntent());
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
        // 预请求广告
        FullScreenAdController.getInstance().preloadAd();

        MotuLog.error(TAG, "PhotoEditor Activity onCreate~~~");
    }

    @Override
    protected void onStart() {
        super.onStart();

        adjustScreenBrightness();

        MotuLog.error(TAG, "PhotoEditor Activity onStart~~~");
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        MotuLog.error(TAG, "PhotoEditor Activity onRestoreInstanceState~~~");
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        MotuLog.error(TAG, "PhotoEditor Activity onPostCreate~~~");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        MotuLog.error(TAG, "PhotoEditor Activity onRestart~~~");
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (!EnvChecker.check(this)) {
            finish();
        }

        MotuLog.error(TAG, "PhotoEditor Activity onResume~~~");
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        MotuLog.error(TAG, "PhotoEditor Activity onPostResume()~~~");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // 不保存Activity的状态
    }

    @Override
    protected void onStop() {
        super.onStop();
        MotuLog.error(TAG, "PhotoEditor Activity onStop()~~~");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Detaching the activity leaves a late processor result with no callback or context to
        // use; clearing the statics keeps the next editor from seeing this launch's source.
        if (null != mProcessor) {
            mProcessor.setContext(null);
            mProcessor.setCallback(null);
        }
        sFromGallery = false;
        sFromCamera = false;
        sFromPwCamera = false;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            MotuLog.warn(TAG, "!!!!!!!!!!!!!!!ORIENTATION_LANDSCAPE!!!!!!!!!!!!!!!!!!!!");
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            MotuLog.warn(TAG, "!!!!!!!!!!!!!!!ORIENTATION_PORTRAIT!!!!!!!!!!!!!!!!!!!!");
        }
    }

    /**
     * Returns false when the current effect or the showing of hidden toolbars consumed the press.
     * Returns true once editing was cancelled or, after an exception, finishActivity was called.
     * onKeyUp passes this value on.
     */
    public boolean handleBackPress() {
        boolean ret = false;
        // 判断界面状态
        try {
            // 当前效果自己处理了返回键时，不再继续
            if (mLayoutController.getEditor().currentEffect != null) {
                if (mLayoutController.getEditor().currentEffect.onBack()) {
                    return ret;
                }
            }

            if (!mLayoutController.isAnyViewVisible()) {
                // 没有任何工具条显示的时候，第一个返回是显示出所有的工具条
                mLayoutController.toggleViews();
                return ret;
            }

            // 其他情况下，退出编辑
            mLayoutController.cancelEdit();
        } catch (Exception e) {
            e.printStackTrace();
            mLayoutController.finishActivity();
        }
        ret = true;
        return ret;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean ret = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ret = handleBackPress();
        } else if (keyCode == KeyEvent.KEYCODE_SEARCH) {
            ret = true;
        } else if (keyCode == KeyEvent.KEYCODE_MENU) {
            // 按menu键切换操作条的显示
            try {
                mLayoutController.toggleViews();
                if (!mLayoutController.isAnyViewVisible()) {
                    ToastMaker.showTip(R.string.press_menu_key);
                }
            } catch (Exception e) {
                e.printStackTrace();
                mLayoutController.finishActivity();
            }
            ret = true;
        } else {
            ret = super.onKeyUp(keyCode, event);
        }
        return ret;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 4) {
            if (resultCode == RESULT_OK) {
                Uri uri = data.getData();
                mUriCallback = (UriCallback) EffectContext.sCurrentEffect;
                if (null != mUriCallback) {
                    mUriCallback.onUriReceived(uri);
                }
            }
        } else if (requestCode == 5) {
        	if(resultCode == RESULT_OK) {
        		Uri uri = null;
	    		if (data != null) {
	    			uri = data.getData();
	    		}
    		
	    		// Covers both a null intent and an intent without data, falling back to the Uri
	    		// that CameraUtils derives from it.
	    		if (uri == null) {
	    			// data中没有Uri时另行获取
	    			uri = CameraUtils.getOutputUri(data);
	    		}
    		
    			mUriCallback = (UriCallback) EffectContext.sCurrentEffect;
    			// A NullPointerException is only logged and an OutOfMemoryError only shows a
    			// toast, so the editor stays open in both cases.
    			try {
	                if (null != mUriCallback) {
	                    mUriCallback.onUriReceived(uri);
	                }
                } catch (NullPointerException e) {
	                e.printStackTrace();
                } catch (OutOfMemoryError e) {
                    ToastMaker.showToast(R.string.oom);
                }
        	}
        } else if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                MotuLog.info(TAG, "back_dialog_result_ok");
                finish();
            }
        } else if (requestCode == 2) {
            if (resultCode == RESULT_OK) {
                Uri uri = data.getData();
                // The new intent carries the picked Uri as ImageUri but no isotherprogamme extra,
                // so that editor defaults to treating itself as launched from another program.
                Intent intent = new Intent(this, PhotoWonder.class);
                MotuLog.warn(TAG, uri.toString());
                intent.putExtra("ImageUri", uri);
                startActivity(intent);
            }
        } else if (requestCode == 6) {
            // The exit branch runs whatever the result code: it records a successful album save
            // with its save_url, opens the image picker when next is set, then finishes.
            if (data != null && data.getBooleanExtra("exit", false)) {
                if (data.getBooleanExtra("net_album_save_succeeded", false)) {
                    mLayoutController.getEditState().setSaved(true, data.getParcelableExtra("save_url"));
                }
                if (data.getBooleanExtra("next", false)) {
                    startActivity(new Intent(this, ImagePickerActivity.class));
                }
                finish();
            } else {
                // Without exit, a null intent does nothing; otherwise the pending product's menu
                // is shown again.
                if (data == null) return;
                if (mPendingProduct != null) {
                    mLayoutController.showEffectMenu(mPendingProduct, mProductId);
                }
            }
        } else if (requestCode == 11) {
            if (resultCode != RESULT_OK) return;
            if (data == null) return;
            if (mPendingProduct != null) {
                mLayoutController.applyEffect(mPendingProduct, mProductId);
            }
        }
    }

    /**
     * Raises a window brightness strictly between 0 and 0.8 up to 0.8. Negative values, which
     * follow the system setting, and values of 0.8 or more are left alone; for example 0.5 becomes
     * 0.8 and -1 stays -1.
     */
    private void adjustScreenBrightness() {
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        float brightness = attrs.screenBrightness;
        if (brightness < 0.8f && brightness > 0.0f) {
            attrs.screenBrightness = 0.8f;
        }
        getWindow().setAttributes(attrs);
    }

    @Override
    public void onBitmapProcessed(int result, Bitmap bitmap) {
        if (result < 0 || bitmap == null) {
            try {
                // 区分oom和其他打开错误
                if (result == -5) {
                    CrashSaver.saveCrashBitmap(mLayoutController.getEditor());
                    System.gc();
                    ToastMaker.showToast(R.string.oom);
                } else {
                    MotuLog.warn(TAG, "open error!!!~~~ rst:" + result);
                    ToastMaker.showToast(R.string.open_error);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            finish();
            return;
        }

        if (result == 0) {
            try {
                // Forced to portrait, replacing the orientation lock set in onCreate.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

                // 设置当前编辑的bitmap
                mLayoutController.getEditState().setBitmap(bitmap);
                mLayoutController.getEditState().setSaved(true, null);
                // 初始化界面
                mLayoutController.initView(this, sEffectType);

                mLayoutController.getEditor().initialize(mLayoutController, bitmap);

                // 展开效果菜单
                if (mPendingProduct != null) {
                    mLayoutController.showEffectMenu(mPendingProduct, mProductId);
                } else if (mEffectResId != 0) {
                    // The TypedArray is recycled as soon as EffectInfo has read it, before the
                    // descriptor is applied.
                    TypedArray a = getResources().obtainTypedArray(mEffectResId);
                    EffectInfo info = new EffectInfo(a);
                    a.recycle();
                    mLayoutController.applyEffectDescriptor(info);
                    mLayoutController.hideActionGallery();
                }

                // Runs after either branch, so the portrait effect menu is requested even when a
                // pending product or preset effect was opened just before.
                EffectManager.getInstance().apply(this, bitmap);
                mLayoutController.showEffectMenuFor(ProductType.EFFECT_PORTRAIT, -1);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                CrashSaver.saveCrashBitmap(mLayoutController.getEditor());
                ToastMaker.showToast(R.string.oom);
                finish();
            } catch (Exception e) {
                e.printStackTrace();
                finish();
            }
        }
    }
    
    /**
     * Builds the result page extras from this activity's launch intent. share_uri prefers the
     * given Uri and falls back to the original image Uri, so a null Uri with no original leaves it
     * out. The result comes back as request code 6.
     */
    public void openResultPage(Uri uri) {
        Intent intent = new Intent(this, ResultPageActivity.class);
        
        Bundle extras = new Bundle();
        extras.putBoolean("fromCG", getIntent().getBooleanExtra("fromCG", false));
        extras.putBoolean("fromcamera", getIntent().getBooleanExtra("fromcamera", false));
        Uri originalUri = PhotoProcessor.extractOriginalUri(getIntent());
        if (originalUri != null) {
        	extras.putString("mOriginalPath", originalUri.toString());
        }
        if (getIntent().getIntExtra("activity_enter", -1) == ResultPageActivity.ENTRY_MORE_MOTU) {
        	extras.putBoolean("frommoremotu", true);
        }
        if (uri != null) {
        	extras.putString("share_uri", uri.toString());
        } else if (originalUri != null) {
        	extras.putString("share_uri", originalUri.toString());
        }
        
		// Direct and outer entries keep their own entry value; every other entry, including the
		// default, gets the card list and is recorded as ENTRY_NORMAL.
		int activityEnter = getIntent().getIntExtra("activity_enter", ResultPageActivity.ENTRY_DEFAULT);
        if (ResultPageActivity.isDirectEntry(activityEnter) || ResultPageActivity.isOuterEntry(activityEnter)) {
            extras.putInt("activity_enter", activityEnter);
        } else {
            intent.putExtra("card_type_list", buildResultCardTypes());
            extras.putInt("activity_enter", ResultPageActivity.ENTRY_NORMAL);
        }
        
        intent.putExtras(extras);

        intent.putExtra("isotherprogamme", mIsOtherProgramme);
        startActivityForResult(intent, 6);
        ResultPageAdManager.forId(PhotoWonderConfig.EventIds.RESULT_CARD).fill();
    }
    
    /**
     * Lists the four candidate cards in this order; filterAvailable is given the list and its
     * return is unused, so any removal must happen on this list itself.
     */
    private ArrayList<CardItemType> buildResultCardTypes() {
        ArrayList<CardItemType> list = new ArrayList<CardItemType>();
        list.add(CardItemType.ONCE_MORE);
        list.add(CardItemType.SAVE_AND_SHARE);
        list.add(CardItemType.RATE);
        list.add(CardItemType.AD);
        
        CardItemType.filterAvailable(list);
        return list;
    }

    /**
     * Created without a Looper on the activity's thread, so messages run there. Message 1 carries
     * the result code in arg1 and a bitmap in obj, and any exception makes processBitmap run again
     * with a null bitmap. Other what values are ignored.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    try {
                        mProcessor.processBitmap(msg.arg1, (Bitmap) msg.obj);
                    } catch (Exception e) {
                        e.printStackTrace();
                        mProcessor.processBitmap(msg.arg1, null);
                    }
                    break;
            }
        }
    };
}
