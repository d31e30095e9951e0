package cn.garrilix.motu.effectlib;

import android.content.res.TypedArray;

/**
 * An effect to start: its title, its effect class name and a tag (for one-tap effects, the pixel
 * recipe).
 */
public class EffectInfo {
    private final String title;
    private final String className;
    private final String tag;

    /**
     * Over an array resource [title, class name, tag]; the caller recycles it.
     */
    public EffectInfo(TypedArray array) {
        this(array.getString(0), array.getString(1), array.getString(2));
    }

    public EffectInfo(String title, String className, String tag) {
        this.title = title;
        this.className = className;
        this.tag = tag;
    }

    public String getTitle() {
        return title;
    }

    public String getClassName() {
        return className;
    }

    public String getTag() {
        return tag;
    }
}
