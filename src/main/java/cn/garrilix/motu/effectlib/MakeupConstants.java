/*
 * Static tables for makeup effects: the display order of makeup types, parallel lipstick name,
 * label and icon arrays, three color palettes, and an enum carrying each type's path, priority,
 * label, index and alpha values.
 */
package cn.garrilix.motu.effectlib;

import android.graphics.Color;

import com.meipai.tupian.picture.R;

public class MakeupConstants {

    /**
     * The order here differs from the enum's declaration order; for example, LIPSTICK comes first
     * here but is sixth in MakeupType.
     */
    public static final MakeupType[] makeupTypes = new MakeupType[]{
            MakeupType.LIPSTICK,
            MakeupType.EYELASH,
            MakeupType.BLUSH,
            MakeupType.HAIR,
            MakeupType.EYESHADOW,
            MakeupType.EYELINE,
            MakeupType.FOUNDATION,
            MakeupType.COOLEYE};

    /**
     * Matched by position with lipstickLabelIds and lipstickIconIds. Entry 0 is a "none" slot
     * whose label and icon ids are 0.
     */
    public static final String[] lipstickNames = {"none", "滋润", "水润", "亚光", "咬唇",};

    public static final int[] lipstickLabelIds = {
            0,
            R.string.lipstick_zirun,
            R.string.lipstick_shuirun,
            R.string.lipstick_yaguang,
            R.string.lipstick_yaochun
    };
    public static final int[] lipstickIconIds = {
            0,
            R.drawable.makeup_lipstick_zirun_,
            R.drawable.makeup_lipstick_shuirun_,
            R.drawable.makeup_lipstick_yaguang_,
            R.drawable.makeup_lipstick_yaochun_
    };
    /**
     * Each palette puts Color.BLACK at index 0, ahead of the parsed colors. parseColor runs once,
     * when the class is initialized, and throws IllegalArgumentException on a malformed string.
     */
    private static final int[] foundationColors = {
            Color.BLACK,
            Color.parseColor("#F5D4D6"),
            Color.parseColor("#FED9CD"),
            Color.parseColor("#F6CBB6"),
            Color.parseColor("#EEB597"),
            Color.parseColor("#FDDCC5"),
            Color.parseColor("#F6C1BB"),
            Color.parseColor("#F9C6AF"),
            Color.parseColor("#F2CAA8"),
            Color.parseColor("#CC9876")
    };
    private static final int[] blushColors = {
            Color.BLACK,
            Color.parseColor("#F1BC79"),
            Color.parseColor("#e6a077"),
            Color.parseColor("#A46844"),
            Color.parseColor("#763842"),
            Color.parseColor("#9d4704"),
            Color.parseColor("#490C3E"),
            Color.parseColor("#7001e1"),
            Color.parseColor("#005de9"),
            Color.parseColor("#202020")
    };

    /**
     * Holds 21 entries, Color.BLACK followed by 20 parsed colors, against ten entries in the
     * foundation and blush palettes.
     */
    private static final int[] lipstickColors = {
            Color.BLACK,
            Color.parseColor("#fa305a"),
            Color.parseColor("#ef80b6"),
            Color.parseColor("#ef6126"),
            Color.parseColor("#cd1d25"),
            Color.parseColor("#ee8e98"),
            Color.parseColor("#f57e78"),
            Color.parseColor("#e170b3"),
            Color.parseColor("#f4615e"),
            Color.parseColor("#d57c7c"),
            Color.parseColor("#e54b6a"),
            Color.parseColor("#f4a4a4"),
            Color.parseColor("#df7087"),
            Color.parseColor("#cb9186"),
            Color.parseColor("#ff7f99"),
            Color.parseColor("#f98c66"),
            Color.parseColor("#fe2a6a"),
            Color.parseColor("#ff989d"),
            Color.parseColor("#e0bead"),
            Color.parseColor("#32b9c8"),
            Color.parseColor("#fb457c")
    };

    public static enum MakeupType {
        FOUNDATION("foundation", 0, "粉底", 6, 20, 1f), // 粉底
        EYESHADOW("eyeshadow", 1, "眼影", 4, 50, 1f), // 眼影
        BLUSH("blush", 2, "腮红", 2, 25, 1f), // 胭脂
        /**
         * Several types share a priority; BLUSH, COOLEYE, EYELINE and LIPSTICK all use 2, so
         * priority alone does not give a unique order.
         */
        COOLEYE("cooleye", 2, "美瞳", 7, 25, 1f), // 眼睛
        /**
         * EYELINE is the only type whose totalAlpha is below 1, at 0.65.
         */
        EYELINE("eyeline", 2, "眼线", 5, 50, .65f), // 眼线
        LIPSTICK("lipstick", 2, "唇彩", 0, 50, 1f), // 口红
        HAIR("hair", 3, "染发", 3, 50, 1f), // 染发
        EYELASH("eyelash", 3, "睫毛", 1, 45, 1f);// 睫毛

        /**
         * The constructor overwrites every one of these defaults for each constant, so the initial
         * values are never observed.
         */
        private int mPriority = 1;
        private int mIndex = -1;
        private String mPath = "";
        private String mLabel = "";
        private int mAlpha = 20;
        private float mTotalAlpha = 1f;

        /**
         * The arguments run path, priority, label, index, alpha, totalAlpha, which is not the
         * field order, so index and alpha are easy to swap when adding a constant. Across the
         * eight constants the index values are distinct, 0 through 7.
         */
        private MakeupType(String path, int priority, String label, int index, int alpha, float totalAlpha) {
            this.mPath = path;
            this.mPriority = priority;
            this.mLabel = label;
            this.mAlpha = alpha;
            this.mIndex = index;
            this.mTotalAlpha = totalAlpha;
        }

        public int getPriority() {
            return this.mPriority;
        }

        public float getTotalAlpha() {
            return mTotalAlpha;
        }
    }


}
