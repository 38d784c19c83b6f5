/*
 * Content item for a cartoon. Its constructor tags it as TYPE_CARTOON, and it holds a single
 * image.
 */
package com.ralberex.mediotiempo.object;

public class UICartoon extends UIContentItem {

    public UIImage image;

    public UICartoon () {
        type = UIContentItem.TYPE_CARTOON;
    }
}
