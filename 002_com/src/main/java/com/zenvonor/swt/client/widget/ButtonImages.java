package com.zenvonor.swt.client.widget;

import com.zenvonor.swt.client.resource.ImageBundleMgr.BundledImage;

/**
 * A value object that stores the images associated with a button's directional indicators.
 */
public class ButtonImages {
    /** The URL for the west image. */
    private String westImageUrl;
    /** The URL for the east image. */
    private String eastImageUrl;
    /** The URL for the north image. */
    private String northImageUrl;
    /** The URL for the south image. */
    private String southImageUrl;
    /** The URL for the disabled west image. */
    private String westDisabledImageUrl;
    /** The URL for the disabled east image. */
    private String eastDisabledImageUrl;
    /** The URL for the disabled north image. */
    private String northDisabledImageUrl;
    /** The URL for the disabled south image. */
    private String southDisabledImageUrl;

    /** The enum reference for the west image. */
    private BundledImage westImageEnum;
    /** The enum reference for the east image. */
    private BundledImage eastImageEnum;
    /** The enum reference for the north image. */
    private BundledImage northImageEnum;
    /** The enum reference for the south image. */
    private BundledImage southImageEnum;
    /** The enum reference for the disabled west image. */
    private BundledImage westDisabledImageEnum;
    /** The enum reference for the disabled east image. */
    private BundledImage eastDisabledImageEnum;
    /** The enum reference for the disabled north image. */
    private BundledImage northDisabledImageEnum;
    /** The enum reference for the disabled south image. */
    private BundledImage southDisabledImageEnum;

    /**
     * Creates a new ButtonImages instance, without any images set initially.
     */
    public ButtonImages() {
        // The fields already start null. These calls just make the unset state explicit:
        // isUsingURLs() and isUsingENUMs() both return false for an instance built this way.
        setURLsToNull();
        setENUMsToNull();
    }

    /**
     * Creates a new instance with all of the URL references set at construction time.
     * <p>
     * Note that if this method is used, then the ENUM references are set to null.
     * 
     * @param westImageUrl              The reference to the west image, its URL.
     * @param eastImageUrl              The reference to the east image, its URL.
     * @param northImageUrl             The reference to the north image, its URL.
     * @param southImageUrl             The reference to the south image, its URL.
     * @param westDisabledImageUrl      The reference to the west, disabled image, its URL.
     * @param eastDisabledImageUrl      The reference to the east, disabled image, its URL.
     * @param northDisabledImageUrl     The reference to the north, disabled image, its URL.
     * @param southDisabledImageUrl     The reference to the south, disabled image, its URL.
     */
    public ButtonImages(final String westImageUrl, final String eastImageUrl, final String northImageUrl, final String southImageUrl, final String westDisabledImageUrl, final String eastDisabledImageUrl, final String northDisabledImageUrl, final String southDisabledImageUrl) {
        this.westImageUrl          = westImageUrl;
        this.eastImageUrl          = eastImageUrl;
        this.northImageUrl         = northImageUrl;
        this.southImageUrl         = southImageUrl;
        this.westDisabledImageUrl  = westDisabledImageUrl;
        this.eastDisabledImageUrl  = eastDisabledImageUrl;
        this.northDisabledImageUrl = northDisabledImageUrl;
        this.southDisabledImageUrl = southDisabledImageUrl;

        // Only the URL set is kept. All enum references are cleared, so isUsingENUMs() is false.
        // If every URL passed is null or empty, isUsingURLs() is false too.
        setENUMsToNull();
    }

