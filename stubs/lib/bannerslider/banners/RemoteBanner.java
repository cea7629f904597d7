// Stand-in for the Banner-Slider library, which no registry here serves: shows one banner image at a time.
package bannerslider.banners;

public class RemoteBanner extends Banner {
    private final String url;

    public RemoteBanner(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
