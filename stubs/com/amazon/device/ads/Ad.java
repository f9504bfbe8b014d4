/*
 * Stand-in for the Amazon Mobile Ads SDK's ad type (an ad service, not rebuilt here).
 */
package com.amazon.device.ads;

public interface Ad {
}
