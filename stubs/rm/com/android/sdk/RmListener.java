// Stand-in for RevMob's listeners (the SDK is not rebuilt here).
package rm.com.android.sdk;

/**
 * Callbacks for caching, showing and getting ads.
 */
public interface RmListener {

    interface Cache {
        void onRmAdReceived();

        void onRmAdNotReceived(String error);
    }

    interface Show {
        void onRmAdClicked();

        void onRmAdDisplayed();

        void onRmAdFailed(String error);

        void onRmAdDismissed();
    }

    interface Get {
        void onRmAdClicked();

        void onRmAdDismissed();

        void onRmAdDisplayed();

        void onRmAdFailed(String error);
    }
}
