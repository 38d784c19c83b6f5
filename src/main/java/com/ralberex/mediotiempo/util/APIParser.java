/*
 * Turns JSON response strings into the app's UI model objects: matches, calendar matches,
 * tournaments, teams, match days, match detail, stat rows, goals and videos. Each public method
 * parses the string, walks to a fixed array or object by key, and builds one model per element. An
 * element that throws is printed and skipped, so one bad entry never drops the rest; a failure at
 * the root leaves whatever was already built. The general match fields are read by
 * parseMatchFromJSONObject for both the match list and the match detail, while calendar rows use
 * their own nested layout. Every method is static and no state is kept between calls.
 */
package com.ralberex.mediotiempo.util;

import com.ralberex.mediotiempo.fragment.AsyncRVStatsFragment;
import com.ralberex.mediotiempo.object.UIComplexMatch;
import com.ralberex.mediotiempo.object.UIMatch;
import com.ralberex.mediotiempo.object.UIMatchDay;
import com.ralberex.mediotiempo.object.UIMatchDaysBundle;
import com.ralberex.mediotiempo.object.UIMatchOdds;
import com.ralberex.mediotiempo.object.UIStatRow;
import com.ralberex.mediotiempo.object.UITeam;
import com.ralberex.mediotiempo.object.UITournament;
import com.ralberex.mediotiempo.object.UIVideo;

import java.util.ArrayList;

