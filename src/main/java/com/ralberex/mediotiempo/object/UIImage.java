/*
 * An image URL with its title, used by galleries, cartoons and news items.
 */
package com.ralberex.mediotiempo.object;

import java.io.Serializable;

public class UIImage implements Serializable {

    public String url;
    public String title;

    public UIImage() {}

    public UIImage(String url, String title) {
        this.url = url;
        this.title = title;
    }

}