    /**
     * Creates a new instance with all of the ENUM references set at construction time.
     * <p>
     * Note that if this method is used, then the URL references are set to null.
     * 
     * @param westImageEnum              The reference to the west image, its ENUM.
     * @param eastImageEnum              The reference to the east image, its ENUM.
     * @param northImageEnum             The reference to the north image, its ENUM.
     * @param southImageEnum             The reference to the south image, its ENUM.
     * @param westDisabledImageEnum      The reference to the west, disabled image, its ENUM.
     * @param eastDisabledImageEnum      The reference to the east, disabled image, its ENUM.
     * @param northDisabledImageEnum     The reference to the north, disabled image, its ENUM.
     * @param southDisabledImageEnum     The reference to the south, disabled image, its ENUM.
     */
    public ButtonImages(final BundledImage westImageEnum, final BundledImage eastImageEnum, final BundledImage northImageEnum, final BundledImage southImageEnum, final BundledImage westDisabledImageEnum, final BundledImage eastDisabledImageEnum, final BundledImage northDisabledImageEnum, final BundledImage southDisabledImageEnum) {
        this.westImageEnum          = westImageEnum;
        this.eastImageEnum          = eastImageEnum;
        this.northImageEnum         = northImageEnum;
        this.southImageEnum         = southImageEnum;
        this.westDisabledImageEnum  = westDisabledImageEnum;
        this.eastDisabledImageEnum  = eastDisabledImageEnum;
        this.northDisabledImageEnum = northDisabledImageEnum;
        this.southDisabledImageEnum = southDisabledImageEnum;

        // Only the enum set is kept. All URL references are cleared, so isUsingURLs() is false. If
        // every enum passed is null, isUsingENUMs() is false too.
        setURLsToNull();
    }

    /**
     * Creates a new instance with all of the URL and ENUM references set at construction time.
     * 
     * @param westImageUrl               The reference to the west image, its URL.
     * @param eastImageUrl               The reference to the east image, its URL.
     * @param northImageUrl              The reference to the north image, its URL.
     * @param southImageUrl              The reference to the south image, its URL.
     * @param westDisabledImageUrl       The reference to the west, disabled image, its URL.
     * @param eastDisabledImageUrl       The reference to the east, disabled image, its URL.
     * @param northDisabledImageUrl      The reference to the north, disabled image, its URL.
     * @param southDisabledImageUrl      The reference to the south, disabled image, its URL.
     * @param westImageEnum              The reference to the west image, its ENUM.
     * @param eastImageEnum              The reference to the east image, its ENUM.
     * @param northImageEnum             The reference to the north image, its ENUM.
     * @param southImageEnum             The reference to the south image, its ENUM.
     * @param westDisabledImageEnum      The reference to the west, disabled image, its ENUM.
     * @param eastDisabledImageEnum      The reference to the east, disabled image, its ENUM.
     * @param northDisabledImageEnum     The reference to the north, disabled image, its ENUM.
     * @param southDisabledImageEnum     The reference to the south, disabled image, its ENUM.
     */
    public ButtonImages(final String westImageUrl, final String eastImageUrl, final String northImageUrl, final String southImageUrl, final String westDisabledImageUrl, final String eastDisabledImageUrl, final String northDisabledImageUrl, final String southDisabledImageUrl, final BundledImage westImageEnum, final BundledImage eastImageEnum, final BundledImage northImageEnum, final BundledImage southImageEnum, final BundledImage westDisabledImageEnum, final BundledImage eastDisabledImageEnum, final BundledImage northDisabledImageEnum, final BundledImage southDisabledImageEnum) {
        // Nothing is cleared here, so isUsingURLs() and isUsingENUMs() can both be true. Callers
        // that test one before the other decide which set wins.
        this.westImageUrl           = westImageUrl;
        this.eastImageUrl           = eastImageUrl;
        this.northImageUrl          = northImageUrl;
        this.southImageUrl          = southImageUrl;
        this.westDisabledImageUrl   = westDisabledImageUrl;
        this.eastDisabledImageUrl   = eastDisabledImageUrl;
        this.northDisabledImageUrl  = northDisabledImageUrl;
        this.southDisabledImageUrl  = southDisabledImageUrl;
        this.westImageEnum          = westImageEnum;
        this.eastImageEnum          = eastImageEnum;
        this.northImageEnum         = northImageEnum;
        this.southImageEnum         = southImageEnum;
        this.westDisabledImageEnum  = westDisabledImageEnum;
        this.eastDisabledImageEnum  = eastDisabledImageEnum;
        this.northDisabledImageEnum = northDisabledImageEnum;
        this.southDisabledImageEnum = southDisabledImageEnum;
    }

    /**
     * The reference to the west image, its URL.
     * @return String The reference to the west image, its URL.
     */
    public String getWestImageUrl() {
        // May be null or an empty string. The rest of this class treats both as unset.
        return westImageUrl;
    }

