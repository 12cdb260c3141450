package com.melneria.photocollagegifmaker.utils;

import android.app.Activity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Paces the screens' full-screen ads: one is loaded when the helper is made and again on resume
 * when none is ready, and it is shown on navigation and after an image is saved.
 */
public class AppSessionHelper {
    private final InterstitialAd interstitialAd;

    public AppSessionHelper(Activity activity) {
        interstitialAd = new InterstitialAd(activity);
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    public void resume() {
        if (!interstitialAd.isLoaded()) {
            interstitialAd.loadAd(new AdRequest.Builder().build());
        }
    }

    public void onNavigate() {
        showAd();
    }

    public void onImageSaved() {
        showAd();
    }

    private void showAd() {
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }
}
