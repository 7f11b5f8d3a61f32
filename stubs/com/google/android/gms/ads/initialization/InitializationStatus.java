// Stand-in for Google Mobile Ads: the state of initialising.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
