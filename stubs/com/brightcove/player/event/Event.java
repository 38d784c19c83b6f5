package com.brightcove.player.event;

/**
 * Stand-in for the Brightcove player's Event (not served here): an event of a named type.
 */
public class Event {
    private final String type;

    public Event(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
