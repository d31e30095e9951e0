package cn.garrilix.camera.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView turned by quarter turns, so its image stays upright when the device turns.
 */
public class RotateImageView extends ImageView {

    public RotateImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * direction is a number of quarter turns: 3 turns the image by 270 degrees, 4 the same as 0.
     */
    public void setRotateDirection(int direction) {
        setRotation((direction % 4) * 90);
    }
}
