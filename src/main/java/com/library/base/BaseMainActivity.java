/*
 * Base main screen that sets up the same banner and interstitial handling per typeAds value as a
 * separate copy, and also decides whether to show a rate-the-app dialog. A subclass calls
 * initAdsService once its layout holding adsBox is set. That call places the banner and starts the
 * interstitial load, then asks RateMeDialogTimer whether to open RateMeDialog. Later,
 * showInterstitialAds stores an OnAdInterstitialListener, and the ad callbacks or the not-loaded
 * paths hand control back through openActivity, which calls onNext once and clears the listener.
 */
package com.library.base;

import android.os.Bundle;
import android.os.Parcel;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.library.OnRatingListener;
import com.library.R;
import com.library.RateMeDialog;
import com.library.RateMeDialogTimer;
import com.startapp.android.publish.ads.banner.Banner;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;

import rm.com.android.sdk.Rm;
import rm.com.android.sdk.RmListener;
import rm.com.android.sdk.ads.banner.RMBannerView;

public class BaseMainActivity extends AppCompatActivity {

    //for ads service
    protected String adsType = "1";
    /**
     * Null unless type "1" was set up, which is why onResume, onPause and onDestroy check it.
     */
    protected AdView adMob_smart;
    /**
     * Created with the activity, so the back-press forwarding in onBackPressed happens for every
     * adsType.
     */
    private StartAppAd startAppAd = new StartAppAd(this);
    protected RMBannerView revMobBanner;
    /**
     * Replaced by every adMobFullScreen call; only showAdmobInterstitial shows it, after isLoaded
     * is true.
     */
    private InterstitialAd adMob_interstitial;

    //interstitialAds
    private OnAdInterstitialListener onAdInterstitialListener;


