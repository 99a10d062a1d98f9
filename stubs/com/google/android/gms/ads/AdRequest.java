/*
 * Stand-in for Google Mobile Ads' ad request, which is not served on Maven Central. No ad service
 * is reached, so the test devices it is given are not kept.
 */
package com.google.android.gms.ads;

public class AdRequest {
    public static final String DEVICE_ID_EMULATOR = "EMULATOR";

    public static class Builder {
        /**
         * The real builder keeps the id so that device gets test ads; here it is dropped.
         */
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
