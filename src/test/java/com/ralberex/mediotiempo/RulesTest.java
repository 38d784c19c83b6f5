/*
 * Checks the rules behind the screens with no server involved. These cover UIMatch's live status
 * text from a period and its start and end times, APIParser's handling of ticker and match-day
 * JSON, and Utils' feed date parsing. All of it runs under a Mexican Spanish locale.
 */
package com.ralberex.mediotiempo;

import com.ralberex.mediotiempo.object.UIMatch;
import com.ralberex.mediotiempo.object.UIMatchDaysBundle;
import com.ralberex.mediotiempo.util.APIParser;
import com.ralberex.mediotiempo.util.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/**
 * The rules the match and feed screens rest on: live status text, ticker parsing, match days and
 * feed dates.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "es-rMX")
public class RulesTest {

    /**
     * Builds a match in the given period that started that many minutes before now. A negative
     * lasted value leaves the end at -1, meaning the period is still running; otherwise the end is
     * the start plus that length. For example, live("Primer Tiempo", 60, 47) started 60 minutes
     * ago and ended 13 minutes ago.
     */
    private static UIMatch live(String period, long startedMinutesAgo, long lastedMinutes) {
        UIMatch match = new UIMatch();
        match.period = period;
        match.currentStartTime = System.currentTimeMillis() - startedMinutesAgo * 60000L;
        match.currentEndTime = lastedMinutes < 0 ? -1 : match.currentStartTime + lastedMinutes * 60000L;
        return match;
    }

    @Test
    public void theLiveStatusShowsTheRunningMinuteOrHowThePeriodEnded() {
        // A running first half shows its elapsed minutes and an ended one shows MT. An ended
        // second half shows Final 2T, a running extra period 1T+, and the penalty period nothing.
        assertEquals("1T : 23'", UIMatch.getLiveMatchStatus(live("Primer Tiempo", 23, -1)));
        assertEquals("MT", UIMatch.getLiveMatchStatus(live("Primer Tiempo", 60, 47)));
        assertEquals("Final 2T", UIMatch.getLiveMatchStatus(live("Segundo Tiempo", 60, 48)));
        assertEquals("1T+", UIMatch.getLiveMatchStatus(live("Primer Tiempo Extra", 5, -1)));
        assertEquals("", UIMatch.getLiveMatchStatus(live("Penales", 5, -1)));
    }

    private static String match(String id, String extra) {
        // Returns one match object with every field the parser reads. extra is spliced in before
        // the closing brace, so it must begin with a comma.
        return "{\"match_id\":\"" + id + "\",\"match_status\":\"Programado\",\"match_date\":\"2026-12-18T20:00:00.000Z\","
                + "\"home_team_id\":\"t1\",\"home_team_name\":\"A\",\"home_team_logo\":\"a.png\",\"home_team_score\":\"0\","
                + "\"home_team_shoot_out_score\":\"0\",\"away_team_id\":\"t2\",\"away_team_name\":\"B\",\"away_team_logo\":\"b.png\","
                + "\"away_team_score\":\"0\",\"away_team_shoot_out_score\":\"0\"" + extra + "}";
    }

    @Test
    public void theTickerSkipsBrokenMatchesAndKeepsOnlyWholeOdds() {
        // m1 has all three odds with their bet ids, m2 only the home pair, and m3 a null home
        // odds; the broken entry has only an id.
        String odds = ",\"home_team_odds\":\"2.1\",\"home_team_bet_id\":\"L\",\"draw_odds\":\"3\",\"draw_bet_id\":\"E\","
                + "\"away_team_odds\":\"3.4\",\"away_team_bet_id\":\"V\"";
        String json = "{\"matches\":[" + match("m1", odds) + ","
                + match("m2", ",\"home_team_odds\":\"2.1\",\"home_team_bet_id\":\"L\"") + ","
                + "{\"match_id\":\"broken\"}," + match("m3", ",\"home_team_odds\":null") + "]}";

        ArrayList<UIMatch> matches = APIParser.parseMatchesFromJSON(json);
        // The broken entry is dropped, and partial or null odds leave odds null. The Programado
        // status maps to HAS_NOT_STARTED, and the bare logo name gains the image path prefix.
        assertEquals(3, matches.size());
        assertEquals("V", matches.get(0).odds.awayOddsId);
        assertNull(matches.get(1).odds);
        assertNull(matches.get(2).odds);
        assertEquals(UIMatch.HAS_NOT_STARTED, matches.get(2).status);
        assertEquals("https://static.cdn.example/100x100/a.png", matches.get(0).homeTeam.logoUrl);
    }

    @Test
    public void theCurrentRoundIsTheSelectedMatchDay() {
        // The configured round r3 is the third round value, so the selected index is 2. Text that
        // is not JSON still yields a bundle rather than null.
        UIMatchDaysBundle days = APIParser.parseMatchDaysFromJSON("{\"dimensions\":{\"configuration\":{\"round\":\"r3\"},"
                + "\"bundle\":[{\"name\":\"phase\",\"values\":[]},{\"name\":\"round\",\"values\":["
                + "{\"id\":\"r1\",\"label\":\"J1\"},{\"id\":\"r2\",\"label\":\"J2\"},{\"id\":\"r3\",\"label\":\"J3\"}]}]}}");
        assertEquals(3, days.matchDays.size());
        assertEquals(2, days.selectedElement);
        assertNotNull(APIParser.parseMatchDaysFromJSON("not json"));
    }

    @Test
    public void feedDatesAreReadInEnglishOnASpanishDeviceAndBadOnesGiveMinusOne() {
        // English day and month names parse despite the Spanish locale. Text that does not fit the
        // format gives -1.
        assertEquals(1797465600000L, Utils.parseDateInMilisFromString("Thu, 17 Dec 2026 00:00:00 GMT"));
        assertEquals(-1, Utils.parseDateInMilisFromString("jueves 17"));
    }
}
