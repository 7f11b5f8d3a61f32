// Stand-in for Google Mobile Ads: an error in loading an ad.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
}
