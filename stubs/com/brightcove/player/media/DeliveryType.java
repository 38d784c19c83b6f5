package com.brightcove.player.media;

/**
 * Stand-in for the Brightcove player's DeliveryType (not served here).
 */
public enum DeliveryType {
    MP4
}
