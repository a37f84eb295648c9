package com.app.voice.translator.convert.all.language.translate;

/** State shared across screens and launches of the process. */
public class AppGlobals {
    /** Counts toward the interstitial; showInterstitialIfDue shows it when the count passes 3. */
    public static int voiceCount = 1;
}
