// Stand-in for youth Banner 1.4.x (com.youth.banner.Banner), which no registry here serves.
// Written from how the app calls it: a working carousel with only the members the app uses.
package com.youth.banner;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播图. Pictures in a ViewPager (swipe between them; they also move on by themselves every
 * DELAY ms while the view is attached), with a dark translucent strip at the bottom holding the
 * current title in white and, for BannerConfig.NUM_INDICATOR_TITLE, the page number.
 * A tap anywhere on the banner reports the current page through OnBannerListener.
 */
public class Banner extends FrameLayout {

    /** 自动轮播间隔 */
    private static final long DELAY = 3000;

    private final ViewPager viewPager;
    private final TextView titleView;
    private final TextView numView;
    private final GestureDetector tapDetector;

    private List<?> images = new ArrayList<>();
    private List<String> titles = new ArrayList<>();
    /** What start() last built from; later changes to the caller's lists do not reach the pager. */
    private List<Object> shownImages = new ArrayList<>();
    private List<String> shownTitles = new ArrayList<>();
    private ImageLoader imageLoader;
    private OnBannerListener listener;
    private int bannerStyle = BannerConfig.NUM_INDICATOR_TITLE;

    private final Runnable advance = new Runnable() {
        @Override
        public void run() {
            int count = shownImages.size();
            if (count > 1) {
                int next = (viewPager.getCurrentItem() + 1) % count;
                viewPager.setCurrentItem(next, next != 0);
            }
            scheduleAdvance();
        }
    };

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // 底部标题栏
        LinearLayout strip = new LinearLayout(context);
        strip.setOrientation(LinearLayout.HORIZONTAL);
        strip.setGravity(Gravity.CENTER_VERTICAL);
        strip.setBackgroundColor(0x88000000);
        int padding = dp(10);
        strip.setPadding(padding, dp(6), padding, dp(6));
        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        strip.addView(titleView, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        numView = new TextView(context);
        numView.setTextColor(Color.WHITE);
        numView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        numView.setPadding(padding, 0, 0, 0);
        strip.addView(numView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(strip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showCaption(position);
            }
        });

        // The pager consumes every touch, so taps are picked out before it sees them.
        tapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                performClick();
                return true;
            }
        });
        tapDetector.setIsLongpressEnabled(false);
        super.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null && !shownImages.isEmpty()) {
                    listener.OnBannerClick(viewPager.getCurrentItem());
                }
            }
        });
    }

    public Banner setImages(List<?> imageUrls) {
        images = imageUrls;
        return this;
    }

    public Banner setBannerTitles(List<String> titles) {
        this.titles = titles;
        return this;
    }

    public Banner setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
        return this;
    }

    public Banner setBannerStyle(int bannerStyle) {
        this.bannerStyle = bannerStyle;
        return this;
    }

    public Banner setOnBannerListener(OnBannerListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Builds the pages again from the current images and titles and shows the first one. May be
     * called again and again as the lists grow.
     */
    public Banner start() {
        shownImages = new ArrayList<Object>(images);
        shownTitles = new ArrayList<String>(titles);
        viewPager.setAdapter(new PictureAdapter());
        showCaption(0);
        scheduleAdvance();
        return this;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        tapDetector.onTouchEvent(ev);
        // 手指按下时暂停轮播
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            removeCallbacks(advance);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            scheduleAdvance();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        scheduleAdvance();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(advance);
        super.onDetachedFromWindow();
    }

    private void scheduleAdvance() {
        removeCallbacks(advance);
        // Before start() there are no pictures, so nothing is scheduled.
        if (shownImages.size() > 1) {
            postDelayed(advance, DELAY);
        }
    }

    private void showCaption(int position) {
        int count = shownImages.size();
        titleView.setText(position < shownTitles.size() ? shownTitles.get(position) : "");
        if (bannerStyle == BannerConfig.NUM_INDICATOR_TITLE && count > 0) {
            numView.setText((position + 1) + "/" + count);
            numView.setVisibility(VISIBLE);
        } else {
            numView.setVisibility(GONE);
        }
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    /**
     * One ImageView per picture, filled by the ImageLoader.
     */
    private class PictureAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return shownImages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            container.addView(imageView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            imageLoader.displayImage(getContext(), shownImages.get(position), imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
