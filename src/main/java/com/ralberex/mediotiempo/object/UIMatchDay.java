/*
 * A match day with its id and display name.
 */
package com.ralberex.mediotiempo.object;

public class UIMatchDay {

    public String id;
    public String name;

}
