package cn.garrilix.motu.material.utils;

public class ProductTypeUtils {

    /**
     * The type whose name the action is (case ignored, e.g. "effect_scene"); EFFECT_PORTRAIT for
     * an unknown or null action.
     */
    public static ProductType fromAction(String action) {
        for (ProductType type : ProductType.values()) {
            if (type.name().equalsIgnoreCase(action)) {
                return type;
            }
        }
        return ProductType.EFFECT_PORTRAIT;
    }
}
