// Stand-in for RevMob's banner view (the SDK is not rebuilt here): an empty view.
package rm.com.android.sdk.ads.banner;

import android.content.Context;
import android.view.View;

public class RMBannerView extends View {

    public RMBannerView(Context context) {
        super(context);
    }
}