    /**
     * The reference to the west image, its URL.
     * @param westImageUrl The reference to the west image, its URL.
     */
    public void setWestImageUrl(final String westImageUrl) {
        // Each setter changes one field only and never clears the other reference kind. Setting an
        // enum on a URL-built instance therefore leaves both flags true. Setters also change
        // hashCode(), so do not mutate an instance while it is a key in a hashed collection.
        this.westImageUrl = westImageUrl;
    }

    /**
     * The reference to the east image, its URL.
     * @return String The reference to the east image, its URL.
     */
    public String getEastImageUrl() {
        return eastImageUrl;
    }

    /**
     * The reference to the east image, its URL.
     * @param eastImageUrl The reference to the east image, its URL.
     */
    public void setEastImageUrl(final String eastImageUrl) {
        this.eastImageUrl = eastImageUrl;
    }

    /**
     * The reference to the north image, its URL.
     * @return String The reference to the north image, its URL.
     */
    public String getNorthImageUrl() {
        return northImageUrl;
    }

    /**
     * The reference to the north image, its URL.
     * @param northImageUrl The reference to the north image, its URL.
     */
    public void setNorthImageUrl(final String northImageUrl) {
        this.northImageUrl = northImageUrl;
    }

    /**
     * The reference to the south image, its URL.
     * @return String The reference to the south image, its URL.
     */
    public String getSouthImageUrl() {
        return southImageUrl;
    }

    /**
     * The reference to the south image, its URL.
     * @param southImageUrl The reference to the south image, its URL.
     */
    public void setSouthImageUrl(final String southImageUrl) {
        this.southImageUrl = southImageUrl;
    }

    /**
     * The reference to the west, disabled image, its URL.
     * @return String The reference to the west, disabled image, its URL.
     */
    public String getDisabledWestImageUrl() {
        return westDisabledImageUrl;
    }

    /**
     * The reference to the west, disabled image, its URL.
     * @param westDisabledImageUrl The reference to the west, disabled image, its URL.
     */
    public void setDisabledWestImageUrl(final String westDisabledImageUrl) {
        this.westDisabledImageUrl = westDisabledImageUrl;
    }

    /**
     * The reference to the east, disabled image, its URL.
     * @return String The reference to the east, disabled image, its URL.
     */
    public String getDisabledEastImageUrl() {
        return eastDisabledImageUrl;
    }

    /**
     * The reference to the east, disabled image, its URL.
     * @param eastDisabledImageUrl The reference to the east, disabled image, its URL.
     */
    public void setDisabledEastImageUrl(final String eastDisabledImageUrl) {
        this.eastDisabledImageUrl = eastDisabledImageUrl;
    }

    /**
     * The reference to the north, disabled image, its URL.
     * @return String The reference to the north, disabled image, its URL.
     */
    public String getDisabledNorthImageUrl() {
        return northDisabledImageUrl;
    }

    /**
     * The reference to the north, disabled image, its URL.
     * @param northDisabledImageUrl The reference to the north, disabled image, its URL.
     */
    public void setDisabledNorthImageUrl(final String northDisabledImageUrl) {
        this.northDisabledImageUrl = northDisabledImageUrl;
    }

    /**
     * The reference to the south, disabled image, its URL.
     * @return String The reference to the south, disabled image, its URL.
     */
    public String getDisabledSouthImageUrl() {
        return southDisabledImageUrl;
    }

    /**
     * The reference to the south, disabled image, its URL.
     * @param southDisabledImageUrl The reference to the south, disabled image, its URL.
     */
    public void setDisabledSouthImageUrl(final String southDisabledImageUrl) {
        this.southDisabledImageUrl = southDisabledImageUrl;
    }

    /**
     * The reference to the west image, its ENUM.
     * @return BundledImage  The reference to the west image, its ENUM.
     */
    public BundledImage getWestImageEnum() {
        return westImageEnum;
    }

    /**
     * The reference to the west image, its ENUM.
     * @param westImageEnum The reference to the west image, its ENUM.
     */
    public void setWestImageEnum(final BundledImage westImageEnum) {
        // Does not clear the matching URL; see the note on the URL setters.
        this.westImageEnum = westImageEnum;
    }

