/*
 * Getter and setter pairs for the four stored fields of a favourite team: id, name, einflussId and
 * logoUrl, all of them strings.
 */
package io.realm;

public interface FavouriteTeamRealmProxyInterface {
    public String realmGet$id();
    public void realmSet$id(String value);
    public String realmGet$name();
    public void realmSet$name(String value);
    public String realmGet$einflussId();
    public void realmSet$einflussId(String value);
    public String realmGet$logoUrl();
    public void realmSet$logoUrl(String value);
}
