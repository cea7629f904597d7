// Stand-in for the Banner-Slider library, which no registry here serves: shows one banner image at a time.
package bannerslider.banners;

public class DrawableBanner extends Banner {
    private final int drawable;

    public DrawableBanner(int drawable) {
        this.drawable = drawable;
    }

    public int getDrawable() {
        return drawable;
    }
}
