package mx.cyvavik.internal.commons.androidutils.object;

/**
 * Small class that is going to represent our Items for a Drawer Section.
 *
 */
public class DrawerItem {
    public String title;
    public boolean isActive;
    public String subtitle;
    public Object tag;
    public int iconIdSelected;
    public int iconIdUnselected;
    public String imageURL;

    /**
     * This constructor builds a DrawerItem witch Icons for Selected and Unselected
     *
     * @param title
     * @param isActive
     * @param iconIdSelected
     * @param iconIdUnselected
     */
    public DrawerItem(String title, boolean isActive, int iconIdSelected, int iconIdUnselected) {
        // This constructor leaves subtitle, imageURL and tag null.
        this.iconIdUnselected = iconIdUnselected;
        this.title = title;
        this.isActive = isActive;
        this.iconIdSelected = iconIdSelected;
    }

    /**
     * This constructor will build a DrawerItem with an image
     *
     * @param title
     * @param subtitle
     * @param imageURL
     */
    public DrawerItem(String title, String subtitle, String imageURL) {
        // This constructor leaves isActive false and both icon ids 0. Any code that reads those
        // ids must allow for 0.
        this.title = title;
        this.imageURL = imageURL;
        this.subtitle = subtitle;
    }
}
