package com.ixtevan.nbastars.mi;

/** The same interstitial as VerticalInterstitialActivity; the manifest makes it landscape. */
public class HorizonInterstitialActivity extends VerticalInterstitialActivity {
}
