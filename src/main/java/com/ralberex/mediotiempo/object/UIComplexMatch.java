/*
 * Holds the detail of one match: URLs for its minute-by-minute, preview, report and gallery pages,
 * plus the match itself, its competition info and its venue. Each nested class implements
 * HybridListAdapter.GenericListItem. Each returns a fixed row type and itself as data, so one
 * adapter can mix these rows and pick a layout per type. Only UIMatchInfo and UIMatchVenue are
 * Serializable. They are the nested types held in fields, so serializing this object does not
 * reach UIHeader or UIGoal.
 */
package com.ralberex.mediotiempo.object;

import com.ralberex.mediotiempo.adapter.HybridListAdapter;

import java.io.Serializable;

public class UIComplexMatch implements Serializable {

    public String minToMinUrl;
    public String prevNewsItemUrl;
    public String afterNewsItemUrl;
    public String galleryUrl;

    public UIMatch match;
    public UIMatchInfo matchInfo;
    public UIMatchVenue matchVenue;

    /**
     * Has no fields. It only marks the TYPE_GOALS_HEADER row that precedes goal rows.
     */
    public static class UIHeader implements HybridListAdapter.GenericListItem<UIHeader> {

        @Override
        public int getType() {
            return TYPE_GOALS_HEADER;
        }

        @Override
        public UIHeader getData() {
            return this;
        }

    }

    public static class UIMatchInfo implements Serializable, HybridListAdapter.GenericListItem<UIMatchInfo> {

        public String season;
        public String round;
        public String competition;

        @Override
        public int getType() {
            return TYPE_TOURNAMENT;
        }

        @Override
        public UIMatchInfo getData() {
            return this;
        }

    }

    public static class UIMatchVenue implements Serializable, HybridListAdapter.GenericListItem<UIMatchVenue> {

        public String name;

        @Override
        public int getType() {
            return TYPE_VENUE;
        }

        @Override
        public UIMatchVenue getData() {
            return this;
        }

    }

    /**
     * One TYPE_GOALS_ITEM row. All values, including minute and score, are preformatted strings.
     */
    public static class UIGoal implements HybridListAdapter.GenericListItem<UIGoal> {

        public String score;
        public String subtitle;
        public String minute;
        public String player;
        public String teamLogo;

        @Override
        public int getType() {
            return TYPE_GOALS_ITEM;
        }

        @Override
        public UIGoal getData() {
            return this;
        }

    }

}
