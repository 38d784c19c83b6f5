/*
 * News article content item with author, body text, images and related items. Its constructor sets
 * the type to TYPE_NEWS.
 */
package com.ralberex.mediotiempo.object;

import java.util.ArrayList;

public class UINewsItem extends UIContentItem {

    public String author;

    public ArrayList<UIImage> images;
    public ArrayList<UIContentItem> relatedNews;

    public String content;

    public UINewsItem () {
        type = UIContentItem.TYPE_NEWS;
    }
}
