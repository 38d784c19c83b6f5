/*
 * Serializable team data used across screens. FavouriteTeam converts it to and from storage, and
 * AsExpandable wraps a copy as a row for ExpandableAdapter.
 */
package com.ralberex.mediotiempo.object;

import com.ralberex.mediotiempo.adapter.ExpandableAdapter;

import java.io.Serializable;

public class UITeam implements Serializable {

    public String name;
    public String id;
    public String einflussId;
    public String logoUrl;

    /**
     * Not persisted by FavouriteTeam, and not copied by AsExpandable.
     */
    public int listPosition;

    /**
     * Set to true when the team is rebuilt from a FavouriteTeam record.
     */
    public boolean subscribed = false;

    public UITeam() {}

    /**
     * The argument order is id, einflussId, logoUrl, name, unlike FavouriteTeam's constructor.
     */
    public UITeam(String id, String einflussId, String logoUrl, String name) {
        this.id = id;
        this.einflussId = einflussId;
        this.logoUrl = logoUrl;
        this.name = name;
    }

    /**
     * Team row for ExpandableAdapter. TYPE_ITEM sets it apart from tournament rows. It never
     * expands and copies every field but listPosition.
     */
    public static class AsExpandable extends UITeam implements ExpandableAdapter.ListElement {

        public AsExpandable(UITeam team) {
            super();
            this.id = team.id;
            this.einflussId = team.einflussId;
            this.logoUrl = team.logoUrl;
            this.name = team.name;
            this.subscribed = team.subscribed;
        }

        @Override
        public int getType() {
            return TYPE_ITEM;
        }

        @Override
        public Object getData() {
            return this;
        }

        @Override
        public boolean isExpanded() {
            return false;
        }

    }

}
