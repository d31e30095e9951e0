/*
 * Holds the event ids and event keys the app reports under. Each constant picks one of two values
 * according to AppFlags.USE_NEW_IDS, which is copied once into useNewIds. Every id and key in both
 * nested classes therefore comes from the same set. Because the choice happens in static
 * initializers of final fields, switching sets goes only through that flag; nothing here can
 * change a value at run time.
 */
package cn.garrilix.motu.photowonder;

import cn.garrilix.motu.utils.AppFlags;

/**
 * Only static constants live here, so no instance is ever needed.
 */
public class PhotoWonderConfig {
    //////////// 切换PhotoWonder的支持的配置信息///////////////////////////

    //使用新的EventId
    private static final boolean useNewIds = AppFlags.USE_NEW_IDS;

    /**
     * Integer event ids, each fixed when the class initializes. For example, SCENE_S_ADUNLOCK is
     * 134973 when the flag is true and 21956 when it is false. The other ids follow the same
     * first-if-new, second-if-old pattern.
     */
    public static final class EventIds {

        public static final int SCENE_S_ADUNLOCK = useNewIds ? 134973 : 21956;

        public static final int SCENE_M_ADUNLOCK = useNewIds ? 134974 : 21957;

        public static final int SCENE_S_BIG = useNewIds ? 134969 : 21889;

        public static final int SCENE_M_BIG = useNewIds ? 134970 : 21891;

        public static final int EVENT_ID_05 = useNewIds ? 134988 : 21893;

        public static final int EVENT_ID_06 = useNewIds ? 134989 : 21896;

        public static final int EVENT_ID_07 = useNewIds ? 134990 : 21895;

        public static final int LOCK_SCREEN = useNewIds ? 134967 : 21885;

        public static final int RESULT_CARD = useNewIds ? 134972 : 21892;

        public static final int TCPP = useNewIds ? 134977 : 21958;

        public static final int ENTER_AD = useNewIds ? 134979 : 21888;

        public static final int INNER_FULLSCREEN = useNewIds ? 134968 : 21887;

        public static final int OUTER_FULLSCREEN = useNewIds ? 134978 : 21886;

        public static final int SWIPE_BIG = useNewIds ? 134981 : 21898;

        public static final int SWIPE_WALL = useNewIds ? 134982 : 21899;

        public static final int SWIPE_BANNER = useNewIds ? 134980 : 21897;

        public static final int SWIPE_SEARCH = useNewIds ? 134983 : 21900;
    }

    /**
     * String keys used alongside the ids. Like the ids, each key takes its first literal when
     * useNewIds is true and its second otherwise. The strings are used exactly as written, and no
     * code here checks that they are unique.
     */
    public static final class EventKeys {

        public static final String SCENE = useNewIds ? "58a66a567eae90011dd8bf8a" : "58a2731ae4b0c422b3b5b8b3";

        public static final String EVENT_KEY_02 = useNewIds ? "58a66a057eae90011dd8bf88" : "58a16642e4b0c422b3b5b8a7";

        public static final String EVENT_KEY_03 = useNewIds ? "58a66a2d7eae90011dd8bf89" : "58a1194fe4b0c422b3b5b8a3";

        public static final String EMERGENCY = useNewIds ? "58a66a837eae90011dd8bf8b" : "589d3557e4b0c422b3b5b89b";

        public static final String EVENT_KEY_05 = useNewIds ? "58a668bb7eae90011dd8bf80" : "589d3557e4b0c422b3b5b89c";

        public static final String EVENT_KEY_06 = useNewIds ? "58a668e47eae90011dd8bf81" : "589d8e97e4b0c422b3b5b8a1";

        public static final String EVENT_KEY_07 = useNewIds ? "58a6690d7eae90011dd8bf82" : "589d8f91e4b0c422b3b5b8a2";

        public static final String EVENT_KEY_08 = useNewIds ? "58a6698c7eae90011dd8bf85" : "58a1625ce4b0c422b3b5b8a4";

        public static final String EVENT_KEY_09 = useNewIds ? "58a669b37eae90011dd8bf86" : "58a162ade4b0c422b3b5b8a5";

        public static final String EVENT_KEY_10 = useNewIds ? "58a669de7eae90011dd8bf87" : "58a162e9e4b0c422b3b5b8a6";

        public static final String EVENT_KEY_11 = useNewIds ? "58a669377eae90011dd8bf83" : "589d774ae4b0c422b3b5b8a0";

        public static final String EVENT_KEY_12 = useNewIds ? "58a669617eae90011dd8bf84" : "589d7643e4b0c422b3b5b89f";
    }
}
