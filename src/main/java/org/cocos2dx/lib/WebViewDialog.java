/*
 * Shows one web page in a full-screen translucent dialog, with a return button in a bar above it.
 * The constructor only stores the URL. onCreate builds the layout, enables JavaScript, keeps link
 * navigation inside the same WebView and loads the URL. The WebView is created in onCreate, so
 * onStart and onStop depend on onCreate having run first.
 */
package org.cocos2dx.lib;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;

public class WebViewDialog extends Dialog {
    private WebView mWebView;
    /**
     * Set once in the constructor and read only when onCreate loads the page; it is never checked
     * for null.
     */
    private final String mUrl;

    public WebViewDialog(Context context, String url) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        Log.d("info","begin WebViewDialog::WebViewDialog");
        mUrl = url;
        Log.d("info","end WebViewDialog::WebViewDialog");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("info","begin WebViewDialog::onCreate");

        // semi-transparent black background
        getWindow().setBackgroundDrawable(new ColorDrawable(0x80000000));

        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        LinearLayout horzLayout1 = new LinearLayout(getContext());
        horzLayout1.setOrientation(LinearLayout.HORIZONTAL);
        horzLayout1.setBackgroundColor(0xff123112);
        LinearLayout.LayoutParams horzLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Added before the WebView, so the button bar stays at the top of the vertical layout.
        layout.addView(horzLayout1, horzLayoutParams);

        Button retBtn = new Button(getContext());
        LinearLayout.LayoutParams retBtnParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        retBtn.setText("返回");
        horzLayout1.addView(retBtn, retBtnParams);
        retBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing the dialog triggers onStop, which pauses the page.
                dismiss();
            }
        });

        mWebView = new WebView(getContext());
        // A MATCH_PARENT height placed after the wrap-content bar makes the WebView take the space
        // left below the bar.
        LinearLayout.LayoutParams webViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layout.addView(mWebView, webViewParams);

        setContentView(layout, layoutParams);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true marks the navigation as handled. Loading the URL here keeps
                // followed links in this dialog and stops them going to another app.
                view.loadUrl(url);
                return true;
            }
        });

        Log.d("info","before loadUrl WebViewDialog::onCreate");

        // Any exception from loading is printed and swallowed, so the dialog still shows with the
        // bar and an empty WebView.
        try {
            mWebView.loadUrl(mUrl);
        }catch (Exception ex){
            ex.printStackTrace();
        }


        Log.d("info","end WebViewDialog::onCreate");
    }

    // The page is paused while the dialog is dismissed and resumed when it shows again.
    @Override
    protected void onStart() {
        super.onStart();
        mWebView.onResume();
    }

    @Override
    protected void onStop() {
        // The page is paused before the dialog's own stop handling runs.
        mWebView.onPause();
        super.onStop();
    }
}
