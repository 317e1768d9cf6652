/*
 * Stand-in for the ad SDK's interstitial ad (com.google.android.gms.ads), which no registry serves:
 * the app only declares a field of it, so it shows no ad.
 */
package com.google.android.gms.ads;

public class InterstitialAd {
}