    /**
     * The reference to the east image, its ENUM.
     * @return BundledImage The reference to the east image, its ENUM.
     */
    public BundledImage getEastImageEnum() {
        return eastImageEnum;
    }

    /**
     * The reference to the east image, its ENUM.
     * @param eastImageEnum The reference to the east image, its ENUM.
     */
    public void setEastImageEnum(final BundledImage eastImageEnum) {
        this.eastImageEnum = eastImageEnum;
    }

    /**
     * The reference to the north image, its ENUM.
     * @return BundledImage The reference to the north image, its ENUM.
     */
    public BundledImage getNorthImageEnum() {
        return northImageEnum;
    }

    /**
     * The reference to the north image, its ENUM.
     * @param northImageEnum The reference to the north image, its ENUM.
     */
    public void setNorthImageEnum(final BundledImage northImageEnum) {
        this.northImageEnum = northImageEnum;
    }

    /**
     * The reference to the south image, its ENUM.
     * @return BundledImage The reference to the south image, its ENUM.
     */
    public BundledImage getSouthImageEnum() {
        return southImageEnum;
    }

    /**
     * The reference to the south image, its ENUM.
     * @param southImageEnum The reference to the south image, its ENUM.
     */
    public void setSouthImageEnum(final BundledImage southImageEnum) {
        this.southImageEnum = southImageEnum;
    }

    /**
     * The reference to the west, disabled image, its ENUM.
     * @return BundledImage The reference to the west, disabled image, its ENUM.
     */
    public BundledImage getDisabledWestImageEnum() {
        return westDisabledImageEnum;
    }

    /**
     * The reference to the west, disabled image, its ENUM.
     * @param westDisabledImageEnum The reference to the west, disabled image, its ENUM.
     */
    public void setDisabledWestImageEnum(final BundledImage westDisabledImageEnum) {
        this.westDisabledImageEnum = westDisabledImageEnum;
    }

    /**
     * The reference to the east, disabled image, its ENUM.
     * @return BundledImage The reference to the east, disabled image, its ENUM.
     */
    public BundledImage getDisabledEastImageEnum() {
        return eastDisabledImageEnum;
    }

    /**
     * The reference to the east, disabled image, its ENUM.
     * @param eastDisabledImageEnum The reference to the east, disabled image, its ENUM.
     */
    public void setDisabledEastImageEnum(final BundledImage eastDisabledImageEnum) {
        this.eastDisabledImageEnum = eastDisabledImageEnum;
    }

    /**
     * The reference to the north, disabled image, its ENUM.
     * @return BundledImage The reference to the north, disabled image, its ENUM.
     */
    public BundledImage getDisabledNorthImageEnum() {
        return northDisabledImageEnum;
    }

    /**
     * The reference to the north, disabled image, its ENUM.
     * @param northDisabledImageEnum The reference to the north, disabled image, its ENUM.
     */
    public void setDisabledNorthImageEnum(final BundledImage northDisabledImageEnum) {
        this.northDisabledImageEnum = northDisabledImageEnum;
    }

    /**
     * The reference to the south, disabled image, its ENUM.
     * @return BundledImage The reference to the south, disabled image, its ENUM.
     */
    public BundledImage getDisabledSouthImageEnum() {
        return southDisabledImageEnum;
    }

    /**
     * The reference to the south, disabled image, its ENUM.
     * @param southDisabledImageEnum The reference to the south, disabled image, its ENUM.
     */
    public void setDisabledSouthImageEnum(final BundledImage southDisabledImageEnum) {
        this.southDisabledImageEnum = southDisabledImageEnum;
    }

