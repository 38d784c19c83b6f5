/*
 * Persists a subscribed team as a Realm record with its name, logo URL, id and einflussId. It
 * converts to and from UITeam, so screens work with UITeam while storage keeps only these four
 * strings.
 */
package com.ralberex.mediotiempo.object;

import io.realm.RealmObject;

public class FavouriteTeam extends RealmObject {
    private String name;
    private String logoUrl;
    private String id;
    private String einflussId;

    /**
     * Realm needs this no-argument constructor to build records when reading.
     */
    public FavouriteTeam() {}

    /**
     * listPosition and subscribed are not stored.
     */
    public FavouriteTeam(UITeam team) {
        this.setName(team.name);
        this.setLogoUrl(team.logoUrl);
        this.setId(team.id);
        this.setEinflussId(team.einflussId);
    }

    /**
     * The argument order is name, logoUrl, id, einflussId, which differs from UITeam's constructor
     * order (id, einflussId, logoUrl, name).
     */
    public FavouriteTeam(String name, String logoUrl, String id, String einflussId) {
        this.setName(name);
        this.setLogoUrl(logoUrl);
        this.setId(id);
        this.setEinflussId(einflussId);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getEinflussId() {
        return einflussId;
    }

    public void setEinflussId(String einflussId) {
        this.einflussId = einflussId;
    }

    /**
     * A stored team is by definition subscribed, so the rebuilt UITeam is marked as subscribed.
     */
    public UITeam asUITeam() {
        final UITeam result = new UITeam();
        result.subscribed = true;
        result.name = this.getName();
        result.einflussId = this.getEinflussId();
        result.id = this.getId();
        result.logoUrl = this.getLogoUrl();
        return result;
    }
}
