// Stand-in for the mobile ads SDK's own mediation adapter: only its class is used, as the key for
// network extras in AdRequest.Builder.addNetworkExtrasBundle.
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
}
