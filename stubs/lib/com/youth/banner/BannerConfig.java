// Stand-in for youth Banner 1.4.x (com.youth.banner.BannerConfig), which no registry here serves.
// Written from how the app calls it.
package com.youth.banner;

/**
 * Styles for Banner.setBannerStyle.
 */
public class BannerConfig {

    /** 标题加数字指示器：title on the left of the strip, "1/3" on the right */
    public static final int NUM_INDICATOR_TITLE = 3;
}
