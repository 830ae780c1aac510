package com.belrolix.belrolix.pulltozoomview;

import android.content.res.TypedArray;
import android.view.View;

public abstract interface IPullToZoom<T extends View> {
    /**
     * 需要支持PullToZoom的View（如：ListView，ScrollView）
     */
    public abstract T getPullRootView();

    /**
     * 获取HeaderView
     */
    public abstract View getHeaderView();

    /**
     * 获取ZoomView
     */
    public abstract View getZoomView();

    /**
     * 当前的状态（是Zooming/UnZooming）
     */
    public abstract boolean isZooming();

    /**
     * 是否在下拉的时候隐藏HeaderView
     */
    public abstract boolean isHideHeader();

    /**
     * 是否支持ParallaxScroll
     * @return 是否支持ParallaxScroll
     */
    public abstract boolean isParallax();

    public abstract boolean isPullToZoomEnabled();

    /**
     * 处理一些自定义属性
     * @param typedArray
     */
    public abstract void handleStyledAttributes(TypedArray typedArray);
}
