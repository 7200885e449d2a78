// Stand-in for RevMob's SDK (the SDK is not rebuilt here): no ad is ever cached; each cache
// request is answered with onRmAdNotReceived, posted on the main looper.
package rm.com.android.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * No ad ever exists here: load checks give false, getBanner gives null, and showInterstitial
 * answers onRmAdFailed later, posted on the main looper.
 */
public final class Rm {

    private static final String NO_AD = "no ad";

    public static void init(Activity activity, String appId) {
    }

    public static void cacheInterstitial(String placeId, RmListener.Cache listener) {
        notReceived(listener);
    }

    public static boolean isInterstitialLoaded(String placeId) {
        return false;
    }

    public static void showInterstitial(Activity activity, String placeId, final RmListener.Show listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onRmAdFailed(NO_AD);
            }
        });
    }

    public static void cacheBanner(String placeId, RmListener.Cache listener) {
        notReceived(listener);
    }

    public static boolean isBannerLoaded(String placeId) {
        return false;
    }

    public static View getBanner(Activity activity, String placeId, RmListener.Get listener) {
        return null;
    }

    private static void notReceived(final RmListener.Cache listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onRmAdNotReceived(NO_AD);
            }
        });
    }
}
