package com.ralberex.mediotiempo.util;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.ralberex.mediotiempo.object.UITeam;
import com.ralberex.mediotiempo.object.UITournament;

/**
 * The typed analytics events of the app. Each logAnalyticsEvent turns its argument into one
 * FirebaseAnalytics event: the event name tells the kind, the parameters come from the value.
 */
public class GoogleFirebaseAnalytics {

    /**
     * Names of the EventBundle type of each kind, by the number the screens pass.
     */
    private static final String[] CONTENT_TYPES = {"news", "video", null, "gallery", "gallery_pages_seen", "cartoon"};
    private static final String[] SHARE_TYPES = {"news", "video", "gallery", "cartoon"};
    private static final String[] TOURNAMENT_SECTIONS = {"teams", "match_days", "general_table",
            "discipline", "offensive", "defensive", "individual_goals", "dismissed"};

    /**
     * A number and the value it goes with; what the number means depends on the event kind.
     */
    public static class EventBundle<T> {
        public final int type;
        public final T value;

        public EventBundle(int type, T value) {
            this.type = type;
            this.value = value;
        }
    }

    /**
     * A section or tab of the app was shown.
     */
    public static class SECTION<T> {

        public static final class MENU {
            public static final String HOME = "menu_home";
            public static final String MATCHES = "menu_matches";
            public static final String MY_TEAMS = "menu_my_teams";
            public static final String TOURNAMENTS = "menu_tournaments";
            public static final String VIDEOS = "menu_videos";
            public static final String MORE_SPORTS = "menu_more_sports";
            public static final String OTHER_WORLDS = "menu_other_worlds";
            public static final String FAVOURITES = "menu_favourites";
            public static final String ALERTS = "menu_alerts";
            public static final String ABOUT = "menu_about";
        }

        public static final class FOOTBALL {
            public static final String NEWS = "football_news";
            public static final String MOREVIEW = "football_most_viewed";
            public static final String GALLERY = "football_galleries";
            public static final String VIDEOS = "football_videos";
            public static final String CARTOONS = "football_cartoons";
        }

        public static final class MATCHES {
            public static final String FUTURE = "matches_future";
            public static final String LIVE = "matches_live";
            public static final String PAST = "matches_past";
        }

        public static final class OTHER_WORLDS {
            public static final String TECH = "other_worlds_tech";
            public static final String GIRLS = "other_worlds_girls";
            public static final String GAMES = "other_worlds_games";
            public static final String CARS = "other_worlds_cars";
        }

        public static final class SPLASH {
            public static final String MAIN = "splash";
        }

        public void logAnalyticsEvent(FirebaseAnalytics analytics, T section) {
            Bundle params = new Bundle();
            params.putString("section", String.valueOf(section));
            analytics.logEvent("section_view", params);
        }
    }

    /**
     * A content item was opened; the type is the content kind.
     */
    public static class CONTENT<T> {
        public void logAnalyticsEvent(FirebaseAnalytics analytics, EventBundle<T> event) {
            analytics.logEvent("content_view", typedParams(CONTENT_TYPES, event.type, "value", String.valueOf(event.value)));
        }
    }

    /**
     * A content item was shared; the type is the content kind.
     */
    public static class SHARE<T> {
        public void logAnalyticsEvent(FirebaseAnalytics analytics, EventBundle<T> event) {
            analytics.logEvent("share", typedParams(SHARE_TYPES, event.type, "value", String.valueOf(event.value)));
        }
    }

    /**
     * A tournament tab or stats table was shown; the type is which one.
     */
    public static class TOURNAMENT {
        public void logAnalyticsEvent(FirebaseAnalytics analytics, EventBundle<UITournament> event) {
            Bundle params = typedParams(TOURNAMENT_SECTIONS, event.type, "tournament_id", event.value.id);
            params.putString("tournament_name", event.value.name);
            analytics.logEvent("tournament", params);
        }
    }

    /**
     * The user started following a team.
     */
    public static class SUBSCRIPTION {
        public void logAnalyticsEvent(FirebaseAnalytics analytics, UITeam team) {
            Bundle params = new Bundle();
            params.putString("team_id", team.id);
            params.putString("team_name", team.name);
            analytics.logEvent("subscription", params);
        }
    }

    private static Bundle typedParams(String[] typeNames, int type, String valueKey, String value) {
        Bundle params = new Bundle();
        String typeName = type >= 0 && type < typeNames.length ? typeNames[type] : null;
        params.putString("type", typeName != null ? typeName : String.valueOf(type));
        params.putString(valueKey, value);
        return params;
    }
}
