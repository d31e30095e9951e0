/*
 * Writes a copy of the host's bitmap to a randomly named .dat file in the shared cache directory
 * on a background thread, then reloads it into the host when finishSaving is called. If the
 * SaveTask is still running, finishSaving sets waiting and shows a progress dialog; the task's
 * completion on the UI thread then loads the file and dismisses the dialog. Otherwise finishSaving
 * loads the file at once. All instances share the cache directory, and deleteTempFiles removes
 * every .dat file in it.
 */
package cn.garrilix.motu.photowonder;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;

import cn.garrilix.lib.StoragePaths;
import cn.garrilix.lib.utils.ImageFileUtils;
import cn.garrilix.motu.image.ImageTouchHandler;

import com.baidu.motucommon.log.LogUtils;
import com.meipai.tupian.picture.R;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;

/**
 * 
 * 完成功能：使用TempBitmapSaver的saveBitmapAsync保存bitmap到临时文件。
 * 当完成保存的时候使用finishSaving，此时如果没有处理完毕则显示进度对话框，在处理完毕之后关闭对话框；
 * 如果已经处理完毕，则直接显示图片。
 * 可以使用isReady()查询上一次对图片文件进行的操作是否完成
 * 可以使用getFileUri()获取保存结果的Uri，如isReady()返回false则返回null
 * 可以使用deleteTempFiles()删除保存的临时文件
 *
 */
public class TempBitmapSaver {
	@SuppressWarnings("unused")
	private int mPosition;
	private static final String cacheDir = StoragePaths.getCacheDirPath();
	/**
	 * Ten random lowercase letters plus ".dat", fixed per instance, so repeated saves from one
	 * instance overwrite the same file.
	 */
	private final String fileName;
	private ProgressDialog progressDialog;
	/**
	 * Set only when finishSaving had to wait. onSaveFinished reloads the file only when this is
	 * true, so a save with no pending finish leaves the host untouched.
	 */
	private boolean waiting;
	private SaveTask saveTask;
	private ImageTouchHandler host;
	
	public TempBitmapSaver(int position, ImageTouchHandler host){
		fileName = randomFileName() + ".dat";
		waiting = false;
		saveTask = new SaveTask();
		this.host = host;
		mPosition = position;
	}
	
