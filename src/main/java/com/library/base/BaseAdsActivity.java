/*
 * Places a banner in the adsBox view and preloads a full-screen ad for one of three ad networks.
 * The typeAds string picks the network: "1" uses Google Mobile Ads (AdView, InterstitialAd), "2"
 * uses Rm calls and "3" uses StartAppSDK and StartAppAd. A subclass calls initAdsService once its
 * layout is set, then calls showInterstitialAds with a listener when it wants to move on. Each
 * outcome of the ad that is handled here (closed, not loaded, failed or hidden) goes through
 * openActivity, which hands control back through the stored listener once. The lifecycle overrides
 * pass resume, pause, destroy and back presses on to the objects of the chosen network.
 */
package com.library.base;

import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.library.R;
import com.startapp.android.publish.ads.banner.Banner;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;

import rm.com.android.sdk.Rm;
import rm.com.android.sdk.RmListener;
import rm.com.android.sdk.ads.banner.RMBannerView;

public class BaseAdsActivity extends AppCompatActivity {

    //for ads service
    protected String adsType = "1";
    /**
     * Created only in branch "1" of initAdsService and left null for the other types, which is why
     * every lifecycle use checks it for null first.
     */
    protected AdView adMob_smart;
    /**
     * Built when the activity is constructed, whatever the type, so it is never null in the shown
     * code and onBackPressed always reaches it.
     */
    protected StartAppAd startAppAd = new StartAppAd(this);
    /**
     * Set by showBanner once Rm.getBanner returns a view, and null until then.
     */
    protected RMBannerView revMobBanner;
    /**
     * Replaced on every adMobFullScreen call, so it holds the most recent request;
     * showAdmobInterstitial shows it only after checking isLoaded.
     */
    protected InterstitialAd adMob_interstitial;
    //interstitialAds
    private OnAdInterstitialListener onAdInterstitialListener;

    /**
     * Must run after setContentView, because the branches look up adsBox and cast it to ViewGroup.
     * Any value other than "1", "2" or "3" sets up nothing, and showInterstitialAds then goes
     * straight to openActivity.
     */
    protected void initAdsService() {
        // The value read here is also what onResume, onPause and showInterstitialAds branch on;
        // before this call they see the initial "1".
        adsType = getString(R.string.typeAds);

        if (adsType.equalsIgnoreCase("1")) {
            // adsBox is emptied before the banner is added, so calling initAdsService a second
            // time replaces the banner instead of stacking a second one.
            adMob_smart = new AdView(this);
            adMob_smart.setAdUnitId(getString(R.string.adMobUnitId_banner));
            adMob_smart.setAdSize(AdSize.SMART_BANNER);
            ((ViewGroup) findViewById(R.id.adsBox)).removeAllViews();
            ((ViewGroup) findViewById(R.id.adsBox)).addView(adMob_smart);
            AdRequest.Builder adRequest = new AdRequest.Builder();
            adMob_smart.loadAd(adRequest.build());
            //type fullScreen
            adMobFullScreen();


        } else if (adsType.equalsIgnoreCase("2")) {
            // Starts both the banner request and the interstitial request; neither shows anything
            // until a callback or showInterstitialAds acts on it.
            showRevMobBanner();
            //type fullScreen
            revMobInterstitial();

        } else if (adsType.equalsIgnoreCase("3")) {
            // The SDK is initialised with the app id before the Banner view is constructed.
            StartAppSDK.init(this, getString(R.string.adStartAppID));
            Banner startAppBanner = new Banner(this);
            // Full width and content height, pinned to the top of adsBox and centred horizontally.
            RelativeLayout.LayoutParams bannerParameters =
                    new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            bannerParameters.addRule(RelativeLayout.CENTER_HORIZONTAL);
            bannerParameters.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            ((ViewGroup) findViewById(R.id.adsBox)).removeAllViews();
            ((ViewGroup) findViewById(R.id.adsBox)).addView(startAppBanner, bannerParameters);
            // Nothing is preloaded for this type. The call does nothing unless showInterstitialAds
            // has already stored a listener, in which case that listener is released here.
            openActivity();

        }
    }

