// Stand-in for the HyBid ad SDK: it logs the skip offsets it is given.
package net.pubnative.lite.sdk;

import android.util.Log;

public class HyBid {
    public static void setHtmlInterstitialSkipOffset(int seconds) {
        Log.d("HyBid", "html interstitial skip offset " + seconds);
    }

    public static void setVideoInterstitialSkipOffset(int seconds) {
        Log.d("HyBid", "video interstitial skip offset " + seconds);
    }
}
