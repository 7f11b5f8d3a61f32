// Stand-in for Google Mobile Ads: a reward.
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
}
