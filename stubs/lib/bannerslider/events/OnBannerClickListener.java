// Stand-in for the Banner-Slider library, which no registry here serves: shows one banner image at a time.
package bannerslider.events;

public interface OnBannerClickListener {
    void onClick(int position);
}
