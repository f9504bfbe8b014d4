/*
 * Stand-in for the Amazon Mobile Ads SDK's properties of a loaded ad; the project reads none.
 */
package com.amazon.device.ads;

public class AdProperties {
}