import org.joda.time.DateTime;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class APIParser {

    /**
     * Expects a root object with a "matches" array. Invalid JSON or a missing array yields an
     * empty list, never null. Any element whose parse throws is skipped, so the result can be
     * shorter than the array.
     */
    public static ArrayList<UIMatch> parseMatchesFromJSON(String matchJSON) {

        ArrayList<UIMatch> matchesToReturn = new ArrayList<>();

        try {
            JSONArray matchesArray = new JSONObject(matchJSON).getJSONArray("matches");

            int matchAmount = matchesArray.length();

            // Each element has its own try, so a throw from parseMatchFromJSONObject drops only
            // that match and the loop moves on to the next index.
            for (int i = 0; i < matchAmount; ++i) {
                try {
                    JSONObject matchObject = matchesArray.getJSONObject(i);
                    matchesToReturn.add(parseMatchFromJSONObject(matchObject));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return matchesToReturn;
    }

    /**
     * Keys read with a plain getString outside a try are required: match_id, match_status, the
     * team ids, names and logos, the scores and the shoot-out scores. A missing one throws
     * JSONException to the caller, which drops the whole match. The einfluss ids, the date, the
     * odds and the live period data are each caught on their own, so they are optional.
     */
    private static UIMatch parseMatchFromJSONObject(JSONObject matchObject) throws JSONException {
        UIMatch m = new UIMatch();

        m.id = matchObject.getString("match_id");
        // A missing einfluss id is only printed, and the field keeps the value UIMatch gives it.
        try {
            m.einflussId = matchObject.getString("match_einfluss_id");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            // DateTime.parse reads an ISO-8601 string. Any failure, including a missing key,
            // stores -1 as the mark for an unknown date.
            m.dateInMilis = DateTime.parse(matchObject.getString("match_date")).getMillis();
        } catch (Exception e) {
            e.printStackTrace();
            m.dateInMilis = -1;
        }

        // A status text that matches none of the three labels leaves m.status as UIMatch
        // initialized it. In that case the live branch at the end is not taken.
        switch (matchObject.getString("match_status")) {
            case UIMatch.HAS_NOT_STARTED_LABEL:
                m.status = UIMatch.HAS_NOT_STARTED;
                break;
            case UIMatch.IS_LIVE_LABEL:
                m.status = UIMatch.IS_LIVE;
                break;
            case UIMatch.HAS_FINISHED_LABEL:
                m.status = UIMatch.HAS_FINISHED;
                break;
        }

        UITeam homeTeam = new UITeam();
        homeTeam.id = matchObject.getString("home_team_id");
        try {
            homeTeam.einflussId = matchObject.getString("home_team_einfluss_id");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        homeTeam.name = matchObject.getString("home_team_name");
        // The logo value is a path appended to a fixed 100x100 base URL, so "abc.png" becomes that
        // base followed by "abc.png". Teams, calendar rows and goals all use the same prefix.
        homeTeam.logoUrl = "https://static.cdn.example/100x100/" + matchObject.getString("home_team_logo");
        // Scores are kept as the strings the API sends and are not parsed to numbers.
        m.homeTeamScore = matchObject.getString("home_team_score");
        m.homeTeamShootOutScore = matchObject.getString("home_team_shoot_out_score");
        m.homeTeam = homeTeam;
        UITeam awayTeam = new UITeam();
        awayTeam.id = matchObject.getString("away_team_id");
        try {
            awayTeam.einflussId = matchObject.getString("away_team_einfluss_id");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        awayTeam.name = matchObject.getString("away_team_name");
        awayTeam.logoUrl = "https://static.cdn.example/100x100/" + matchObject.getString("away_team_logo");
        m.awayTeamScore = matchObject.getString("away_team_score");
        m.awayTeamShootOutScore = matchObject.getString("away_team_shoot_out_score");
        m.awayTeam = awayTeam;

        try {
            if (!matchObject.isNull("home_team_odds")) {
                UIMatchOdds odds = new UIMatchOdds();
                odds.homeOdds = matchObject.getString("home_team_odds");
                odds.homeOddsId = matchObject.getString("home_team_bet_id");

                odds.drawOdds = matchObject.getString("draw_odds");
                odds.drawOddsId = matchObject.getString("draw_bet_id");

                odds.awayOdds = matchObject.getString("away_team_odds");
                odds.awayOddsId = matchObject.getString("away_team_bet_id");

                m.odds = odds;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The period and its times are read only for live matches. For other statuses these fields
        // keep their defaults.
        if (m.status == UIMatch.IS_LIVE) {
            try {
                // If current_period cannot be read, period is set to null. That skips both time
                // reads and leaves liveStatus uncomputed.
                m.period = matchObject.getString("current_period");
            } catch (Exception e) {
                e.printStackTrace();
                m.period = null;
            }

            if (m.period != null) {
                try {
                    // A stop time that is missing or fails to parse is stored as -1. The start
                    // time below follows the same rule, and the two are independent, so either one
                    // can be -1 alone.
                    m.currentEndTime = Utils.parseISO8601DateToMillis(matchObject.getString("current_period_stop_time"));
                } catch (Exception e) {
                    e.printStackTrace();
                    m.currentEndTime = -1;
                }

                try {
                    m.currentStartTime = Utils.parseISO8601DateToMillis(matchObject.getString("current_period_start_time"));
                } catch (Exception e) {
                    e.printStackTrace();
                    m.currentStartTime = -1;
                }

                // Runs only after the period and both times are assigned, because the whole match
                // is passed in. Moving it earlier would hand it a match whose live fields are not
                // yet set.
                m.liveStatus = UIMatch.getLiveMatchStatus(m);
            }
        }

        return m;
    }

    /**
     * Unlike the other endpoints, this JSON is a top-level array and not wrapped in an object.
     * Each element needs "id" and "name", and an element lacking either is skipped.
     */
    public static ArrayList<UITournament> parseTournamentsFromJSON(String tournamentsJSON) {

        ArrayList<UITournament> tournamentsToReturn = new ArrayList<>();

        try {
            JSONArray tournamentsArray = new JSONArray(tournamentsJSON);

            int tournamentsAmount= tournamentsArray.length();

            for (int i = 0; i < tournamentsAmount; ++i) {
                try {
                    JSONObject tournamentObject = tournamentsArray.getJSONObject(i);

                    UITournament t = new UITournament();
                    t.id = tournamentObject.getString("id");
                    t.name = tournamentObject.getString("name");

                    tournamentsToReturn.add(t);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return tournamentsToReturn;
    }

    /**
     * Each element of "teams" wraps its data in a "teamOverview" object. The "label" becomes the
     * name and the logo gets the CDN prefix. No einfluss id is read here.
     */
    public static ArrayList<UITeam> parseTeamsFromJSON(String teamsJSON) {

        ArrayList<UITeam> teamsToReturn = new ArrayList<>();

        try {
            JSONArray teamsArray = new JSONObject(teamsJSON).getJSONArray("teams");

            int teamsAmount= teamsArray.length();

            for (int i = 0; i < teamsAmount; ++i) {
                try {
                    JSONObject teamObject = teamsArray.getJSONObject(i).getJSONObject("teamOverview");

                    UITeam t = new UITeam();
                    t.id = teamObject.getString("id");
                    t.name = teamObject.getString("label");
                    t.logoUrl = "https://static.cdn.example/100x100/" + teamObject.getString("imageUrl");

                    teamsToReturn.add(t);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return teamsToReturn;
    }

    /**
     * calendar.data is a list of groups, and each group holds a "rows" array. All matches are
     * flattened into one list in group order, then row order.
     */
    public static ArrayList<UIMatch> parseCalendarMatchesFromJSON(String matchJSON) {

        ArrayList<UIMatch> matchesToReturn = new ArrayList<>();

        try {
            JSONArray rootArray = new JSONObject(matchJSON).getJSONObject("calendar").getJSONArray("data");

            int rootArrayAmount = rootArray.length();

            for (int i = 0; i < rootArrayAmount; ++i) {

                // This read sits outside the per-row try. A group without "rows" throws to the
                // outer catch, which ends the walk and returns only the matches collected before
                // that group.
                JSONArray matchesArray = rootArray.getJSONObject(i).getJSONArray("rows");

                int matchAmount = matchesArray.length();

                for (int j = 0; j < matchAmount; ++j) {
                    try {
                        JSONObject matchObject = matchesArray.getJSONObject(j);
                        matchesToReturn.add(parseCalendarMatchFromJSONObject(matchObject));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return matchesToReturn;
    }

    /**
     * Calendar rows nest the id and date in "match" and keep the status at row level. Scores come
     * from a separate "score" object, and team names use "short_name". No einfluss ids, odds or
     * period data are read, so liveStatus is never computed here, even for a live match.
     */
    private static UIMatch parseCalendarMatchFromJSONObject(JSONObject matchObject) throws JSONException {
        UIMatch m = new UIMatch();

        JSONObject tempObj = matchObject.getJSONObject("match");

        m.id = tempObj.getString("id");

        try {
            m.dateInMilis = DateTime.parse(tempObj.getString("date")).getMillis();
        } catch (Exception e) {
            e.printStackTrace();
            m.dateInMilis = -1;
        }

        // Uses the same label-to-constant mapping as the general match parser. An unknown label
        // again leaves the default status.
        switch (matchObject.getString("status")) {
            case UIMatch.HAS_NOT_STARTED_LABEL:
                m.status = UIMatch.HAS_NOT_STARTED;
                break;
            case UIMatch.IS_LIVE_LABEL:
                m.status = UIMatch.IS_LIVE;
                break;
            case UIMatch.HAS_FINISHED_LABEL:
                m.status = UIMatch.HAS_FINISHED;
                break;
        }

        // The score object is read before either team. If "score", "home_team" or "away_team" is
        // missing, the throw drops the whole row.
        JSONObject scoreObject = matchObject.getJSONObject("score");

        UITeam homeTeam = new UITeam();
        tempObj = matchObject.getJSONObject("home_team");
        homeTeam.id = tempObj.getString("id");
        homeTeam.name = tempObj.getString("short_name");
        homeTeam.logoUrl = "https://static.cdn.example/100x100/" + tempObj.getString("logo");
        m.homeTeamScore = scoreObject.getString("home");
        m.homeTeamShootOutScore = scoreObject.getString("home_penalty");
        m.homeTeam = homeTeam;
        UITeam awayTeam = new UITeam();
        tempObj = matchObject.getJSONObject("away_team");
        awayTeam.id = tempObj.getString("id");
        awayTeam.name = tempObj.getString("short_name");
        awayTeam.logoUrl = "https://static.cdn.example/100x100/" + tempObj.getString("logo");
        m.awayTeamScore = scoreObject.getString("away");
        m.awayTeamShootOutScore = scoreObject.getString("away_penalty");
        m.awayTeam = awayTeam;

        return m;
    }

    /**
     * Always returns a non-null bundle. matchDays is assigned only once the whole walk finishes,
     * so a failure reading dimensions, bundle or configuration.round leaves matchDays as the
     * bundle initializes it.
     */
    public static UIMatchDaysBundle parseMatchDaysFromJSON(String matchDaysJSON) {

        UIMatchDaysBundle bundleToReturn = new UIMatchDaysBundle();

        ArrayList<UIMatchDay> matchDaysToReturn = new ArrayList<>();

        try {
            JSONObject dimensions = new JSONObject(matchDaysJSON).getJSONObject("dimensions");
            JSONArray bundleArray = dimensions.getJSONArray("bundle");

            String currentMatchDay = dimensions.getJSONObject("configuration").getString("round");

            int bundleArraySize = bundleArray.length();

            // Only bundle entries whose "name" is "round" contribute; the others are ignored. If
            // several such entries exist, their values are appended to one list in order.
            for (int i = 0; i < bundleArraySize; ++i) {
                JSONObject tempObject = bundleArray.getJSONObject(i);

                if (tempObject.getString("name").equals("round")) {
                    JSONArray mdsArray = tempObject.getJSONArray("values");

                    int matchDaysAmount= mdsArray.length();

                    for (int j = 0; j < matchDaysAmount; ++j) {
                        try {
                            JSONObject mdObj = mdsArray.getJSONObject(j);

                            UIMatchDay m = new UIMatchDay();
                            m.id = mdObj.getString("id");
                            m.name = mdObj.getString("label");

                            matchDaysToReturn.add(m);

                            // selectedElement is the position j in the values array whose id
                            // equals configuration.round. For example, ids "1", "2", "3" with
                            // round "2" give 1. If no id matches, selectedElement keeps its
                            // initial value.
                            if (m.id.equals(currentMatchDay)) {
                                bundleToReturn.selectedElement = j;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            bundleToReturn.matchDays = matchDaysToReturn;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return bundleToReturn;
    }

    /**
     * Fields are assigned as parsing goes. An exception keeps the fields already set and skips the
     * rest; for example, a missing "matchLineup" still returns the four links with matchInfo
     * unset. The result object itself is never null.
     */
    public static UIComplexMatch parseComplexMatchFromJSON(String matchJSON) {
        UIComplexMatch complexMatchToReturn = new UIComplexMatch();

        try {
            JSONObject contentObject = new JSONObject(matchJSON).getJSONObject("content");

            String tempString = contentObject.getString("linkPrevio");
            // The literal text "null" is treated as absent and leaves the link unset. The gallery
            // and minute-by-minute links below follow the same rule.
            if (!tempString.equals("null")) {
                complexMatchToReturn.prevNewsItemUrl = tempString;
            }

            tempString = contentObject.getString("linkCronica");
            if (!tempString.equals("null")) {
                complexMatchToReturn.afterNewsItemUrl = tempString;
            }

            tempString = contentObject.getString("linkGaleria");
            if (!tempString.equals("null")) {
                complexMatchToReturn.galleryUrl = tempString;
            }

            tempString = contentObject.getString("minAmin");
            if (!tempString.equals("null")) {
                complexMatchToReturn.minToMinUrl = tempString;
            }

            // The input is parsed a second time from the root to reach matchLineup.match, which
            // holds both the info fields and the match keys.
            JSONObject matchObject = new JSONObject(matchJSON).getJSONObject("matchLineup").getJSONObject("match");

            UIComplexMatch.UIMatchInfo matchInfo = new UIComplexMatch.UIMatchInfo();
            matchInfo.competition = matchObject.getString("competition");
            matchInfo.season = matchObject.getString("season");
            matchInfo.round = matchObject.getString("round");

            complexMatchToReturn.matchInfo = matchInfo;

            UIComplexMatch.UIMatchVenue matchVenue = new UIComplexMatch.UIMatchVenue();
            String venueName = matchObject.getString("venue");
            // A venue of "null" leaves the name unset, but a venue object is still attached, so
            // matchVenue is non-null whenever this point is reached.
            if (!venueName.equals("null")) {
                matchVenue.name = venueName;
            }

            complexMatchToReturn.matchVenue = matchVenue;

            // Uses the general match parser, so this object must carry match_id, match_status and
            // the team and score keys. If it throws, matchInfo and matchVenue are already set but
            // match is not.
            complexMatchToReturn.match = parseMatchFromJSONObject(matchObject);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return complexMatchToReturn;
    }

    /**
     * Each case builds rows of eight cells, and a cell's position carries its meaning, so unused
     * cells are filled with null rather than left out. An unknown statType matches no case and
     * returns an empty list. Invalid JSON or a missing root path also returns whatever rows were
     * collected, which is none.
     */
    public static ArrayList<UIStatRow> parseStatsFromJSON(String JSON, int statType) {
        ArrayList<UIStatRow> rows = new ArrayList<>();
        try {
            JSONArray roots;
            ArrayList<String> tempRows;
            int rowsSize;
            JSONObject tempRow;
            JSONObject teamObject;
            switch (statType) {
                case AsyncRVStatsFragment.STATS_GENERAL_TABLE:
                    // The general table fills all eight cells: position, team short name, then six
                    // values read from the row in that order.
                    roots = new JSONObject(JSON).getJSONObject("statsTable").getJSONObject("data").getJSONArray("rows");
                    rowsSize = roots.length();
                    for (int i = 0; i < rowsSize; i++) {
                        try {
                            tempRow = roots.getJSONObject(i);
                            tempRows = new ArrayList<>();
                            tempRows.add(tempRow.getString("posicion"));
                            teamObject = tempRow.getJSONObject("team");
                            tempRows.add(teamObject.getString("short_name"));
                            tempRows.add(tempRow.getString("jj"));
                            tempRows.add(tempRow.getString("jg"));
                            tempRows.add(tempRow.getString("je"));
                            tempRows.add(tempRow.getString("jp"));
                            tempRows.add(tempRow.getString("dif"));
                            tempRows.add(tempRow.getString("pts"));
                            rows.add(new UIStatRow(tempRows));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                // This case has no per-row try. A malformed row throws to the outer catch, which
                // ends parsing and returns only the rows before it.
                case AsyncRVStatsFragment.STATS_INDIVIDUAL_GOALS:
                    roots = new JSONObject(JSON).getJSONObject("statsTable").getJSONObject("data").getJSONArray("rows");
                    rowsSize = roots.length();
                    for (int i = 0; i < rowsSize; i ++) {
                        tempRow = roots.getJSONObject(i);
                        tempRows = new ArrayList<>();
                        tempRows.add(tempRow.getString("posicion"));
                        teamObject = tempRow.getJSONObject("team");
                        tempRows.add(teamObject.getString("short_name"));
                        tempRows.add(null);
                        tempRows.add(null);
                        // The goal count goes into the fifth cell, index 4, with the team in index
                        // 1. Cells 2, 3 and 5 to 7 are null.
                        tempRows.add(tempRow.getString("goals"));
                        tempRows.add(null);
                        tempRows.add(null);
                        tempRows.add(null);
                        rows.add(new UIStatRow(tempRows));
                    }
                    break;
                case AsyncRVStatsFragment.STATS_PERCENTAGES:
                    // The percentages endpoint uses a top-level "period" array rather than
                    // statsTable.data.rows. It reads "pos" and the team "label" instead of
                    // "posicion" and "short_name".
                    roots = new JSONObject(JSON).getJSONArray("period");
                    rowsSize = roots.length();
                    for (int i = 0; i < rowsSize; i++) {
                        try {
                            tempRow = roots.getJSONObject(i);
                            tempRows = new ArrayList<>();
                            tempRows.add(tempRow.getString("pos"));
                            teamObject = tempRow.getJSONObject("team");
                            tempRows.add(teamObject.getString("label"));
                            tempRows.add(tempRow.getString("tjj"));
                            tempRows.add(tempRow.getString("tpts"));
                            tempRows.add(tempRow.getString("quotient"));
                            tempRows.add(null);
                            tempRows.add(null);
                            tempRows.add(null);
                            rows.add(new UIStatRow(tempRows));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case AsyncRVStatsFragment.STATS_OFFENSIVE:
                    roots = new JSONObject(JSON).getJSONObject("statsTable").getJSONObject("data").getJSONArray("rows");
                    rowsSize = roots.length();
                    for (int i = 0; i < rowsSize; i++) {
                        try {
                            tempRow = roots.getJSONObject(i);
                            tempRows = new ArrayList<>();
                            tempRows.add(tempRow.getString("posicion"));
                            teamObject = tempRow.getJSONObject("team");
                            tempRows.add(teamObject.getString("short_name"));
                            tempRows.add(tempRow.getString("total_shots"));
                            tempRows.add(tempRow.getString("ontarget_scoring_att"));
                            tempRows.add(tempRow.getString("goals"));
                            tempRows.add(null);
                            tempRows.add(null);
                            tempRows.add(null);
                            rows.add(new UIStatRow(tempRows));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case AsyncRVStatsFragment.STATS_DEFENSIVE:
                    roots = new JSONObject(JSON).getJSONObject("statsTable").getJSONObject("data").getJSONArray("rows");
                    rowsSize = roots.length();
                    for (int i = 0; i < rowsSize; i++) {
                        try {
                            tempRow = roots.getJSONObject(i);
                            tempRows = new ArrayList<>();
                            tempRows.add(tempRow.getString("posicion"));
                            teamObject = tempRow.getJSONObject("team");
                            tempRows.add(teamObject.getString("short_name"));
                            // The defensive case fills seven cells, and only the last one is null.
                            tempRows.add(tempRow.getString("total_shots_allowed"));
                            tempRows.add(tempRow.getString("ontarget_scoring_att_rival"));
                            tempRows.add(tempRow.getString("goals_conceded"));
                            tempRows.add(tempRow.getString("locks"));
                            tempRows.add(tempRow.getString("interception"));
                            tempRows.add(null);
                            rows.add(new UIStatRow(tempRows));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                // Player rows leave the position cell null and join first and last name with a
                // single space. The dismissed and discipline cases read the same keys into the same
                // columns.
                case AsyncRVStatsFragment.STATS_DISMISSED:
                    roots = new JSONObject(JSON).getJSONObject("statsTable").getJSONObject("data").getJSONArray("rows");
                    rowsSize = roots.length();
                    for (int i = 0; i < rowsSize; i++) {
                        try {
                            tempRow = roots.getJSONObject(i);
                            tempRows = new ArrayList<>();
                            tempRows.add(null);
                            teamObject = tempRow.getJSONObject("player");
                            tempRows.add(teamObject.getString("first_name") + " " + teamObject.getString("last_name"));
                            tempRows.add(tempRow.getString("yellow_cards"));
                            tempRows.add(tempRow.getString("total_yel_card"));
                            tempRows.add(tempRow.getString("second_yellow"));
                            tempRows.add(tempRow.getString("total_red_card"));
                            tempRows.add(tempRow.getString("fk_foul_lost"));
                            tempRows.add(tempRow.getString("was_fouled"));
                            rows.add(new UIStatRow(tempRows));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case AsyncRVStatsFragment.STATS_DISCIPLINE:
                    roots = new JSONObject(JSON).getJSONObject("statsTable").getJSONObject("data").getJSONArray("rows");
                    rowsSize = roots.length();
                    for (int i = 0; i < rowsSize; i++) {
                        try {
                            tempRow = roots.getJSONObject(i);
                            tempRows = new ArrayList<>();
                            tempRows.add(null);
                            teamObject = tempRow.getJSONObject("player");
                            tempRows.add(teamObject.getString("first_name") + " " + teamObject.getString("last_name"));
                            tempRows.add(tempRow.getString("yellow_cards"));
                            tempRows.add(tempRow.getString("total_yel_card"));
                            tempRows.add(tempRow.getString("second_yellow"));
                            tempRows.add(tempRow.getString("total_red_card"));
                            tempRows.add(tempRow.getString("fk_foul_lost"));
                            tempRows.add(tempRow.getString("was_fouled"));
                            rows.add(new UIStatRow(tempRows));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rows;
    }

    /**
     * Unlike the other list parsers, this returns null when the root fails, meaning invalid JSON
     * or no "goals" array. An empty list instead means the array was empty or every goal was
     * skipped, so callers have to tell the two apart.
     */
    public static ArrayList<UIComplexMatch.UIGoal> parseGoalsFromJSON(String goalsJSON) {
        ArrayList<UIComplexMatch.UIGoal> goalsToReturn = null;

        try {
            goalsToReturn = new ArrayList<>();
            JSONArray goalsArray = new JSONObject(goalsJSON).getJSONArray("goals");

            int goalAmount= goalsArray.length();

            for (int i = 0; i < goalAmount; ++i) {
                try {
                    JSONObject goalObject = goalsArray.getJSONObject(i);

                    UIComplexMatch.UIGoal g = new UIComplexMatch.UIGoal();
                    // The minute is kept as the raw string. A goal missing the minute, player_name
                    // or team_logo is skipped.
                    g.minute = goalObject.getString("minute");
                    g.player = goalObject.getString("player_name");
                    g.teamLogo = "https://static.cdn.example/100x100/" + goalObject.getString("team_logo");

                    goalsToReturn.add(g);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            goalsToReturn = null;
        }

        return goalsToReturn;
    }

    /**
     * Expects a root object with an "items" array. Each element is parsed by
     * parseVideoFromJSONObject, a failing item is skipped, and a root failure yields an empty
     * list.
     */
    public static ArrayList<UIVideo> parseVideosFromJSON(String videosJSON) {

        ArrayList<UIVideo> videosToReturn = new ArrayList<>();

        try {
            JSONArray itemsArray = new JSONObject(videosJSON).getJSONArray("items");

            int videosAmount= itemsArray.length();

            for (int i = 0; i < videosAmount; ++i) {
                try {
                    JSONObject videoObject = itemsArray.getJSONObject(i);
                    videosToReturn.add(parseVideoFromJSONObject(videoObject));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return videosToReturn;
    }

    /**
     * Only the published date is optional, and it is stored as -1 when missing or unparsable.
     * image.url, webUrl and the video object's title, id, description and url are required, and
     * any of them missing drops the video. The image URL is used as given, without the CDN prefix.
     */
    private static UIVideo parseVideoFromJSONObject(JSONObject videoObject) throws JSONException {
        UIVideo v = new UIVideo();

        try {
            v.publishedDateInMilis = DateTime.parse(videoObject.getString("published")).getMillis();
        } catch (Exception e) {
            e.printStackTrace();
            v.publishedDateInMilis = -1;
        }

        v.imageUrl = videoObject.getJSONObject("image").getString("url");
        v.link = videoObject.getString("webUrl");

        JSONObject tempObj = videoObject.getJSONObject("video");

        v.title = tempObj.getString("title");
        v.identifier = tempObj.getString("id");
        v.description = tempObj.getString("description");
        v.contentUrl = tempObj.getString("url");

        return v;
    }
}
