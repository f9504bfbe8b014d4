/*
 * Stand-in for the Amazon Mobile Ads SDK's targeting options: geo location, the floor price in
 * millionths of a dollar, and the advanced options.
 */
package com.amazon.device.ads;

import java.util.LinkedHashMap;
import java.util.Map;

public class AdTargetingOptions {
    private boolean geoLocation;
    private long floorPrice;
    private final Map<String, String> advancedOptions = new LinkedHashMap<String, String>();

    public AdTargetingOptions enableGeoLocation(boolean enable) {
        geoLocation = enable;
        return this;
    }

    public AdTargetingOptions setFloorPrice(long floorPrice) {
        this.floorPrice = floorPrice;
        return this;
    }

    public AdTargetingOptions setAdvancedOption(String key, String value) {
        advancedOptions.put(key, value);
        return this;
    }

    @Override
    public String toString() {
        return "geoLocation=" + geoLocation + " floorPrice=" + floorPrice + " advancedOptions=" + advancedOptions;
    }
}
