package com.zenvonor.swt.client.widget;

import com.zenvonor.swt.client.resource.ImageBundleMgr.BundledImage;

/* Holds the default, disabled, mouse-over and mouse-down images, either as URLs or as bundled images. */
public class Images {

	/**
	 * Two parallel sets of images, URLs and bundled images. Each single-kind constructor fills one
	 * set and nulls the other. Only the eight-argument constructor and the setters can leave both
	 * sets populated.
	 */
	private String imageUrl;
	private String disabledImageUrl;
	private String mouseOverImageUrl;
	private String mouseDownImageUrl;
	private BundledImage imageEnum;
	private BundledImage disabledImageEnum;
	private BundledImage mouseOverImageEnum;
	private BundledImage mouseDownImageEnum;

	/**
	 * Construct a vanilla Image object
	 */
	public Images() {
		// Both sets are nulled here, so a default instance reports false from isUsingURLs and
		// isUsingENUMs.
		setURLsToNull();
		setENUMsToNull();
	}

	/**
	 * Constructs a basic image object
	 * 
	 * @param imageUrl
	 *            - Default Image URL
	 */
	public Images(String imageUrl) {
		this(imageUrl, null, null, null);
	}

	/**
	 * Constructs a basic image object
	 * 
	 * @param imageEnum
	 *            - Default bundled image
	 */
	public Images(BundledImage imageEnum) {
		this(imageEnum, null, null);
	}

	/**
	 * Constructs a basic image object
	 * 
	 * @param imageUrl
	 *            - Default Image URL
	 * @param disabledImageUrl
	 *            - Disabled Image URL
	 */
	public Images(String imageUrl, String disabledImageUrl) {
		this(imageUrl, disabledImageUrl, null, null);
	}

	/**
	 * Constructs a basic image object
	 * 
	 * @param imageEnum
	 *            - Default bundled image
	 * @param disabledImageEnum
	 *            - Disabled bundled image
	 */
	public Images(BundledImage imageEnum, BundledImage disabledImageEnum) {
		this(imageEnum, disabledImageEnum, null, null);
	}

	/**
	 * Constructs a basic image object
	 * 
	 * @param imageUrl
	 *            - Default Image URL
	 * @param disabledImageUrl
	 *            - Disabled Image URL
	 * @param mouseOverImageUrl
	 *            - Image URL to use when the mouse hovers over the image
	 */
	public Images(String imageUrl, String disabledImageUrl, String mouseOverImageUrl) {
		this(imageUrl, disabledImageUrl, mouseOverImageUrl, null);
	}

	/**
	 * Constructs a basic image object
	 * 
	 * @param imageEnum
	 *            - Default bundled image
	 * @param disabledImageEnum
	 *            - Disabled bundled image
	 * @param mouseOverImageEnum
	 *            - Bundled image to use when the mouse hovers over the image
	 */
	public Images(BundledImage imageEnum, BundledImage disabledImageEnum, BundledImage mouseOverImageEnum) {
		this(imageEnum, disabledImageEnum, mouseOverImageEnum, null);
	}

	/**
	 * Constructs a basic image object
	 * 
	 * @param imageUrl
	 *            - Default Image URL
	 * @param disabledImageUrl
	 *            - Disabled Image URL
	 * @param mouseOverImageUrl
	 *            - Image URL to use when the mouse hovers over the image
	 * @param mouseDownImageUrl
	 *            - Image URL to use when the mouse is pressed on the image
	 */
	public Images(String imageUrl, String disabledImageUrl, String mouseOverImageUrl, String mouseDownImageUrl) {
		this.imageUrl = imageUrl;
		this.disabledImageUrl = disabledImageUrl;
		this.mouseOverImageUrl = mouseOverImageUrl;
		this.mouseDownImageUrl = mouseDownImageUrl;
		// Clears the bundled images so this instance is URL-only; isUsingENUMs returns false.
		setENUMsToNull();
	}

