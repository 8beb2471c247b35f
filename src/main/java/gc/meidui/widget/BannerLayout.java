/*
 * A ViewPager that fills the frame shows one ImageView per image. setViewUrls and setViewRes build
 * those views, and setImages wraps them in a fresh adapter. Auto-advance is a self-reposting
 * Runnable posted on this view. It starts on attach, or when new images arrive while attached, and
 * stops on detach. Only lists of two or more images advance.
 */
package gc.meidui.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * An image carousel: the images fill the view one page at a time and advance by themselves every
 * few seconds (wrapping around), and can be swiped.
 */
public class BannerLayout extends FrameLayout {

    private static final long INTERVAL = 3000;
    /** Shown for an empty URL and while an image loads. */
    private static final int PLACEHOLDER_COLOR = 0xFFEEEEEE;

    private final ViewPager mPager;

    /**
     * Each run moves one page and posts itself again, so a single post keeps the cycle going until
     * removeCallbacks. From the last of three pages (index 2) it goes to (2 + 1) % 3 = 0.
     */
    private final Runnable mAdvance = new Runnable() {
        @Override
        public void run() {
            mPager.setCurrentItem((mPager.getCurrentItem() + 1) % mPager.getAdapter().getCount());
            postDelayed(this, INTERVAL);
        }
    };

    public BannerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPager = new ViewPager(context);
        addView(mPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Shows the images at these URLs; an empty URL shows the placeholder. */
    public void setViewUrls(List<String> urls) {
        List<ImageView> images = new ArrayList<>();
        for (String url : urls) {
            ImageView image = newImage();
            if (TextUtils.isEmpty(url)) {
                image.setImageDrawable(new ColorDrawable(PLACEHOLDER_COLOR));
            } else {
                Picasso.with(getContext()).load(url).placeholder(new ColorDrawable(PLACEHOLDER_COLOR)).into(image);
            }
            images.add(image);
        }
        setImages(images);
    }

    /** Shows these drawable resources. */
    public void setViewRes(List<Integer> res) {
        List<ImageView> images = new ArrayList<>();
        for (Integer id : res) {
            ImageView image = newImage();
            image.setImageResource(id);
            images.add(image);
        }
        setImages(images);
    }

    private ImageView newImage() {
        ImageView image = new ImageView(getContext());
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return image;
    }

    /**
     * Each ImageView is made once and reused. It is added to the container when the pager creates
     * its page and removed when the pager destroys it. The page object is the view itself, hence
     * the identity check in isViewFromObject.
     */
    private void setImages(final List<ImageView> images) {
        mPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(images.get(position));
                return images.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // While detached, onAttachedToWindow starts the cycle later instead.
        if (ViewCompat.isAttachedToWindow(this)) {
            startAdvancing();
        }
    }

    private void startAdvancing() {
        // Removing first keeps a single chain running; otherwise a start from setImages plus one
        // from attaching would advance twice as fast.
        removeCallbacks(mAdvance);
        // A count of 0 would make the modulo in mAdvance divide by zero, and a single page has
        // nowhere to go.
        if (mPager.getAdapter() != null && mPager.getAdapter().getCount() > 1) {
            postDelayed(mAdvance, INTERVAL);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startAdvancing();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the cycle so the queued Runnable does not drive the pager while the view is off
        // screen.
        removeCallbacks(mAdvance);
        super.onDetachedFromWindow();
    }
}
