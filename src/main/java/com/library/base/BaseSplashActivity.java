/*
 * Splash screen that waits a fixed time, tries to show a full-screen ad of the typeAds network and
 * then reports the end through OnSplashScreenListener. onStartSplash stores the listener,
 * underlines and wires the tvPolicy link, starts the ad for the type and posts a delayed runnable
 * on a Handler. When the delay ends, the runnable shows a ready ad or calls openMain. openMain
 * removes that runnable and calls onSplashScreenFinished. Opening the privacy dialog cancels the
 * delay, and confirming it runs onStartSplash again with a shorter wait.
 */
package com.library.base;

import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.library.PrivacyDialog;
import com.library.R;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;

import rm.com.android.sdk.Rm;
import rm.com.android.sdk.RmListener;

public class BaseSplashActivity extends AppCompatActivity {


    /**
     * Static and not final: the privacy path sets it to 1000 ms, and that value stays for later
     * splash runs in the same process.
     */
    private static int SPLASH_TIME_OUT = 4500;
    /**
     * The handler and runnable are kept so that openMain, adDisplayed, the privacy click and
     * onBackPressed can cancel the pending post.
     */
    private Handler handler;
    private Runnable runnable;
    private OnSplashScreenListener splashListener;
    private String adsType = "1";
    private InterstitialAd adMob_interstitial;
    private StartAppAd startAppAd = new StartAppAd(this);

    public interface OnSplashScreenListener {
        void onSplashScreenFinished();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Needs the layout holding tvPolicy to be set before the call.
     */
    protected void onStartSplash(OnSplashScreenListener onSplashScreenListener) {
        splashListener = onSplashScreenListener;
        final TextView tvPrivacyPolicy = findViewById(R.id.tvPolicy);
        tvPrivacyPolicy.setPaintFlags(tvPrivacyPolicy.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        tvPrivacyPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancels the pending timer so the splash does not end while the privacy dialog is
                // open.
                if (handler != null && runnable != null) {
                    handler.removeCallbacks(runnable);
                }
                PrivacyDialog.onShowPrivacy(BaseSplashActivity.this, new PrivacyDialog.OnPrivacyListenter() {
                    @Override
                    public void OnPrivacyReadOkayListener() {
                        // Confirming restarts the whole method with a 1000 ms wait. The click
                        // listener is set again, the ad for adsType is requested again, and a new
                        // handler and runnable replace the cancelled ones.
                        SPLASH_TIME_OUT = 1000;
                        onStartSplash(onSplashScreenListener);
                    }
                });


            }
        });

        // The ad work starts before the timer so it has SPLASH_TIME_OUT (4500 ms unless lowered)
        // to load. Type "3" shows its ad right away instead of preloading it.
        adsType = getString(R.string.typeAds);
        switch (adsType) {
            case "1":
                adMobFullScreen();
                break;
            case "2":
                revMobInterstitial();
                break;
            case "3":
                showStartAppInterstitial();
                break;
            default:
                //no ads in splash screen just wait and then go main activity
                break;
        }

        handler = new Handler();
        // runnable is assigned inside the call, so the fields refer to exactly this post when it
        // is removed later.
        handler.postDelayed(runnable = new Runnable() {
            @Override
            public void run() {

                switch (adsType) {
                    case "1":
                        // A ready ad is shown and the splash ends in onAdClosed; an ad not loaded
                        // yet ends the splash now.
                        if (adMob_interstitial != null && adMob_interstitial.isLoaded()) {
                            adMob_interstitial.show();
                        } else {
                            openMain();
                        }
                        break;
                    case "2":
                        String placeId = getString(R.string.adRevMobId_Interstitial);
                        // A loaded ad is shown. Otherwise it is requested again, and from then on
                        // only onRmAdNotReceived calls openMain.
                        if (Rm.isInterstitialLoaded(placeId)) {
                            showRevMobInterstitial(placeId);
                        } else {
                            //if not loaded so this will try to load again
                            revMobInterstitial();
                        }
                        break;
                    case "3":
                        // By this point the type "3" ad was not displayed, because a displayed one
                        // would have removed this runnable in adDisplayed.
                        openMain();
                        break;

                    default:
                        openMain();
                        break;
                }


            }
        }, SPLASH_TIME_OUT);
    }

    //fullScreenAds
    void adMobFullScreen() {
        // Closing the ad or failing to load both end the splash; no further ad is requested after
        // a close.
        adMob_interstitial = new InterstitialAd(this);
        adMob_interstitial.setAdUnitId(getString(R.string.adMobUnitId_Interstitial));
        AdRequest.Builder adRequest = new AdRequest.Builder();
        adMob_interstitial.loadAd(adRequest.build());
        adMob_interstitial.setAdListener(new AdListener() {

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                openMain();

            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                // A failed load ends the splash at once without waiting out the delay, since
                // openMain also removes the pending runnable.
                openMain();
            }
        });
    }


    /**
     * start RevMob Interstitial initialize
     */
    public void revMobInterstitial() {
        Rm.init(this, getString(R.string.adRevMob_App_ID));
        Rm.cacheInterstitial(getString(R.string.adRevMobId_Interstitial), new RmListener.Cache() {

            @Override
            public void onRmAdReceived() {
                Log.i("Revmob", "Interstitial Ready to be Displayed");
            }

            @Override
            public void onRmAdNotReceived(String error) {
                openMain();
                Log.i("Revmob", "Interstitial NotReceived with error: " + error);
            }

        });
    }

    /***
     * show RevMob Interstitial
     */
    public void showRevMobInterstitial(String placeId) {
        // Called from the timer only after isInterstitialLoaded is true; a failure or a dismissal
        // ends the splash.
        Rm.showInterstitial(this, placeId, new RmListener.Show() {

            @Override
            public void onRmAdClicked() {
                Log.i("Revmob", "Interstitial Clicked");
            }

            @Override
            public void onRmAdDisplayed() {
                Log.i("Revmob", "Interstitial Displayed");

            }

            @Override
            public void onRmAdFailed(String error) {
                openMain();
                Log.i("Revmob", "Interstitial Not Failed to Load");
            }

            @Override
            public void onRmAdDismissed() {
                openMain();
                Log.i("Revmob", "Interstitial Dismissed");
            }
        });
    }


    /**
     * show startApp Interstitial
     */
    public void showStartAppInterstitial() {

        if (startAppAd == null) {
            openMain();
        }
        startAppAd.showAd(new AdDisplayListener() {
            @Override
            public void adHidden(Ad ad) {
                openMain();
            }

            @Override
            public void adDisplayed(Ad ad) {
                // Once the ad is on screen the timer is cancelled, so the splash waits for
                // adHidden instead of ending underneath the ad.
                if (handler != null && runnable != null) {
                    handler.removeCallbacks(runnable);
                }
            }

            @Override
            public void adClicked(Ad ad) {
            }

            // Left empty: when no ad is displayed, the timer's case "3" calls openMain after the
            // delay.
            @Override
            public void adNotDisplayed(Ad ad) {
            }


        });

    }


    /**
     * Removes the pending runnable so the timer does not report a second time after an ad path has
     * finished. splashListener is not cleared, so each path that reaches openMain calls it again.
     */
    public void openMain() {
        if (runnable != null && handler != null)
            handler.removeCallbacks(runnable);
        if (splashListener != null) {
            splashListener.onSplashScreenFinished();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Drops the pending post so a splash that was backed out of does not report later.
        handler.removeCallbacks(runnable);
    }

}
