// Stand-in for the mobile ads SDK's RewardItem: passed to onRewarded; the callers read nothing
// from it.
package com.google.android.gms.ads.reward;

public class RewardItem {
}
