/*
 * Configures a Banner carousel: setBanner gives it a Glide-backed image loader, the image URLs and
 * their titles, picks the number-plus-title indicator, then starts it. The loader is set before
 * the images, so start() displays each entry through it.
 */
package org.bellerex.laborUnion.Tools;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
import com.youth.banner.loader.ImageLoader;

import java.util.List;

/**
 * 轮播图设置
 */
public class BannerUtils {

    /**
     * 设置轮播图片和标题并开始轮播
     * 第 i 张图片对应第 i 个标题; 列表变长后再次调用会按新列表重新开始
     */
    public static void setBanner(Banner banner, List<String> imageUrls, List<String> titles) {
        banner.setImageLoader(new GlideImageLoader());
        banner.setImages(imageUrls);
        banner.setBannerTitles(titles);
        // 数字指示器加标题
        banner.setBannerStyle(BannerConfig.NUM_INDICATOR_TITLE);
        banner.start();
    }

    /**
     * Glide 加载轮播图片
     */
    private static class GlideImageLoader extends ImageLoader {
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            // path is one element of imageUrls; String.valueOf turns it into the string Glide
            // loads.
            Glide.with(context).load(String.valueOf(path)).into(imageView);
        }
    }
}
