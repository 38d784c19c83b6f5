/*
 * Contract for adding and removing EventSubscriber instances that take key events.
 */
package mx.cyvavik.internal.commons.androidutils.listener;

public interface EventSubscriptionManager {
    void registerSubscriber(EventSubscriber subscriber);

    void unregisterSubscriber(EventSubscriber subscriber);
}
