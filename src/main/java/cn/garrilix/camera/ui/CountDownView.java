/*
 * Shows a three-step countdown over the camera UI. startCountDown makes the view visible and calls
 * showCount, which sets the image for the current step and can animate it and play a sound.
 * showCount then posts a message one second later, and CountdownHandler routes it back to
 * showCount with the count lowered by one. When the count reaches 0 the view hides and the
 * registered listener runs. The image view is found in onFinishInflate, so showing a count needs
 * inflation to have finished.
 */
package cn.garrilix.camera.ui;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import cn.garrilix.lib.CloseUtils;
import cn.garrilix.lib.WeakHandler;

import com.meipai.tupian.picture.R;

import java.io.IOException;

public class CountDownView extends FrameLayout {
    /**
     * Indexed by count - 1, so count 1 shows the first entry; the array length also sets the
     * starting count.
     */
    private static int[] countdownImages = new int[]{
            R.drawable.img_countdown_one,
            R.drawable.img_countdown_two,
            R.drawable.img_countdown_three
    };
    /**
     * Last count shown; showCount reads it back to build arg1 of the next message.
     */
    private volatile int count = 0;
    private final Handler mHandler;
    private RotateImageView rotateImageView;
    private Animation countAnimation;
    private CountdownFinishedListener listener;
    private SoundPool soundPool;
    private int soundId;
    private boolean animationEnabled;
    private boolean soundEnabled;

    public interface CountdownFinishedListener {
        void onCountdownFinished();
    }

    private class CountdownHandler extends WeakHandler<CountDownView> {
        public CountdownHandler(CountDownView owner) {
            super(owner);
        }

        @Override
        protected void onMessage(CountDownView owner, Message msg) {
            // Only what 1 is handled; arg1 carries the count to show next.
            if (msg.what == 1) {
                owner.showCount(msg.arg1);
            }
        }
    }

    public void setCountDownFinishedListener(CountdownFinishedListener listener) {
        this.listener = listener;
    }

    /**
     * Only counts 0 to countdownImages.length are shown; anything else is ignored and stops the
     * chain. Step n shows countdownImages[n - 1] and schedules n - 1 one second later. For example,
     * 3 shows countdownImages[2], then 2 and 1 show the next two, and 0 hides the view.
     */
    private void showCount(final int count) {
        if (count >= 0 && count <= countdownImages.length) {
            this.count = count;
            if (count == 0) {
                this.setVisibility(View.GONE);
                rotateImageView.setImageDrawable(null);
                if (listener != null) {
                    listener.onCountdownFinished();
                }
            } else {
                int resId = countdownImages[count - 1];
                rotateImageView.setImageResource(resId);
                if (animationEnabled) {
                    countAnimation.reset();
                    rotateImageView.clearAnimation();
                    rotateImageView.startAnimation(countAnimation);
                }
                if (soundEnabled) {
                    if (count <= 3) {
                        soundPool.play(soundId, 1, 1, 0, 0, 1);
                    }
                }
                Message msg = new Message();
                msg.what = 1;
                // arg1 is one below the current count, so each step schedules the step below it;
                // the 0 step posts nothing, which ends the chain.
                msg.arg1 = this.count - 1;
                mHandler.sendMessageDelayed(msg, 1000);
            }
        }
    }

    public CountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mHandler = new CountdownHandler(this);
        countAnimation = AnimationUtils.loadAnimation(context, R.anim.anim_countdown);
        // A pool of one stream on the music stream; the countdown sound is loaded once here and
        // replayed at each step.
        soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        AssetFileDescriptor fd = null;
        try {
            // If opening the asset fails, soundId keeps its default and the stack trace is
            // printed; the descriptor is closed in finally either way.
            fd = context.getResources().getAssets().openFd("raw/countdown.ogg");
            soundId = soundPool.load(fd, 1);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            CloseUtils.closeQuietly(fd);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        rotateImageView = (RotateImageView) findViewById(R.id.rotiv_countdown);
    }

    /**
     * Shows the view and counts down from the highest count that showCount accepts,
     * countdownImages.length: "three", "two" and "one" a second apart, and a second after that the
     * view hides and the listener runs.
     */
    public void startCountDown() {
        setVisibility(View.VISIBLE);
        showCount(countdownImages.length);
    }

    /**
     * Only the false case changes rotation, passing 3 to the image view; true leaves the current
     * direction. It uses rotateImageView directly, so call it only after onFinishInflate;
     * setDirection instead skips the call while the view is not yet found.
     */
    public void setPortrait(boolean isPortrait) {
        if (!isPortrait) {
            rotateImageView.setRotateDirection(3);
        }
    }

    public void setDirection(int direction) {
        if (rotateImageView != null) rotateImageView.setRotateDirection(direction);
    }
}
