/*
 * Stores a favourited content item as a Realm record and converts between it and UIContentItem.
 * The copy constructor saves the title, description, URLs and type, and asUIContentItem rebuilds a
 * UI item from those fields.
 */
package com.ralberex.mediotiempo.object;

import io.realm.RealmObject;

public class FavouriteContent extends RealmObject {
    private String title;
    private String description;
    private String url;
    private String imageUrl;
    private int type;

    /**
     * Realm needs a public no-argument constructor to create records it reads back.
     */
    public FavouriteContent(){}

    /**
     * contentUrl is saved as url. The identifier, link, dates and favourite flag are not kept.
     */
    public FavouriteContent(UIContentItem contentItem) {
        this.setTitle(contentItem.title);
        this.setDescription(contentItem.description);
        this.setUrl(contentItem.contentUrl);
        this.setImageUrl(contentItem.imageUrl);
        this.setType(contentItem.type);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Every stored record is a favourite, so isFavourite is set to true. The result is a plain
     * UIContentItem, not the subtype that matches its type.
     */
    public UIContentItem asUIContentItem() {
        final UIContentItem result = new UIContentItem();
        result.isFavourite = true;
        result.title = getTitle();
        result.contentUrl = getUrl();
        result.description = getDescription();
        result.imageUrl = getImageUrl();
        result.type = getType();
        return result;
    }

}
