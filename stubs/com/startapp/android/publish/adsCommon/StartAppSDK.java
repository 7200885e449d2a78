// Stand-in for StartApp's SDK entry point (the SDK is not rebuilt here).
package com.startapp.android.publish.adsCommon;

import android.content.Context;

public final class StartAppSDK {

    public static void init(Context context, String appId) {
    }
}