	/**
	 * Constructs a basic image object
	 * 
	 * @param imageEnum
	 *            - Default bundled image
	 * @param disabledImageEnum
	 *            - Disabled bundled image
	 * @param mouseOverImageEnum
	 *            - Bundled image to use when the mouse hovers over the image
	 * @param mouseDownImageEnum
	 *            - Bundled image to use when the mouse is pressed on the image
	 */
	public Images(BundledImage imageEnum, BundledImage disabledImageEnum, BundledImage mouseOverImageEnum,
			BundledImage mouseDownImageEnum) {
		this.imageEnum = imageEnum;
		this.disabledImageEnum = disabledImageEnum;
		this.mouseOverImageEnum = mouseOverImageEnum;
		this.mouseDownImageEnum = mouseDownImageEnum;
		// Clears the URLs so this instance is bundled-only; isUsingURLs returns false.
		setURLsToNull();
	}

	/**
	 * Constructs an image object with both URLs and bundled images
	 * 
	 * @param imageUrl
	 *            - Default Image URL
	 * @param disabledImageUrl
	 *            - Disabled Image URL
	 * @param mouseOverImageUrl
	 *            - Image URL to use when the mouse hovers over the image
	 * @param mouseDownImageUrl
	 *            - Image URL to use when the mouse is pressed on the image
	 * @param imageEnum
	 *            - Default bundled image
	 * @param disabledImageEnum
	 *            - Disabled bundled image
	 * @param mouseOverImageEnum
	 *            - Bundled image to use when the mouse hovers over the image
	 * @param mouseDownImageEnum
	 *            - Bundled image to use when the mouse is pressed on the image
	 */
	public Images(String imageUrl, String disabledImageUrl, String mouseOverImageUrl, String mouseDownImageUrl,
			BundledImage imageEnum, BundledImage disabledImageEnum, BundledImage mouseOverImageEnum,
			BundledImage mouseDownImageEnum) {
		// Nothing is cleared here, so isUsingURLs and isUsingENUMs can both be true.
		this.imageUrl = imageUrl;
		this.disabledImageUrl = disabledImageUrl;
		this.mouseOverImageUrl = mouseOverImageUrl;
		this.mouseDownImageUrl = mouseDownImageUrl;
		this.imageEnum = imageEnum;
		this.disabledImageEnum = disabledImageEnum;
		this.mouseOverImageEnum = mouseOverImageEnum;
		this.mouseDownImageEnum = mouseDownImageEnum;
	}

