// Stand-in for GPUImage's camera device capability flags.
package jp.co.cyberagent.android.gpuimage.camera;

public class a_2 {

    /** The UI rotates with the device. */
    public static boolean cgU = true;

    /** Show faces with a low detection score. */
    public static boolean chy = false;

    /** MotionEvent.transform exists. */
    public static boolean chd = true;
}
