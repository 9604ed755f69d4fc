/*
 * Frame layout stacking a ViewPager of image pages with a row of dot indicators at the bottom
 * centre. show replaces the URL list, rebuilds the dots and the adapter, and posts the next
 * runnable, which advances one page every INTERVAL milliseconds and reposts itself. The pending
 * runnable is removed on every show and on detach, and posted again on attach, so at most one is
 * ever queued. setImagesUrl is the carousel entry point; show with auto false gives a still
 * viewer. Images load through xUtils with the options chosen in show.
 */
package cn.telmelin.health.tools;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import org.xutils.image.ImageOptions;
import org.xutils.x;

import java.util.ArrayList;
import java.util.List;

// 网络图片轮播：自动翻页，底部圆点指示，点击回调图片序号
public class FlyBanner extends FrameLayout {
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * Milliseconds between automatic page turns.
     */
    private static final long INTERVAL = 4000;
    private final ViewPager pager;
    private final LinearLayout dots;
    /**
     * Backs both the adapter and the auto-advance; show replaces its contents in place.
     */
    private final List<String> urls = new ArrayList<>();
    private OnItemClickListener listener;
    private boolean autoPlay;
    private ImageOptions options;
    /**
     * Wraps from the last page back to 0 through the modulo; with three images, page 2 goes to 0.
     * It is only posted when autoPlay is true, which needs at least two images, so the size is
     * never 0 here.
     */
    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            pager.setCurrentItem((pager.getCurrentItem() + 1) % urls.size());
            postDelayed(this, INTERVAL);
        }
    };

    public FlyBanner(Context context) {
        this(context, null);
    }

    public FlyBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        dots = new LinearLayout(context);
        int pad = dp(8);
        dots.setPadding(pad, pad, pad, pad);
        addView(dots, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Highlights the dot at the selected index and dims the rest. With one image there
                // are no dots and the loop does nothing.
                for (int i = 0; i < dots.getChildCount(); i++) {
                    dots.getChildAt(i).setAlpha(i == position ? 1f : 0.4f);
                }
            }
        });
    }

    public void setImagesUrl(List<String> list) {
        show(list, 0, true);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    // auto 为 true 时是轮播（裁剪铺满、自动翻页），为 false 时是看图（完整显示、不自动翻页）
    protected void show(List<String> list, int start, boolean auto) {
        // Cancels any pending page turn before the list changes, so the old schedule doesn't keep
        // running.
        removeCallbacks(next);
        urls.clear();
        urls.addAll(list);
        // A single image never auto-plays.
        autoPlay = auto && urls.size() > 1;
        options = new ImageOptions.Builder().setImageScaleType(auto ? ImageView.ScaleType.CENTER_CROP : ImageView.ScaleType.FIT_CENTER).build();
        dots.removeAllViews();
        // Dots are built only for two or more images.
        for (int i = 0; urls.size() > 1 && i < urls.size(); i++) {
            View dot = new View(getContext());
            GradientDrawable bg = new GradientDrawable();
            bg.setShape(GradientDrawable.OVAL);
            bg.setColor(Color.WHITE);
            dot.setBackground(bg);
            dot.setAlpha(i == start ? 1f : 0.4f);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(6), dp(6));
            lp.leftMargin = lp.rightMargin = dp(3);
            dots.addView(dot, lp);
        }
        // A new adapter on each call makes the pager drop its old pages and rebuild them from the
        // new list.
        pager.setAdapter(new Adapter());
        // Jumps to the start page without animation.
        pager.setCurrentItem(start, false);
        if (autoPlay) {
            postDelayed(next, INTERVAL);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Cleared first, so attaching never leaves two posts queued.
        removeCallbacks(next);
        if (autoPlay) {
            postDelayed(next, INTERVAL);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops paging while detached, so the runnable doesn't keep firing off-screen.
        removeCallbacks(next);
        super.onDetachedFromWindow();
    }

    private int dp(int v) {
        // Converts dp to pixels, truncating toward zero.
        return (int) (v * getResources().getDisplayMetrics().density);
    }

    private class Adapter extends PagerAdapter {
        @Override
        public int getCount() {
            return urls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            ImageView image = new ImageView(getContext());
            // Loads the URL asynchronously with the scale type picked in show.
            x.image().bind(image, urls.get(position), options);
            image.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // Reports the page index, which is the image's position in the URL list.
                        listener.onItemClick(position);
                    }
                }
            });
            container.addView(image, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return image;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
