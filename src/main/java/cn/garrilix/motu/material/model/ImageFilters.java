package cn.garrilix.motu.material.model;

/**
 * One effect of the effect menu, read from an entry of an effect config array.
 */
public class ImageFilters {
    /** The pixel recipe (see CustomOneKeyFilter). */
    public String mDescription;
    /** The name shown in the menu and the title bar. */
    public String mProductName;
    private final int productId;
    private final String effectClassName;

    public ImageFilters(int productId, String productName, String effectClassName, String description) {
        this.productId = productId;
        this.mProductName = productName;
        this.effectClassName = effectClassName;
        this.mDescription = description;
    }

    public int getProductId() {
        return productId;
    }

    public String getEffectClassName() {
        return effectClassName;
    }
}
