/*
 * One live-commentary entry, with all values kept as strings. It is not Serializable.
 */
package com.ralberex.mediotiempo.object;

public class UILiveUpdate {

    public String id;
    public String minute;
    public String type;
    public String content;

}