    /**
     * Must stay consistent with equals(). Empty and null URLs both add 0 here because equals()
     * treats them as equal. Dropping isEmpty() in only one of the two methods breaks the hash
     * contract.
     */
    @Override
    public int hashCode() {
        // Each step computes result = 31 * result + fieldHash, and int overflow simply wraps.
        // Example: with a null eastDisabledImageUrl the first step gives 31 * 1 + 0 = 31, and a
        // null eastImageUrl next gives 31 * 31 + 0 = 961. Field order changes the value but not
        // correctness, as long as equals() compares the same fields.
        final int prime = 31;
        int result = 1;

        result = prime * result + (isEmpty(eastDisabledImageUrl) ? 0 : eastDisabledImageUrl.hashCode());
        result = prime * result + (isEmpty(eastImageUrl) ? 0 : eastImageUrl.hashCode());
        result = prime * result + (isEmpty(northDisabledImageUrl) ? 0 : northDisabledImageUrl.hashCode());
        result = prime * result + (isEmpty(northImageUrl) ? 0 : northImageUrl.hashCode());
        result = prime * result + (isEmpty(southDisabledImageUrl) ? 0 : southDisabledImageUrl.hashCode());
        result = prime * result + (isEmpty(southImageUrl) ? 0 : southImageUrl.hashCode());
        result = prime * result + (isEmpty(westDisabledImageUrl) ? 0 : westDisabledImageUrl.hashCode());
        result = prime * result + (isEmpty(westImageUrl) ? 0 : westImageUrl.hashCode());
        // Enum references only get a null check; there is no empty-value rule as for URLs.
        result = prime * result + (eastDisabledImageEnum == null ? 0 : eastDisabledImageEnum.hashCode());
        result = prime * result + (eastImageEnum == null ? 0 : eastImageEnum.hashCode());
        result = prime * result + (northDisabledImageEnum == null ? 0 : northDisabledImageEnum.hashCode());
        result = prime * result + (northImageEnum == null ? 0 : northImageEnum.hashCode());
        result = prime * result + (southDisabledImageEnum == null ? 0 : southDisabledImageEnum.hashCode());
        result = prime * result + (southImageEnum == null ? 0 : southImageEnum.hashCode());
        result = prime * result + (westDisabledImageEnum == null ? 0 : westDisabledImageEnum.hashCode());
        result = prime * result + (westImageEnum == null ? 0 : westImageEnum.hashCode());

        return result;
    }

    @Override
    public boolean equals(final Object obj) {
        // Same reference: equal without comparing fields.
        if (this == obj) {
            return true;
        }

        if (obj == null) {
            return false;
        }

        // Exact class match, not instanceof. A subclass instance never equals a ButtonImages even
        // with identical fields, which keeps equals symmetric.
        if (getClass() != obj.getClass()) {
            return false;
        }

        // Each field below is checked in turn, and the first mismatch returns false.
        final ButtonImages other = (ButtonImages) obj;

        // URLs treat null and "" as the same unset value. A westImageUrl of "" equals a
        // westImageUrl of null, matching hashCode(). A non-empty value is compared with
        // String.equals, so case and whitespace matter.
        if (isEmpty(eastDisabledImageUrl)) {
            if (!isEmpty(other.eastDisabledImageUrl)) {
                return false;
            }
        }
        else if (!eastDisabledImageUrl.equals(other.eastDisabledImageUrl)) {
            return false;
        }

        if (isEmpty(eastImageUrl)) {
            if (!isEmpty(other.eastImageUrl)) {
                return false;
            }
        }
        else if (!eastImageUrl.equals(other.eastImageUrl)) {
            return false;
        }

        if (isEmpty(northDisabledImageUrl)) {
            if (!isEmpty(other.northDisabledImageUrl)) {
                return false;
            }
        }
        else if (!northDisabledImageUrl.equals(other.northDisabledImageUrl)) {
            return false;
        }

        if (isEmpty(northImageUrl)) {
            if (!isEmpty(other.northImageUrl)) {
                return false;
            }
        }
        else if (!northImageUrl.equals(other.northImageUrl)) {
            return false;
        }

        if (isEmpty(southDisabledImageUrl)) {
            if (!isEmpty(other.southDisabledImageUrl)) {
                return false;
            }
        }
        else if (!southDisabledImageUrl.equals(other.southDisabledImageUrl)) {
            return false;
        }

        if (isEmpty(southImageUrl)) {
            if (!isEmpty(other.southImageUrl)) {
                return false;
            }
        }
        else if (!southImageUrl.equals(other.southImageUrl)) {
            return false;
        }

        if (isEmpty(westDisabledImageUrl)) {
            if (!isEmpty(other.westDisabledImageUrl)) {
                return false;
            }
        }
        else if (!westDisabledImageUrl.equals(other.westDisabledImageUrl)) {
            return false;
        }

        if (isEmpty(westImageUrl)) {
            if (!isEmpty(other.westImageUrl)) {
                return false;
            }
        }
        else if (!westImageUrl.equals(other.westImageUrl)) {
            return false;
        }

        // Enum fields use plain null-safe equality: both null, or equal per equals().
        if (eastDisabledImageEnum == null) {
            if (other.eastDisabledImageEnum != null) {
                return false;
            }
        }
        else if (!eastDisabledImageEnum.equals(other.eastDisabledImageEnum)) {
            return false;
        }

        if (eastImageEnum == null) {
            if (other.eastImageEnum != null) {
                return false;
            }
        }
        else if (!eastImageEnum.equals(other.eastImageEnum)) {
            return false;
        }

        if (northDisabledImageEnum == null) {
            if (other.northDisabledImageEnum != null) {
                return false;
            }
        }
        else if (!northDisabledImageEnum.equals(other.northDisabledImageEnum)) {
            return false;
        }

        if (northImageEnum == null) {
            if (other.northImageEnum != null) {
                return false;
            }
        }
        else if (!northImageEnum.equals(other.northImageEnum)) {
            return false;
        }

        if (southDisabledImageEnum == null) {
            if (other.southDisabledImageEnum != null) {
                return false;
            }
        }
        else if (!southDisabledImageEnum.equals(other.southDisabledImageEnum)) {
            return false;
        }

        if (southImageEnum == null) {
            if (other.southImageEnum != null) {
                return false;
            }
        }
        else if (!southImageEnum.equals(other.southImageEnum)) {
            return false;
        }

        if (westDisabledImageEnum == null) {
            if (other.westDisabledImageEnum != null) {
                return false;
            }
        }
        else if (!westDisabledImageEnum.equals(other.westDisabledImageEnum)) {
            return false;
        }

        if (westImageEnum == null) {
            if (other.westImageEnum != null) {
                return false;
            }
        }
        else if (!westImageEnum.equals(other.westImageEnum)) {
            return false;
        }

        // All eight URLs and all eight enum references matched.
        return true;
    }

