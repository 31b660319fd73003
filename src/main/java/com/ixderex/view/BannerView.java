package com.ixderex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * Image carousel: one page per URL, loaded with Glide. With auto play on it moves to the next page
 * every 3 s and wraps from the last page to the first. ViewPager ignores wrap_content, so the layout
 * must give it a height.
 */
public class BannerView extends ViewPager {

    private static final long PLAY_DELAY = 3000;

    private final List<String> imageUrls = new ArrayList<>();
    private OnBannerItemClick onBannerItemClick;

    private final Runnable nextPage = new Runnable() {
        @Override
        public void run() {
            if (imageUrls.size() > 1) {
                setCurrentItem((getCurrentItem() + 1) % imageUrls.size());
            }
            postDelayed(this, PLAY_DELAY);
        }
    };

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAutoPlay(boolean autoPlay) {
        // Removed first so repeated calls keep a single timer.
        removeCallbacks(nextPage);
        if (autoPlay) {
            postDelayed(nextPage, PLAY_DELAY);
        }
    }

    /**
     * The URLs are copied, because callers keep clearing and refilling their own list.
     */
    public void setImageUrls(List<String> urls) {
        imageUrls.clear();
        imageUrls.addAll(urls);
        setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return imageUrls.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, final int position) {
                ImageView imageView = new ImageView(getContext());
                Glide.with(getContext()).load(imageUrls.get(position)).into(imageView);
                imageView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onBannerItemClick != null) {
                            onBannerItemClick.onItemClick(position);
                        }
                    }
                });
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
    }

    public void setOnBannerItemClick(OnBannerItemClick onBannerItemClick) {
        this.onBannerItemClick = onBannerItemClick;
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(nextPage);
        super.onDetachedFromWindow();
    }

    public interface OnBannerItemClick {
        void onItemClick(int position);
    }
}
