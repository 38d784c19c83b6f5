/*
 * Base data for a content entry (news, gallery, video or cartoon). The subclasses set type in
 * their constructors, and FavouriteContent persists it.
 */
package com.ralberex.mediotiempo.object;

import java.io.Serializable;

public class UIContentItem implements Serializable {

    /**
     * These values are stored as a plain int in FavouriteContent, so changing them would misread
     * saved favourites.
     */
    public final static int TYPE_NEWS = 0;
    public final static int TYPE_GALLERY = 1;
    public final static int TYPE_VIDEO = 2;
    public final static int TYPE_CARTOON = 3;

    public int type;

    public String identifier;

    public String title;
    public String description;
    public String contentUrl;
    public String link;
    public String imageUrl;

    /**
     * Only FavouriteContent.asUIContentItem sets this to true.
     */
    public boolean isFavourite = false;

    public long publishedDateInMilis;
    public String publishedUserFriendlyDate;

}
