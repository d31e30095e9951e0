/*
 * A GLSurfaceView whose size is set from code: onMeasure ignores the parent's specs and reports
 * viewWidth and viewHeight. Both stay 0 until setViewSize stores new values and requests a layout.
 * Only the single-argument constructor switches to render-on-request mode.
 */
package cn.garrilix.gpucamera;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

public class GPUCameraGLSurfaceView extends GLSurfaceView{

    private int viewWidth = 0;
    private int viewHeight = 0;

    public GPUCameraGLSurfaceView(Context context) {
        super(context);
        setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
    }

    public GPUCameraGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(viewWidth, viewHeight);
    }

    public void setViewSize(int width, int height){
        viewWidth = width;
        viewHeight = height;
        requestLayout();
    }

}
