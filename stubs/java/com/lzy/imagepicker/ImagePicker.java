// Replacement for the image picker library's settings (not served): the loader, single or multiple choice and the pick limit; the camera tile and cropping are not offered, so those settings are accepted and the picked file is returned as it is.
package com.lzy.imagepicker;

import com.lzy.imagepicker.loader.GlideImageLoader;

public class ImagePicker {

	/** Result code of the image grid when pictures were picked. */
	public static final int RESULT_CODE_ITEMS = 1004;

	/** Extra of the result Intent: the picked pictures, an ArrayList of ImageItem. */
	public static final String EXTRA_RESULT_ITEMS = "extra_result_items";

	private static final ImagePicker INSTANCE = new ImagePicker();

	private GlideImageLoader imageLoader = new GlideImageLoader();

	private boolean multiMode = true;

	private int selectLimit = 9;

	public static ImagePicker getInstance() {
		return INSTANCE;
	}

	public GlideImageLoader getImageLoader() {
		return imageLoader;
	}

	public void setImageLoader(GlideImageLoader imageLoader) {
		this.imageLoader = imageLoader;
	}

	public boolean isMultiMode() {
		return multiMode;
	}

	public void setMultiMode(boolean multiMode) {
		this.multiMode = multiMode;
	}

	public int getSelectLimit() {
		return selectLimit;
	}

	public void setSelectLimit(int selectLimit) {
		this.selectLimit = selectLimit;
	}

	public void setShowCamera(boolean showCamera) {
	}

	public void setCrop(boolean crop) {
	}

	public void setSaveRectangle(boolean saveRectangle) {
	}

	public void setFocusWidth(int focusWidth) {
	}

	public void setFocusHeight(int focusHeight) {
	}
}
