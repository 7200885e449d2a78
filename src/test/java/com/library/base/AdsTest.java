/*
 * The tests check BaseAdsActivity on MainActivity and on Screen, a bare subclass. They cover
 * placing the banner, loading the interstitial in advance, and the callback that lets a screen go
 * on. Private fields are read by reflection, so renaming adMob_interstitial or adListener breaks
 * these tests. Ad loads never succeed here, and `next` counts how often the callback runs. Setting
 * adsType to "3" selects the path whose answer arrives posted on the main looper.
 */
package com.library.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.jalrilio.ringtones.MainActivity;
import com.library.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    /** Another app's screen on BaseAdsActivity. */
    public static class Screen extends BaseAdsActivity {
        /**
         * Screen creates the adsBox container before initAdsService, which puts the banner into
         * it.
         */
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            RelativeLayout adsBox = new RelativeLayout(this);
            adsBox.setId(R.id.adsBox);
            setContentView(adsBox);
            initAdsService();
        }
    }

    /**
     * JUnit makes a new instance for each test, so the count starts at 0 every time.
     */
    private final AtomicInteger next = new AtomicInteger();

    @Test
    public void mainScreenShowsTheBannerAndPreloadsTheInterstitial() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup adsBox = main.findViewById(R.id.adsBox);
        // The banner must be the container's first child.
        assertTrue(adsBox.getChildAt(0) instanceof AdView);
        assertNotNull(ReflectionHelpers.getField(main, "adMob_interstitial"));
    }

    /** The listener that the AdMob stand-in keeps for the SDK's callbacks. */
    private static AdListener preload(Object activity) {
        // This works because the InterstitialAd used in these tests keeps its listener in a field
        // named adListener.
        return ReflectionHelpers.getField(ReflectionHelpers.getField(activity, "adMob_interstitial"), "adListener");
    }

    @Test
    public void mainScreenGoesOnOnceWhenNoInterstitialIsReady() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // No interstitial reports itself loaded, so the callback runs at once.
        main.showInterstitialAds(next::incrementAndGet);
        assertEquals(1, next.get());
        // A later load failure must not run the callback a second time, so the count stays at 1.
        preload(main).onAdFailedToLoad(2);
        assertEquals(1, next.get());
    }

    @Test
    public void mainScreenGoesOnWhenStartAppDisplaysNoAd() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.adsType = "3";
        main.showInterstitialAds(next::incrementAndGet);
        // The "not displayed" answer is posted, so idling delivers it and the callback runs.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, next.get());
    }

    @Test
    public void anotherScreenGoesOnWhenNoInterstitialIsReady() {
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        assertTrue(((ViewGroup) screen.findViewById(R.id.adsBox)).getChildAt(0) instanceof AdView);
        screen.showInterstitialAds(next::incrementAndGet);
        assertEquals(1, next.get());
    }

    @Test
    public void anotherScreenLoadsTheNextInterstitialWhenOneCloses() {
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        Object shown = ReflectionHelpers.getField(screen, "adMob_interstitial");
        // Closing an interstitial must put a new InterstitialAd object in the field.
        preload(screen).onAdClosed();
        assertNotSame(shown, ReflectionHelpers.getField(screen, "adMob_interstitial"));
    }

    @Test
    public void anotherScreenShowsTheStartAppInterstitial() {
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        screen.adsType = "3";
        screen.showInterstitialAds(next::incrementAndGet);
        // The answer is still waiting in the looper, so nothing has run yet.
        assertEquals(0, next.get()); // waits for StartApp's answer
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, next.get());
    }
}
