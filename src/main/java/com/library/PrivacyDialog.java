/*
 * Builds and shows a modal dialog that loads the bundled agreement page into a WebView and waits
 * for the user to tap the agree button. The tap notifies the optional listener, closes the dialog,
 * and records acceptance through Privacy so that later checks of isPrivacyAgreed return true.
 */
package com.library;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;

public class PrivacyDialog {

    public interface OnPrivacyListenter {
        void OnPrivacyReadOkayListener();
    }

    public static void onShowPrivacy(final Context mContect, final OnPrivacyListenter mListenter) {
        final Dialog dialog = new Dialog(mContect);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.customdialog);
        // Not cancelable, so the back key and touches outside cannot dismiss it, and the agree
        // button is the only way to close it.
        dialog.setCancelable(false);
        WebView mWebView = dialog.findViewById(R.id.webView);
        // The minimal initial scale, together with overview mode and a wide viewport, lets the
        // page open zoomed out to the screen width; built-in zoom lets the user enlarge it.
        mWebView.setInitialScale(1);
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setBuiltInZoomControls(true);
        mWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        mWebView.setScrollbarFadingEnabled(false);
        mWebView.loadUrl("file:///android_asset/agreement_app.html");
        Button mBoxAgree= dialog.findViewById(R.id.boxAgree);
        mBoxAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before the dialog closes and before acceptance is saved, so a
                // call to isPrivacyAgreed made inside it still returns false.
                if (mListenter != null) mListenter.OnPrivacyReadOkayListener();
                dialog.cancel();
                Privacy.saveInPreferences(mContect);
            }
        });
        dialog.show();
    }
}
