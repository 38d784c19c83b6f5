package mx.cyvavik.internal.commons.androidutils.listener;

import android.view.KeyEvent;

/**
 *Like SensorEventListener do nothing more but be told when there is an event to process and
 * hand it over
 */

public interface EventSubscriber {
    /**
     * Receives a key event handed over by whoever it is registered with.
     */
    boolean onEvent(int keyCode, KeyEvent event);
}
