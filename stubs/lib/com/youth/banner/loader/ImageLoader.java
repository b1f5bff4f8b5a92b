// Stand-in for youth Banner 1.4.x (com.youth.banner.loader.ImageLoader), which no registry here
// serves. Written from how the app calls it.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

/**
 * Fills the picture of one banner page. The Banner calls it once for each page it builds.
 */
public abstract class ImageLoader {

    /**
     * @param context   the Banner's context
     * @param path      the entry of the list handed to Banner.setImages
     * @param imageView the page's picture
     */
    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
