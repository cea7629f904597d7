// Stand-in for the Banner-Slider library, which no registry here serves: shows one banner image at a time.
package bannerslider.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import bannerslider.banners.Banner;
import bannerslider.banners.DrawableBanner;
import bannerslider.banners.RemoteBanner;
import bannerslider.events.OnBannerClickListener;

/**
 * Plain stand-in: one ImageView per banner (a remote one is loaded through Universal Image Loader
 * once it is initialised, its URL kept as the view's content description); the first is shown, and
 * a tap reports its position and shows the next.
 */
public class BannerSlider extends FrameLayout {
    private OnBannerClickListener listener;
    private int current;

    public BannerSlider(Context context) {
        super(context);
    }

    public BannerSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBanners(List<? extends Banner> banners) {
        removeAllBanners();
        for (Banner banner : banners) {
            final ImageView image = new ImageView(getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            if (banner instanceof DrawableBanner) {
                image.setImageResource(((DrawableBanner) banner).getDrawable());
            } else if (banner instanceof RemoteBanner) {
                String url = ((RemoteBanner) banner).getUrl();
                image.setContentDescription(url);
                if (ImageLoader.getInstance().isInited()) ImageLoader.getInstance().displayImage(url, image);
            }
            image.setVisibility(getChildCount() == 0 ? View.VISIBLE : View.GONE);
            image.setOnClickListener(v -> {
                int position = indexOfChild(v);
                if (listener != null) listener.onClick(position);
                // A tap here advances to the next banner, wrapping after the last, and nothing
                // slides on its own, whereas the Banner-Slider library pages by swiping, can
                // auto-slide and only reports the click on a tap.
                current = (position + 1) % getChildCount();
                for (int i = 0; i < getChildCount(); i++) getChildAt(i).setVisibility(i == current ? View.VISIBLE : View.GONE);
            });
            addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    public void setOnBannerClickListener(OnBannerClickListener listener) {
        this.listener = listener;
    }

    public void removeAllBanners() {
        removeAllViews();
        current = 0;
    }
}
