package com.belrolix.belrolix.pulltorefresh;

/**
 * 定义一些特定的操作
 */
public interface Pullable {
    /**
     * 判断是否可以下拉
     * @return true表示可以下拉；false表示不可以下拉
     */
    boolean canPullDown();

    /**
     * 判断是否可以上拉
     * @return true表示可以上拉；false表示不可以上拉
     */
    boolean canPullUp();
}
