package com.brightcove.player.event;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Brightcove player's EventEmitter (not served here): hands each emitted event
 * to the listeners registered for its type.
 */
public class EventEmitter {
    private final List<String> types = new ArrayList<>();
    private final List<EventListener> listeners = new ArrayList<>();

    /**
     * Returns a token for the registration.
     */
    public int on(String eventType, EventListener listener) {
        types.add(eventType);
        listeners.add(listener);
        return listeners.size() - 1;
    }

    public void emit(String eventType) {
        Event event = new Event(eventType);
        for (int i = 0; i < listeners.size(); i++) {
            if (types.get(i).equals(eventType)) listeners.get(i).processEvent(event);
        }
    }
}
