package cn.garrilix.motu.material.utils;

/**
 * Kinds of editor material. Only the EFFECT_ kinds are one-tap effects with a preview.
 */
public enum ProductType {
    HOT, ACCESSORY, STICKER, TEXT, FRAME_N, FRAME_HV, SCRAWL, MOSAIC, BUBBLE,
    EFFECT_PORTRAIT, EFFECT_CLASSIC, EFFECT_SCENE, EFFECT_ART;

    public boolean supportsPreview() {
        return name().startsWith("EFFECT_");
    }
}
