/*
 * Match data for display: teams, scores, shoot-out scores, timing, status and odds. The same class
 * also serves as a placeholder list entry. getLiveMatchStatus turns the period name and the
 * current period's start and end times into a short label. It does this by combining
 * getMinutesForPeriod, which counts elapsed minutes, with getTextForMatch, which checks whether
 * the period has ended.
 */
package com.ralberex.mediotiempo.object;

import java.io.Serializable;
import java.util.Calendar;

public class UIMatch implements Serializable {

    /**
     * Shown once the first period has ended, in place of a "Final 1T" label.
     */
    private static final String HALF_TIME_LABEL = "MT";

    /**
     * Period names as they arrive in period. They must match exactly for the switch in
     * getLiveMatchStatus to pick a case.
     */
    private static final String FIRST_PERIOD = "Primer Tiempo";
    private static final String SECOND_PERIOD = "Segundo Tiempo";

    private static final String FIRST_PERIOD_LABEL = "1T";
    private static final String SECOND_PERIOD_LABEL = "2T";

    private static final String FIRST_EXTRA_PERIOD = "Primer Tiempo Extra";
    private static final String SECOND_EXTRA_PERIOD = "Segundo Tiempo Extra";

    private static final String FIRST_EXTRA_PERIOD_LABEL = "1T+";
    private static final String SECOND_EXTRA_PERIOD_LABEL = "2T+";

    public static final int HAS_NOT_STARTED = 0;
    public static final int IS_LIVE = 1;
    public static final int HAS_FINISHED = 2;

    /**
     * These types are used only with the placeholder constructor. They mark a row that heads one
     * of two match groups.
     */
    public static final int META_OBJECT_TYPE_HEADER_MY_MATCHES = 100;
    public static final int META_OBJECT_TYPE_HEADER_OTHER_MATCHES = 101;

    public static final String HAS_NOT_STARTED_LABEL = "Programado";
    public static final String IS_LIVE_LABEL = "Jugando";
    public static final String HAS_FINISHED_LABEL = "Terminado";

    public UITeam homeTeam;
    public UITeam awayTeam;

    public String homeTeamScore;
    public String awayTeamScore;

    public String homeTeamShootOutScore;
    public String awayTeamShootOutScore;

    /**
     * Timestamps in milliseconds for the period in progress. Only negative values count as
     * missing, so the default 0 is treated as a real time.
     */
    public long currentStartTime;
    public long currentEndTime;

    public String id;
    public String einflussId;

    public String period;

    public String liveStatus;

    public long dateInMilis;
    public int status; // 0 not started, 1 is live, 2 has finished. Please use class constants UIMatch.HAS_NOT_STARTED, UIMatch.IS_LIVE & UIMatch.HAS_FINISHED if in doubt

    public boolean isValid = true;

    /**
     * When true, this object is a list placeholder rather than a real match. Its team and score
     * fields are then left unset.
     */
    public boolean isMetaObject = false;
    public int metaObjectType;
    public int metaData;

    public UIMatchOdds odds;

    public UIMatch() {}

    public UIMatch(int metaObjectType, int metaData) {
        this.isMetaObject = true;
        this.metaObjectType= metaObjectType;
        this.metaData = metaData;
    }

    /**
     * Both homeTeam and awayTeam must be set, or this throws NullPointerException.
     */
    public String getMatchName() {
        return homeTeam.name + " - " + awayTeam.name;
    }

    /**
     * Switching on a null period throws NullPointerException. Any unknown period name yields "".
     * The two extra periods show a fixed label with no minute count.
     */
    public static String getLiveMatchStatus(UIMatch uiMatch) {
        String result = "";
        switch (uiMatch.period) {
            case FIRST_PERIOD:
                result = getTextForMatch(uiMatch.currentStartTime, uiMatch.currentEndTime, getMinutesForPeriod(FIRST_PERIOD_LABEL, uiMatch.currentStartTime), HALF_TIME_LABEL);
                break;
            case SECOND_PERIOD:
                result = getTextForMatch(uiMatch.currentStartTime, uiMatch.currentEndTime, getMinutesForPeriod(SECOND_PERIOD_LABEL, uiMatch.currentStartTime), "Final 2T");
                break;
            case FIRST_EXTRA_PERIOD:
                result = getTextForMatch(uiMatch.currentStartTime, uiMatch.currentEndTime, FIRST_EXTRA_PERIOD_LABEL, "Final 1T+");
                break;
            case SECOND_EXTRA_PERIOD:
                result = getTextForMatch(uiMatch.currentStartTime, uiMatch.currentEndTime, SECOND_EXTRA_PERIOD_LABEL, "Final 2T+");
                break;
            default:
                result = "";
                break;
        }
        return result;
    }

    /**
     * Minutes are (start - now) / 60000, truncated toward zero. For example, a start 25.5 minutes
     * ago gives -25, which becomes "1T : 25'". A start 30 seconds ahead truncates to 0 and also
     * shows "1T : 0'". A start 5 minutes ahead gives 5 and shows just "1T".
     */
    private static String getMinutesForPeriod(String period, long startDate) {
        if (startDate > -1) {
            final Calendar current = Calendar.getInstance();
            final long currentTimeInMilis = current.getTimeInMillis();
            int minutes = (int) ((startDate - currentTimeInMilis) / (1000 * 60));
            if (minutes <= 0) { // period already started: show elapsed minutes
                minutes *= -1;
                return period + " : " + minutes + "'";
            } else {
                return period;
            }
        }
        return period;
    }

    /**
     * Returns the finished label only when both times are present and at least one whole minute
     * separates them. For example, start 0 and end 2,700,000 gives 45 minutes, so the result is
     * "Final 2T". A gap under a minute, or an end before the start, returns defaultValue.
     */
    private static String getTextForMatch(long startDate, long endDate, String defaultValue, String matchFinishedValue) {
        if (startDate > -1 && endDate > -1) {
            final int matchDurationInMinutes = (int) ((endDate - startDate) / (1000 * 60));
            if (matchDurationInMinutes > 0) {
                return matchFinishedValue;
            }
        }
        return defaultValue;
    }
    
}