	/**
	 * 异步保存Bitmap到缓存目录中
	 * @param bitmap 要保存的Bitmap
	 * 当没有图片或者上一次保存还没完成时则不保存
	 */
	public void saveBitmapAsync(Bitmap bitmap) {
		// An AsyncTask can run only once, so a finished task is replaced here. A task that is
		// still pending or running is reused, and executing it again throws IllegalStateException;
		// the generic catch below swallows that, and this save is dropped.
		if (saveTask.getStatus() == AsyncTask.Status.FINISHED)
			saveTask = new SaveTask();
		try {
			if (bitmap != null && bitmap.getConfig()!=null && !bitmap.isRecycled()) {
				// The copy keeps the background write independent of later changes to, or
				// recycling of, the caller's bitmap. A null config is excluded above because copy
				// needs a config.
				Bitmap temp = bitmap.copy(bitmap.getConfig(), false);
				if ( temp != null ){
					saveTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, temp);
				}
			}
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			CrashSaver.saveCrashBitmap(host);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private boolean isReady(){
		// PENDING also counts as ready, so getFileUri returns a Uri before any save has started,
		// even though the file may not exist yet.
		return saveTask.getStatus() != AsyncTask.Status.RUNNING;
	}
	
	/**
	 * 获得最新保存文件的Uri
	 */
	public Uri getFileUri(){
		if (isReady())
			return Uri.fromFile(new File(cacheDir, fileName));
		else 
			return null;
	}
	
	/**
	 * 结束本次保存操作，判断是否处于运行状态，如果是则显示对话框等待完成
	 * 如果不是则直接显示保存的图片
	 */
	public void finishSaving(){
		// Shows a non-cancelable spinner; when the write ends, onSaveFinished shows the saved image
		// and dismisses it.
		if (saveTask.getStatus() == AsyncTask.Status.RUNNING) {
			waiting = true;
			LogUtils.e("CheckPoint", "Waiting");
			Context context = host.getImageView().getContext();
			progressDialog = ProgressDialog.show(context, context.getString(R.string.pd1), context.getString(R.string.pd2), true, false);
		} else {
			waiting = false;
			LogUtils.e("CheckPoint", "Donot wait");
			// With no running task the write has already ended (or failed), so the file is loaded
			// directly. The layer is refreshed even when loading returned null.
			Bitmap temp = loadSavedBitmap();
			if (temp != null)
				host.setBitmap(temp);
			host.getImageLayer().refresh();
		}
	}
	
	private static final FileFilter DAT_FILTER = new FileFilter(){
        public boolean accept(File pathname) {
            // Accepts any file name ending in .dat, not only names this class generates.
            return (!pathname.isDirectory()) && pathname.getName().matches("^.*\\.dat$");
        }
    };
	
	private void saveBitmapToFile(Bitmap bitmap) {
		File file = null;
		try {
			new File(cacheDir).mkdirs();
			file = new File(cacheDir, fileName);
			// When the file already exists, createNewFile returns false and leaves it in place, so
			// the write that follows replaces the earlier contents.
			file.createNewFile();
			ImageFileUtils.saveBitmapUsingJpegTurbo(bitmap, 100, file.getAbsolutePath());
		} catch (IOException e) {
			// 抛出异常时证明无法准备好文件进行存储
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			CrashSaver.saveCrashBitmap(host);
		}
		// file is non-null whenever the File object was built, so the path is registered for
		// deletion at exit even if the write failed.
		if ( file != null )
			file.deleteOnExit();
	}

	class SaveTask extends AsyncTask<Bitmap, Integer, Void>{

		@Override
		protected Void doInBackground(Bitmap... params) {
			return saveBitmap(params);
		}
		
		@Override
		protected void onPostExecute(Void result) {
			onSaveFinished(result);
		}
		
		protected Void saveBitmap(Bitmap... params) {
			LogUtils.e("CheckPoint", "Save Run");
			saveBitmapToFile(params[0]);
			return null;
		}
		
		/**
		 * Called from onPostExecute on the UI thread, so the image can be shown and the dialog
		 * dismissed here.
		 */
		protected void onSaveFinished(Void result){
			LogUtils.e("CheckPoint","Save finished.");
			try {
				if ( waiting ){
					waiting = false;
					LogUtils.e("CheckPoint","after processing");
					Bitmap temp = loadSavedBitmap();
					if (temp != null)
						host.setBitmap(temp);
					host.getImageLayer().refresh();
				}
				if (progressDialog != null){
					progressDialog.dismiss();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
	}
	
	private Bitmap loadSavedBitmap(){
		try {
			File file = new File(cacheDir, fileName);
			if (file.exists()) {
				Bitmap temp = null;
				
				temp = ImageFileUtils.loadBitmapSampleUsingJpegTurbo(-1, -1, file.toString());
				
				// A failed decode falls back to the host's current bitmap instead of returning
				// null.
				if (temp==null){
					return host.getBitmap();
				} else {
					// The decoded bitmap is replaced by a mutable copy and the original recycled;
					// if the copy fails, the decoded bitmap is returned as it is.
					Bitmap mutableCopy = temp.copy(temp.getConfig(), true);
					if (mutableCopy != null) {
						temp.recycle();
						temp = mutableCopy;
					}
					return temp;
				}
			}

		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			CrashSaver.saveCrashBitmap(host);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	private String randomFileName(){
		String name = "";
		for(int i=0;i<10;++i){
			// Math.random()*26 lies in [0,26), so adding 'a' and truncating gives a letter from a
			// to z. For example, 0.5 gives 13 + 97 = 110, which is 'n'.
			name += (char)(Math.random()*26+'a');
		}
		return name;
	}
	
	/**
	 * 删除保存的缓存图片
	 */
	public static void deleteTempFiles(){
		File dir = new File(cacheDir);
		// listFiles returns null when the directory is missing or cannot be read, and the null
		// check covers that case.
		File[] files =dir.listFiles(DAT_FILTER);
		if ( files != null ){
			for(int i=0;i<files.length;++i){
				files[i].delete();
			}
		}
	}
}
