/*
 * Video content item. Its constructor sets the type to TYPE_VIDEO.
 */
package com.ralberex.mediotiempo.object;

public class UIVideo extends UIContentItem {

    public UIVideo() {
        type = UIContentItem.TYPE_VIDEO;
    }

}
