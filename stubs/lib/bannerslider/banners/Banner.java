// Stand-in for the Banner-Slider library, which no registry here serves: shows one banner image at a time.
package bannerslider.banners;

/** A banner of the slider: a drawable or an image URL. */
public abstract class Banner {
}
