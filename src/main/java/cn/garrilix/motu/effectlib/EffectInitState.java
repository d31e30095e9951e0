/*
 * Abstract holder of one initialized flag, false until setInitialized changes it, which subclasses
 * read through isInitialized.
 */
package cn.garrilix.motu.effectlib;

/**
 * 美化特效初始化状态
 */
abstract public class EffectInitState {
    private boolean mInitialized;

    public boolean isInitialized() {
        return mInitialized;
    }

    public void setInitialized(final boolean inited) {
        this.mInitialized = inited;
    }


    public EffectInitState(String[] pixNames) {

    }
}
