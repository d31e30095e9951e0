package cn.garrilix.motu.effectlib;

public class EffectContext {
    /** The effect started last (EffectFactory). */
    public static BaseEffect sCurrentEffect;
}
