package cn.garrilix.motu.session;

/**
 * Settings of the current editing session.
 */
public class SessionSettings {
    private final boolean sourceUriUsable;

    public SessionSettings(boolean sourceUriUsable) {
        this.sourceUriUsable = sourceUriUsable;
    }

    /**
     * false: the save must not go through the opened image's Uri (the editor saves its layer's
     * bitmap instead).
     */
    public boolean isSourceUriUsable() {
        return sourceUriUsable;
    }
}
