// Stand-in for youth Banner 1.4.x (com.youth.banner.listener.OnBannerListener), which no
// registry here serves. Written from how the app calls it.
package com.youth.banner.listener;

/**
 * Receives a tap on a banner picture.
 */
public interface OnBannerListener {

    /**
     * @param position index of the tapped picture in the list handed to Banner.setImages
     */
    void OnBannerClick(int position);
}
