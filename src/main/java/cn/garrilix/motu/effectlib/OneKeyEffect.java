/*
 * Runs a one-key image effect on a background AsyncTask. onStart queues a task, and a static queue
 * with a static running flag makes tasks from every instance run one at a time. Each task copies
 * the current bitmap and applies the subclass's applyEffect, or reuses a same-size cached result.
 * It saves a copy to EffectCache on a separate thread and writes the pixels back into the input
 * bitmap. handleResult refreshes the image, re-enables the top bar's left view, dismisses the
 * dialog, clears the flag and starts the next queued task.
 */
package cn.garrilix.motu.effectlib;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.WindowManager;

import cn.garrilix.lib.filters.SmoothSkinProcessor;
import cn.garrilix.motu.image.ImageControl;
import cn.garrilix.motu.layout.LayoutController;
import cn.garrilix.motu.photowonder.CrashSaver;
import cn.garrilix.motu.utils.Logger;
import cn.garrilix.motu.view.TopBarLayout;

import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 类描述: 一键美图的父类
 */
public abstract class OneKeyEffect extends BaseEffect {
    // 前一个任务正在执行时需将后续任务加入队列，保证排队执行
    private static boolean taskRunning = false;
    /**
     * Static, so every OneKeyEffect instance shares it; tasks are polled in insertion order.
     */
    private static Queue<ProcessTask> pendingTasks = new LinkedBlockingQueue<ProcessTask>();
    protected ImageControl imageControl = null;
    protected TopBarLayout topBar = null;


    public OneKeyEffect(LayoutController host) {
        super(host);
        topBar = this.getLayoutHost().getTopMenuGc();
        // Confirming a one-key effect therefore marks the image modified unless a subclass resets
        // this flag.
        this.marksModified = true;
    }

    @Override
    public void onStart() {
        // Only fetched when still null, so a control that a subclass assigned before calling this
        // method is kept.
        if (this.imageControl == null) {
            imageControl = getImageControl();
        }
        pendingTasks.add(new ProcessTask());

        this.runNextTask();
    }

