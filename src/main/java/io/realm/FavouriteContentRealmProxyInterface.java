/*
 * Getter and setter pairs, in realmGet$ and realmSet$ form, for the five stored fields of a
 * favourite content entry: url, imageUrl, title, description and the int type.
 */
package io.realm;

public interface FavouriteContentRealmProxyInterface {
    public String realmGet$url();
    public void realmSet$url(String value);
    public String realmGet$imageUrl();
    public void realmSet$imageUrl(String value);
    public String realmGet$title();
    public void realmSet$title(String value);
    public String realmGet$description();
    public void realmSet$description(String value);
    public int realmGet$type();
    public void realmSet$type(int value);
}
