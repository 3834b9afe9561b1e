package app.exit.dialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告配置: the ads that the app hands the dialogs. It only holds them; the app fills the list
 * and sets the banner's fields.
 */
public class AdConfig {

    private static final List<AdItem> ads = new ArrayList<AdItem>();
    private static final AdConfig banner = new AdConfig();

    /** The banner ad: imagePath is a local image file, opened as targetUrl + targetParam. */
    public String title;
    public String imagePath;
    public String targetUrl;
    public String targetParam;

    /** The list dialog's ads. */
    public static List<AdItem> getAds() {
        return ads;
    }

    /** The banner ad. */
    public static AdConfig get() {
        return banner;
    }
}
