/*
 * Records a crash flag in the private "SETTING" preferences, then writes the host's current bitmap
 * into the cache directory as "crash_save". setContext has to run first; with no context the
 * NullPointerException is caught and printed like the other listed failures.
 */
package cn.garrilix.motu.photowonder;

import android.content.Context;

import cn.garrilix.lib.StoragePaths;
import cn.garrilix.lib.exception.OtherException;
import cn.garrilix.lib.exception.SDCardFullException;
import cn.garrilix.lib.utils.ImageFileUtils;
import cn.garrilix.motu.image.ImageTouchHandler;

import java.io.IOException;

public class CrashSaver {
	private static Context mContext = null;
	
	public static void saveCrashBitmap(ImageTouchHandler host){
		try {
			mContext.getSharedPreferences("SETTING", Context.MODE_PRIVATE).edit().putInt("CRASH", 1).commit();		
			ImageFileUtils.saveBitmapToDir(mContext, host.getBitmap(), StoragePaths.getCacheDirPath(), "crash_save", 1, 100);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (OtherException e) {
			e.printStackTrace();
		} catch (SDCardFullException e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
	}
	
	public static void setContext(Context context){
		// Keeping the application context instead of the caller's avoids holding an activity in a
		// static field.
		mContext = context.getApplicationContext();
	}
}