    /**
     * Calls Rm.init with the app id and Rm.cacheBanner with the banner placement. Its
     * onRmAdReceived callback passes the same id to showBanner, while onRmAdNotReceived only logs
     * and leaves adsBox unchanged.
     */
    public void showRevMobBanner() {
        Rm.init(this, getString(R.string.adRevMob_App_ID));
        // Declared final so the anonymous RmListener.Cache can capture it.
        final String placeId = getString(R.string.adRevMobId_Banner);
        Rm.cacheBanner(placeId, new RmListener.Cache() {

            @Override
            public void onRmAdReceived() {
                Log.i("RevMob", "Banner Ready to be Displayed");
                showBanner(placeId);
            }

            @Override
            public void onRmAdNotReceived(String error) {
                Log.i("RevMob", "Banner Not Failed to Load");
            }

        });

    }

    /**
     * Returns without touching adsBox when Rm.isBannerLoaded is false for placeId or Rm.getBanner
     * gives null. Otherwise the banner replaces whatever adsBox holds. The RmListener.Get
     * callbacks are left empty.
     */
    public void showBanner(String placeId) {

        if (!Rm.isBannerLoaded(placeId)) {
            return;

        } else {
            revMobBanner = (RMBannerView) Rm.getBanner(this, placeId, new RmListener.Get() {

                @Override
                public void onRmAdClicked() {

                }

                @Override
                public void onRmAdDismissed() {

                }

                @Override
                public void onRmAdDisplayed() {

                }

                @Override
                public void onRmAdFailed(String error) {

                }

            });

            if (revMobBanner == null)
                return;
            else {
                ((ViewGroup) findViewById(R.id.adsBox)).removeAllViews();
                ((ViewGroup) findViewById(R.id.adsBox)).addView(revMobBanner);

            }

        }

    }

    /**
     * Only types "1" and "3" have objects to resume; type "2" passes through untouched.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (adsType.equalsIgnoreCase("1")) {
            if (adMob_smart != null) {
                adMob_smart.resume();
            }

        } else if (adsType.equalsIgnoreCase("3")) {
            if (startAppAd != null)
                startAppAd.onResume();

        }

    }

    /**
     * Mirrors onResume: the pause reaches only the type "1" banner or startAppAd for type "3".
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (adsType.equalsIgnoreCase("1")) {
            if (adMob_smart != null) {
                adMob_smart.pause();
            }

        } else if (adsType.equalsIgnoreCase("3")) {
            if (startAppAd != null)
                startAppAd.onPause();

        }

    }

    /**
     * Only adMob_smart is destroyed, whatever adsType is, and this happens before super.onDestroy.
     */
    @Override
    protected void onDestroy() {
        if (adMob_smart != null)
            adMob_smart.destroy();
        super.onDestroy();
    }


    /**
     * startAppAd sees every back press before the normal handling, for all types.
     */
    @Override
    public void onBackPressed() {
        if (startAppAd != null)
            startAppAd.onBackPressed();
        super.onBackPressed();
    }

    /**
     * Stores the listener first, because the branches continue through openActivity, which reads
     * the field and clears it. Example: with type "1" and no ad loaded, openActivity runs at once
     * and onNext fires before this method returns; with a loaded ad, onNext waits for onAdClosed.
     */
    public void showInterstitialAds(OnAdInterstitialListener listener) {
        onAdInterstitialListener = listener;
        switch (adsType) {
            case "1":
                showAdmobInterstitial();
                break;
            case "2":
                showRevMobInterstitial();
                break;
            case "3":
                showStartAppInterstitial();
                break;
            default:
                openActivity();
                break;
        }
    }

