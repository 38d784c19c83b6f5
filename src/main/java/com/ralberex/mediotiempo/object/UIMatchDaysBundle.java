/*
 * A list of match days plus an int selectedElement, passed around together as one value.
 */
package com.ralberex.mediotiempo.object;

import java.util.ArrayList;

public class UIMatchDaysBundle {

    public ArrayList<UIMatchDay> matchDays;
    public int selectedElement;

}
