package app.exit.dialog;

/**
 * 广告条目: one ad of the list dialog.
 */
public class AdItem {

    public String title;
    public String description;
    public String link;
    public String imageUrl;
}
