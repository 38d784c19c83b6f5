package com.brightcove.player.model;

import com.brightcove.player.media.DeliveryType;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Brightcove player's Video (not served here): a source URL and how it is
 * delivered.
 */
public class Video {
    private final Map<String, Object> properties = new HashMap<>();
    private final DeliveryType deliveryType;

    private Video(String url, DeliveryType deliveryType) {
        this.deliveryType = deliveryType;
        properties.put("url", url);
    }

    public static Video createVideo(String url, DeliveryType deliveryType) {
        return new Video(url, deliveryType);
    }

    public Map<String, Object> getProperties() {
        return properties;
    }

    public DeliveryType getDeliveryType() {
        return deliveryType;
    }
}
