package com.google.android.gms.ads.doubleclick;

/**
 * Stand-in for the Mobile Ads PublisherAdRequest (not served here): an ad request with no options.
 */
public final class PublisherAdRequest {

    /** The error code of a request that the network had no ad for. */
    public static final int ERROR_CODE_NO_FILL = 3;

    private PublisherAdRequest() {
    }

    public static final class Builder {
        public PublisherAdRequest build() {
            return new PublisherAdRequest();
        }
    }
}
