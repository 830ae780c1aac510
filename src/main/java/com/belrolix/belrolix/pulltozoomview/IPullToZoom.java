/*
 * Contract for a wrapper that pairs a scrollable root view of type T with a header view and a zoom
 * view. It reports zoom state and the header-hiding, parallax and enabled flags, and reads its
 * settings from styled XML attributes.
 */
package com.belrolix.belrolix.pulltozoomview;

import android.content.res.TypedArray;
import android.view.View;

public interface IPullToZoom<T extends View> {
    /**
     * 需要支持PullToZoom的View（如：ListView，ScrollView）
     */
    public T getPullRootView();

    /**
     * 获取HeaderView
     */
    public View getHeaderView();

    /**
     * 获取ZoomView
     */
    public View getZoomView();

    /**
     * 当前的状态（是Zooming/UnZooming）
     */
    public boolean isZooming();

    /**
     * 是否在下拉的时候隐藏HeaderView
     */
    public boolean isHideHeader();

    /**
     * 是否支持ParallaxScroll
     * @return 是否支持ParallaxScroll
     */
    public boolean isParallax();

    public boolean isPullToZoomEnabled();

    /**
     * 处理一些自定义属性
     * @param typedArray
     */
    public void handleStyledAttributes(TypedArray typedArray);
}
