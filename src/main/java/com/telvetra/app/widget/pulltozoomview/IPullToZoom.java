package com.telvetra.app.widget.pulltozoomview;

import android.content.res.TypedArray;
import android.view.View;

/**
 * This interface ensures that all the subclass that implements IPullToZoom
 * could create its own header view and proper mContent view.
 */
public interface IPullToZoom<T extends View> {
    /**
     * This method is created for the subclass to handle with the attribute set
     * which is defined by itself and it parent.
     */
    void handleStyledAttributes(TypedArray a);

    /**
     * Typed as T so callers get the implementing view class without a cast.
     */
    T getPullRootView();

    /**
     * Override by subclass to create it own header view. E.g:ImageView,SurfaceView
     * etc.
     */
    View getHeaderView();

    /**
     * Override by subclass to get sub zoomView in the header view.
     */
    View getZoomView();

    /**
     * Override by subclass to check whether the zoom is enabled.
     */
    boolean isPullToZoomEnabled();

    /**
     * Return the current zooming state of Header view.
     */
    boolean isZooming();

    /**
     * Return the current header view state, shown or hidden.
     */
    boolean isHideHeader();

    /**
     * Return whether the header view has parallax function.
     */
    boolean isParallax();


}
