/*
 * Stand-in for the Google AdMob SDK's Ad type (an ad service, not rebuilt here): a plain marker
 * for the banner and interstitial stand-ins.
 */
package com.google.ads;

public interface Ad {
}