    /**
     * Only calls super. Ads and the rating check start in initAdsService, which needs the
     * subclass's layout to be set first.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    protected void initAdsService() {

        // Later branching in onResume, onPause and showInterstitialAds uses this value; until now
        // it holds "1".
        adsType = getString(R.string.typeAds);

        if (adsType.equalsIgnoreCase("1")) {
            // adsBox is cleared before the banner is added, so repeated calls replace the banner
            // rather than adding another.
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
            // The banner appears only once its request is received; the interstitial is only
            // requested here and shown later on demand.
            showRevMobBanner();
            //type fullScreen
            revMobInterstitial();

        } else if (adsType.equalsIgnoreCase("3")) {
            StartAppSDK.init(this, getString(R.string.adStartAppID));
            Banner startAppBanner = new Banner(this);
            // Full width, content height, aligned to the top and centred horizontally inside
            // adsBox.
            RelativeLayout.LayoutParams bannerParameters =
                    new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            bannerParameters.addRule(RelativeLayout.CENTER_HORIZONTAL);
            bannerParameters.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            ((ViewGroup) findViewById(R.id.adsBox)).removeAllViews();
            ((ViewGroup) findViewById(R.id.adsBox)).addView(startAppBanner, bannerParameters);
            // No preload is started for type "3". This call releases a listener only if
            // showInterstitialAds stored one before; otherwise it does nothing.
            openActivity();

        }


        // Runs for every adsType, after the ad setup. Integer.parseInt throws
        // NumberFormatException if launchTimes is not a plain integer.
        int launchTime = Integer.parseInt(getString(R.string.launchTimes));

        // Tells the timer about this start before asking whether the dialog is due;
        // shouldShowRateDialog is given the literal 2 and launchTime.
        RateMeDialogTimer.onStart(this);
        if (RateMeDialogTimer.shouldShowRateDialog(this, 2, launchTime))
            //show the custom rate us dialog
            showCustomRateMeDialog();

    }


    /**
     * Calls Rm.init and Rm.cacheBanner with the banner placement. onRmAdReceived passes the same
     * id to showBanner, while onRmAdNotReceived only logs.
     */
    public void showRevMobBanner() {
        Rm.init(this, getString(R.string.adRevMob_App_ID));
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
     * Leaves adsBox unchanged when Rm.isBannerLoaded is false or Rm.getBanner gives null;
     * otherwise it swaps the banner into adsBox. The RmListener.Get callbacks do nothing.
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
     * Forwards resume only for types "1" and "3"; type "2" has nothing to resume here.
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
     * Same type split as onResume, with pause calls instead.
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
     * Destroys only adMob_smart, before super.onDestroy.
     */
    @Override
    protected void onDestroy() {
        if (adMob_smart != null)
            adMob_smart.destroy();
        super.onDestroy();
    }


    /**
     * startAppAd receives the back press first for every type, then the normal handling runs.
     */
    @Override
    public void onBackPressed() {
        if (startAppAd != null)
            startAppAd.onBackPressed();
        super.onBackPressed();
    }

    /**
     * Builds RateMeDialog for this package and the app_name string, with the launcher icon and a
     * share button. It is shown through the platform FragmentManager under the tag
     * "custom-dialog".
     */
    private void showCustomRateMeDialog() {
        new RateMeDialog.Builder(getPackageName(), getString(R.string.app_name))
                // resource id of the icon
                .showAppIcon(R.drawable.ic_launcher)
                .setShowShareButton(true)
                .setOnRatingListener(new OnRatingListener() {
                    @Override
                    public void onRating(RatingAction action, float rate) {
                        // Only ratings at or below 3.5 bring the toast: 3.0 shows it, 4.0 shows
                        // nothing. The action argument is not used.
                        if (rate <= 3.5)
                            Toast.makeText(BaseMainActivity.this, getString(R.string.rateAppThankyou), Toast.LENGTH_LONG).show();
                    }

                    // @Override shows that OnRatingListener declares the Parcelable methods. This
                    // listener has no fields, so it reports 0 here and writes nothing to the
                    // parcel.
                    @Override
                    public int describeContents() {
                        return 0;
                    }

                    @Override
                    public void writeToParcel(Parcel dest, int flags) {

                    }
                })
                .build()
                .show(getFragmentManager(), "custom-dialog");
    }


    /**
     * The listener is stored before branching because each path hands control back through
     * openActivity. A second call before the first finishes overwrites the stored listener, so the
     * earlier one gets no onNext.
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
     * Does nothing until a listener is stored. The listener is cleared before onNext, so each
     * request goes on once.
     */
    private void openActivity() {
        // Clearing the field before onNext lets onNext store a new listener through
        // showInterstitialAds without that listener being erased afterwards.
        OnAdInterstitialListener listener = onAdInterstitialListener;
        onAdInterstitialListener = null;
        if (listener != null)
            listener.onNext();
    }

    //fullScreenAds
    void adMobFullScreen() {
        // A new InterstitialAd is built and loading starts on each call; the old object is
        // dropped.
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
                // A shown ad is used up, so the next one is loaded.
                adMobFullScreen();
                // The reload above starts first, so the next ad is already loading when the caller
                // continues.
                openActivity();

            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                // A failed preload calls onNext only if a listener is still stored.
                openActivity();


            }
        });
    }

    /**
     * A null field or an ad still loading goes straight to openActivity. A shown ad defers onNext
     * to onAdClosed.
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
        // Calls Rm.init itself before Rm.cacheInterstitial for the interstitial placement.
        Rm.init(this, getString(R.string.adRevMob_App_ID));
        Rm.cacheInterstitial(getString(R.string.adRevMobId_Interstitial), new RmListener.Cache() {

            @Override
            public void onRmAdReceived() {
                Log.i("Revmob", "Interstitial Ready to be Displayed");
            }

            @Override
            public void onRmAdNotReceived(String error) {
                // A miss releases a waiting listener. Right after initAdsService none is stored,
                // so nothing happens.
                openActivity();
                Log.i("Revmob", "Interstitial NotReceived with error: " + error);
            }

        });
    }

    /***
     * show RevMob Interstitial
     */
    public void showRevMobInterstitial() {
        String placeId = getString(R.string.adRevMobId_Interstitial);
        // Only a placement reported as loaded is shown; otherwise openActivity runs at once.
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
                    // Failure and dismissal both continue the flow; the cleared listener keeps
                    // onNext to a single call.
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
        if (startAppAd == null) {
            openActivity();
        }
        // Nothing loads an ad earlier in this class; only adHidden and adNotDisplayed continue the
        // flow.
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
