// Stand-in for StartApp's ad (the SDK is not rebuilt here).
package com.startapp.android.publish.adsCommon;

public class Ad {
}
