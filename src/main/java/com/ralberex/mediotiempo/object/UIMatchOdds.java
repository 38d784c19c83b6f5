/*
 * Odds for the three outcomes of a match: home win, draw and away win. Each value is paired with
 * its own id string, and all are kept as strings.
 */
package com.ralberex.mediotiempo.object;

import java.io.Serializable;

public class UIMatchOdds implements Serializable {

    public String homeOdds;
    public String homeOddsId;
    public String awayOdds;
    public String awayOddsId;
    public String drawOdds;
    public String drawOddsId;

    public UIMatchOdds() {}

    /**
     * Arguments come in home, draw, away order, which is not the order the fields are declared in.
     * Callers must follow this order.
     */
    public UIMatchOdds(String homeOdds, String homeOddsId, String drawOdds, String drawOddsId, String awayOdds, String awayOddsId) {
        this.homeOdds = homeOdds;
        this.homeOddsId = homeOddsId;

        this.awayOdds = awayOdds;
        this.awayOddsId = awayOddsId;

        this.drawOdds = drawOdds;
        this.drawOddsId = drawOddsId;
    }

}