    protected void runNextTask() {
        // Returns while a task runs. handleResult clears the flag and calls back here, which
        // drains the queue one task at a time.
        if (taskRunning || pendingTasks.isEmpty()) {
            return;
        }
        taskRunning = true;
        ProcessTask currentTask = pendingTasks.poll();

        // The bitmap is read when the task starts, not when it was queued, and the task overwrites
        // its pixels in place.
        currentTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, imageControl.getBitmap());
    }


    protected abstract boolean applyEffect(Context context, Bitmap image);

    @Override
    public boolean onCancel() {
        SmoothSkinProcessor.release();
        EffectCache.clear();
        // Removes every view from the screen layout, then puts the image control's view back into
        // the image host.
        getImageHost().getScreenLayout().removeAllViews();
        getImageHost().addView(getImageControl().getImageView());
        return true;
    }

    @Override
    public boolean onConfirm() {

        SmoothSkinProcessor.release();
        EffectCache.clear();
        if (this.marksModified) {
            this.getImageHost().getEventHandler().setModified(true);
        }

        return true;
    }

    /**
     * Relies on the default toString form "package.Class@hash", e.g.
     * "cn.garrilix.motu.effectlib.OneKeyOriginalEffect@1a2b" gives "OneKeyOriginalEffect". Without
     * an '@' the substring throws.
     */
    protected String getLabel() {
        String raw = this.toString();
        return raw.substring(raw.lastIndexOf('.') + 1, raw.lastIndexOf('@'));
    }

    protected void pushLabel() {
        EffectCache.putLabel(getLabel());
    }

    protected class ProcessTask extends AsyncTask<Bitmap, Boolean, Boolean> {
        private Dialog mDialog;

        @Override
        protected Boolean doInBackground(Bitmap... params) {
            return processBitmaps(params);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            handleResult(result);
        }

        @Override
        protected void onPreExecute() {

            topBar.getLeftView().setEnabled(false);
            topBar.getLeftView().setClickable(false);

            // Skips the progress dialog for the original-image effect; the match relies on
            // getLabel returning the bare class name.
            if (!OneKeyEffect.this.getLabel().equals("OneKeyOriginalEffect")) {
                try {
                    mDialog = getLayoutHost().createProgressDialog();
                    mDialog.show();
                } catch (WindowManager.BadTokenException e) {
                    Logger.error("OneKeyEffect", e.getMessage());
                }
            }
            super.onPreExecute();
        }

        protected Boolean processBitmaps(Bitmap... params) {
            Boolean success = false;


            // When there is no live first bitmap, the method returns false and leaves the input
            // untouched.
            if (params != null && params.length > 0 && params[0] != null && !params[0].isRecycled()) {
                final Context context = OneKeyEffect.this.getActivity();

                final String label = OneKeyEffect.this.getLabel();
                //load history if exists
                Bitmap result = EffectCache.loadCached(context, label);

                boolean hasCache = (result != null && !result.isRecycled());//是否有上一次的效果

                // Recomputes when there is no cached result or when its size differs from the
                // input. For example, a cached 1000x800 result for a 1200x900 input is recycled
                // and replaced.
                if (!hasCache || (hasCache && (result.getWidth() != params[0].getWidth() || result.getHeight() != params[0].getHeight()))) {//没有上一次的效果或尺寸不一致时重新计算
                    try {
                        if (hasCache) result.recycle();
                        // The effect works on a mutable copy, so a failing effect leaves the input
                        // untouched.
                        result = params[0].copy(params[0].getConfig(), true);

                        if (!applyEffect(OneKeyEffect.this.getLayoutHost().getActivity(), result)) return success;
                    } catch (OutOfMemoryError e) {
                        // On OutOfMemoryError the host image is handed to CrashSaver and the task
                        // reports failure.
                        CrashSaver.saveCrashBitmap(OneKeyEffect.this.getImageHost());
                        return success;
                    } catch (Exception e) {
                        return success;
                    }

                    try {
                        // A second copy goes to the saving thread, which recycles it after
                        // writing, so result stays usable below.
                        final Bitmap bitmap = result.copy(result.getConfig(), true);
                        (new Thread() {
                            @Override
                            public void run() {
                                if (bitmap != null && !bitmap.isRecycled()) {
                                    EffectCache.saveCached(context, label, bitmap);
                                    bitmap.recycle();
                                }
                            }
                        }).start();
                    } catch (Exception e) {
                    } catch (OutOfMemoryError e) {
                    }
                }

                if (result != null && !result.isRecycled()) {
                    try {
                        int width = result.getWidth();
                        int height = result.getHeight();
                        // Pixels are copied only when the sizes match; a 1200x900 image needs an
                        // int array of 1,080,000 entries.
                        if (width == params[0].getWidth() && height == params[0].getHeight()) {
                            int[] data = new int[width * height];
                            result.getPixels(data, 0, width, 0, 0, width, height);
                            params[0].setPixels(data, 0, width, 0, 0, width, height);

                            success = true;
                        }
                    } catch (Exception e) {
                    } catch (OutOfMemoryError e) {
                    } finally {
                        // result is recycled on every path, including a size mismatch, so neither
                        // a cached nor a computed bitmap outlives the task.
                        result.recycle();
                    }
                }
            }

            return success;
        }

        protected void handleResult(Boolean success) {
            if (success) {
                OneKeyEffect.this.imageControl.refresh();
            }
            topBar.getLeftView().setEnabled(true);
            topBar.getLeftView().setClickable(true);
            if (mDialog != null) {
                try {
                    mDialog.dismiss();
                } catch (Exception e) {
                }
            }
            // Cleared before runNextTask so that the next queued task can start.
            taskRunning = false;
            OneKeyEffect.this.runNextTask();
        }
    }
}