    /**
     * Indicates whether this object is using URL references to reference its images.
     * @return boolean Whether this object is using URL references to reference its images.
     */
    public boolean isUsingURLs() {
        // True as soon as any single URL is non-empty. An instance whose URLs are all "" or null
        // counts as not using URLs.
        return !isEmpty(westImageUrl) || !isEmpty(eastImageUrl) || !isEmpty(northImageUrl) || !isEmpty(southImageUrl) || !isEmpty(westDisabledImageUrl) || !isEmpty(eastDisabledImageUrl) || !isEmpty(northDisabledImageUrl) || !isEmpty(southDisabledImageUrl);
    }

    /**
     * Indicates whether this object is using ENUM references to reference its images.
     * @return boolean Whether this object is using ENUM references to reference its images.
     */
    public boolean isUsingENUMs() {
        // True as soon as any single enum reference is non-null. It can be true together with
        // isUsingURLs().
        return westImageEnum != null || eastImageEnum != null || northImageEnum != null || southImageEnum != null || westDisabledImageEnum != null || eastDisabledImageEnum != null || northDisabledImageEnum != null || southDisabledImageEnum != null;
    }

    /**
     * Called only from constructors, to keep just the enum set.
     */
    private void setURLsToNull() {
        westImageUrl          = null;
        eastImageUrl          = null;
        northImageUrl         = null;
        southImageUrl         = null;
        westDisabledImageUrl  = null;
        eastDisabledImageUrl  = null;
        northDisabledImageUrl = null;
        southDisabledImageUrl = null;
    }

    /**
     * Called only from constructors, to keep just the URL set.
     */
    private void setENUMsToNull() {
        westImageEnum          = null;
        eastImageEnum          = null;
        northImageEnum         = null;
        southImageEnum         = null;
        westDisabledImageEnum  = null;
        eastDisabledImageEnum  = null;
        northDisabledImageEnum = null;
        southDisabledImageEnum = null;
    }

    /**
     * The boxed Boolean is built from a primitive expression, so it is never null and unboxing in
     * the conditions above cannot throw.
     */
    private Boolean isEmpty(final String inputVal) {
        return inputVal == null || inputVal.isEmpty();
    }
}
