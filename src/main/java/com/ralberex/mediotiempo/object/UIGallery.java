/*
 * Gallery content item holding a list of images. Its constructor sets the type to TYPE_GALLERY.
 */
package com.ralberex.mediotiempo.object;

import java.util.ArrayList;

public class UIGallery extends UIContentItem {

    public ArrayList<UIImage> images;

    public UIGallery () {
        type = UIContentItem.TYPE_GALLERY;
    }
}
