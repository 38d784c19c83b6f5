/*
 * One table row of statistics, kept as a list of column strings. The list passed in is stored as
 * is, so later changes to it show here.
 */
package com.ralberex.mediotiempo.object;

import java.util.ArrayList;

public class UIStatRow {

    public final ArrayList<String> columns;

    public UIStatRow (ArrayList<String> columns) {
        this.columns = columns;
    }

}
