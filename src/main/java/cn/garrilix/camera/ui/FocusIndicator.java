package cn.garrilix.camera.ui;

/**
 * A view that shows the state of a focus run. The callbacks may come from any thread.
 */
public interface FocusIndicator {
    void onFocusStart();

    void onFocusSuccess(boolean focusOK);

    void onFocusFail(boolean focusOK);

    void clear();
}
