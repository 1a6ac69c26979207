// Stand-in for com.google.android.gms.ads.rewarded.RewardItem (Google Mobile Ads SDK / AdMob).
package com.google.android.gms.ads.rewarded

class RewardItem(val amount: Int, val type: String)
