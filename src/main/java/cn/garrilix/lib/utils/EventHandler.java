package cn.garrilix.lib.utils;

import cn.garrilix.motu.image.ImageLayer;
import cn.garrilix.motu.image.ImageTouchHandler;

/**
 * Redraw and change requests from effects and editor buttons to the editor's image layer.
 */
public class EventHandler {
    private final ImageTouchHandler host;

    public EventHandler(ImageTouchHandler host) {
        this.host = host;
    }

    /**
     * true shows the layer's current bitmap again.
     */
    public void setNeedsRedraw(boolean needsRedraw) {
        ImageLayer layer = host.getImageLayer();
        if (needsRedraw && layer != null) {
            layer.refresh();
        }
    }

    /**
     * A confirmed change to the image marks the layer dirty, which shows its new bitmap.
     */
    public void setModified(boolean modified) {
        ImageLayer layer = host.getImageLayer();
        if (layer != null) {
            layer.setDirty(modified);
        }
    }
}