	public String getImageUrl() {
		return this.imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getDisabledImageUrl() {
		return this.disabledImageUrl;
	}

	public void setDisabledImageUrl(String disabledImageUrl) {
		this.disabledImageUrl = disabledImageUrl;
	}

	public String getMouseOverImageUrl() {
		return this.mouseOverImageUrl;
	}

	public void setMouseOverImageUrl(String mouseOverImageUrl) {
		this.mouseOverImageUrl = mouseOverImageUrl;
	}

	public String getMouseDownImageUrl() {
		return this.mouseDownImageUrl;
	}

	public void setMouseDownImageUrl(String mouseDownImageUrl) {
		this.mouseDownImageUrl = mouseDownImageUrl;
	}

	public BundledImage getImageEnum() {
		return this.imageEnum;
	}

	public void setImageEnum(BundledImage imageEnum) {
		this.imageEnum = imageEnum;
	}

	public BundledImage getDisabledImageEnum() {
		return this.disabledImageEnum;
	}

	public void setDisabledImageEnum(BundledImage disabledImageEnum) {
		this.disabledImageEnum = disabledImageEnum;
	}

	public BundledImage getMouseOverImageEnum() {
		return this.mouseOverImageEnum;
	}

	public void setMouseOverImageEnum(BundledImage mouseOverImageEnum) {
		this.mouseOverImageEnum = mouseOverImageEnum;
	}

	public BundledImage getMouseDownImageEnum() {
		return this.mouseDownImageEnum;
	}

	public void setMouseDownImageEnum(BundledImage mouseDownImageEnum) {
		this.mouseDownImageEnum = mouseDownImageEnum;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// An empty URL hashes as 0, the same as null, to match equals. For example, imageUrl ""
		// and imageUrl null give the same hash. Changing this without changing equals would break
		// hashed collections.
		result = prime * result + (isEmpty(disabledImageUrl) ? 0 : disabledImageUrl.hashCode());
		result = prime * result + (isEmpty(imageUrl) ? 0 : imageUrl.hashCode());
		result = prime * result + (isEmpty(mouseOverImageUrl) ? 0 : mouseOverImageUrl.hashCode());
		result = prime * result + (isEmpty(mouseDownImageUrl) ? 0 : mouseDownImageUrl.hashCode());
		result = prime * result + (disabledImageEnum == null ? 0 : disabledImageEnum.hashCode());
		result = prime * result + (imageEnum == null ? 0 : imageEnum.hashCode());
		result = prime * result + (mouseOverImageEnum == null ? 0 : mouseOverImageEnum.hashCode());
		result = prime * result + (mouseDownImageEnum == null ? 0 : mouseDownImageEnum.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		// A URL that is null and one that is "" count as equal. So new Images("") equals new
		// Images(). instanceof also lets subclasses compare equal.
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (!(obj instanceof Images))
			return false;
		Images other = (Images) obj;
		if (isEmpty(disabledImageUrl)) {
			if (!isEmpty(other.disabledImageUrl))
				return false;
		}

		else if (!disabledImageUrl.equals(other.disabledImageUrl))
			return false;
		if (isEmpty(imageUrl)) {
			if (!isEmpty(other.imageUrl))
				return false;
		}

		else if (!imageUrl.equals(other.imageUrl))
			return false;
		if (isEmpty(mouseOverImageUrl)) {
			if (!isEmpty(other.mouseOverImageUrl))
				return false;
		}

		else if (!mouseOverImageUrl.equals(other.mouseOverImageUrl))
			return false;

		if (isEmpty(mouseDownImageUrl)) {
			if (!isEmpty(other.mouseDownImageUrl))
				return false;
		}

		else if (!mouseDownImageUrl.equals(other.mouseDownImageUrl))
			return false;

		// Bundled images get no empty check: only null matches null, and any other value must be
		// equal.
		if (disabledImageEnum == null) {
			if (other.disabledImageEnum != null)
				return false;
		} else if (!disabledImageEnum.equals(other.disabledImageEnum))
			return false;

		if (imageEnum == null) {
			if (other.imageEnum != null)
				return false;
		} else if (!imageEnum.equals(other.imageEnum))
			return false;

		if (mouseOverImageEnum == null) {
			if (other.mouseOverImageEnum != null)
				return false;
		} else if (!mouseOverImageEnum.equals(other.mouseOverImageEnum))
			return false;

		if (mouseDownImageEnum == null) {
			if (other.mouseDownImageEnum != null)
				return false;
		} else if (!mouseDownImageEnum.equals(other.mouseDownImageEnum))
			return false;

		return true;
	}

	/**
	 * Checks to see if the Image object is using image URLs.
	 * 
	 * @return <code>true</code> if any of the image URLs is set and not empty.
	 *         <code>false</code> otherwise.
	 */
	public boolean isUsingURLs() {
		// A URL that is "" counts as unset here, the same as in equals and hashCode.
		return (!isEmpty(imageUrl) || !isEmpty(disabledImageUrl) || !isEmpty(mouseOverImageUrl) || !isEmpty(mouseDownImageUrl));
	}

	/**
	 * Checks to see if the Image object is using a bundled enum instance.
	 * 
	 * @return <code>true</code> if any of the instances use a bundled enum.
	 *         <code>false</code> otherwise.
	 */
	public boolean isUsingENUMs() {
		return (imageEnum != null || disabledImageEnum != null || mouseOverImageEnum != null || mouseDownImageEnum != null);
	}

	/**
	 * Sets all the image URLs to null
	 */
	private void setURLsToNull() {
		imageUrl = null;
		disabledImageUrl = null;
		mouseOverImageUrl = null;
		mouseDownImageUrl = null;
	}

	/**
	 * Sets all the bundled images ENUMs to null
	 */
	private void setENUMsToNull() {
		imageEnum = null;
		disabledImageEnum = null;
		mouseOverImageEnum = null;
		mouseDownImageEnum = null;
	}

	/**
	 * Checks whether the instance is null or empty.
	 * 
	 * @param instance
	 *            - instance to check
	 * @return <code>true</code> if the instance is null or empty.
	 *         <code>false</code> otherwise.
	 */
	private Boolean isEmpty(String instance) {
		// Returns a boxed Boolean that is never null; callers unbox it in conditions.
		return instance == null || instance.isEmpty();
	}
}