    /**
     * The listener is cleared before onNext, so later callbacks, such as a failed preload, don't
     * reach it again.
     */
    private void openActivity() {
        // The field is copied to a local and cleared before onNext runs. An onNext that calls
        // showInterstitialAds again can therefore store a new listener without it being wiped
        // afterwards.
        OnAdInterstitialListener listener = onAdInterstitialListener;
        onAdInterstitialListener = null;
        if (listener != null)
            listener.onNext();
    }

    //fullScreenAds
    void adMobFullScreen() {
        // Builds a fresh InterstitialAd for the interstitial unit and starts loading it; the
        // previous object in the field is dropped.
        adMob_interstitial = new InterstitialAd(this);
        adMob_interstitial.setAdUnitId(getString(R.string.adMobUnitId_Interstitial));
        AdRequest.Builder adRequest = new AdRequest.Builder();
        adMob_interstitial.loadAd(adRequest.build());
        adMob_interstitial.setAdListener(new AdListener() {

            @Override
            public void onAdLoaded() {
                // Loading ends here without showing; the ad is shown only by
                // showAdmobInterstitial.
                super.onAdLoaded();


            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // A shown ad is used up, so the next one is loaded.
                adMobFullScreen();
                // Runs after the reload has started, so the next ad is already on its way when
                // onNext runs.
                openActivity();

            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                // A failed preload calls onNext only on a listener that is still waiting.
                openActivity();


            }
        });
    }

    /**
     * Goes on at once through openActivity when the field is null (initAdsService not run, or
     * another type) or the ad is not loaded yet. After show(), onNext is left to onAdClosed.
     */
    private void showAdmobInterstitial() {
        if (adMob_interstitial != null && adMob_interstitial.isLoaded()) {
            adMob_interstitial.show();
        } else {
            openActivity();
        }
    }

    /**
     * start RevMob Interstitial initialize
     */
    public void revMobInterstitial() {
        // Repeats the Rm.init call from showRevMobBanner, then calls Rm.cacheInterstitial with the
        // interstitial placement id.
        Rm.init(this, getString(R.string.adRevMob_App_ID));
        Rm.cacheInterstitial(getString(R.string.adRevMobId_Interstitial), new RmListener.Cache() {

            @Override
            public void onRmAdReceived() {
                Log.i("Revmob", "Interstitial Ready to be Displayed");
            }

            @Override
            public void onRmAdNotReceived(String error) {
                // Releases any waiting listener. When this fires right after initAdsService, no
                // listener is stored yet, so nothing happens.
                openActivity();
                Log.i("Revmob", "Interstitial NotReceived with error: " + error);
            }

        });
    }

    /***
     * show RevMob Interstitial
     */
    public void showRevMobInterstitial() {
        // Shows only when Rm.isInterstitialLoaded reports the placement as loaded; otherwise the
        // flow goes on at once.
        String placeId = getString(R.string.adRevMobId_Interstitial);
        if (Rm.isInterstitialLoaded(placeId)) {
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
                    // Failure and dismissal both call openActivity. Because the listener is
                    // cleared on the first call, onNext still runs once if both fire.
                    openActivity();
                    Log.i("Revmob", "Interstitial Not Failed to Load");
                }

                @Override
                public void onRmAdDismissed() {
                    openActivity();
                    Log.i("Revmob", "Interstitial Dismissed");
                }
            });
        } else {
            openActivity();
        }

    }

    /**
     * show startApp Interstitial
     */
    public void showStartAppInterstitial() {
        // The early return keeps showAd from being called on a null field.
        if (startAppAd == null) {
            openActivity();
            return;
        }
        // showAd is called on demand, with no earlier load in this class. adDisplayed and
        // adClicked do nothing, so onNext waits for adHidden or adNotDisplayed.
        startAppAd.showAd(new AdDisplayListener() {
            @Override
            public void adHidden(Ad ad) {
                // The flow goes on when the ad is hidden, or below when none is displayed.
                openActivity();
            }

            @Override
            public void adDisplayed(Ad ad) {
            }

            @Override
            public void adClicked(Ad ad) {
            }

            @Override
            public void adNotDisplayed(Ad ad) {
                openActivity();
            }


        });
    }
}
