/*
 * Hosts a web page in a WebView with script, DOM storage and zoom turned on, and with a script
 * bridge named demo. onCreateView finds the WebView and sets the start address. Then initWebView
 * sets up the settings, the clients and the back-key handler, and loads the page. Links with app
 * schemes are handed to other apps, other links stay in this WebView, and back steps through its
 * history before leaving the fragment.
 */
package com.evroza.pdfmj.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.evroza.pdfmj.R;

import java.util.HashMap;
import java.util.Map;

public class BookWebFragment extends Fragment {
    public WebView webView;
    public String url;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_new_web, container, false);
        initViews(rootView);
        // initWebView reads this field, so it has to be set first.
        url = "https://link.zhangwen.cn/link?code=763913";
        initWebView();
        return rootView;
    }


    public final void initWebView() {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.requestFocus();

        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.getSettings().setSupportZoom(true);
        // Page script reaches JsBridge under the name demo, so it can call showToast.
        webView.addJavascriptInterface(new JsBridge(getActivity()), "demo");

        // On KitKat and later, images load with the page. On older releases they are held back and
        // turned on in onPageFinished, so the text shows first.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.getSettings().setLoadsImagesAutomatically(true);
        } else {
            webView.getSettings().setLoadsImagesAutomatically(false);
        }

        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {


            }

        });

        webView.loadUrl(url);


        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Only the older-release case reaches here with images off; turning them on lets
                // the finished page fetch them.
                if (!webView.getSettings().getLoadsImagesAutomatically()) {
                    webView.getSettings().setLoadsImagesAutomatically(true);
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                Toast.makeText(getActivity(), "", Toast.LENGTH_LONG);
                // Cancelling stops the load of a page whose certificate check failed.
                handler.cancel();
            }


            // Example: a tel: link is opened through ACTION_VIEW by an app that handles it, and
            // the method returns true. If no app takes the intent, startActivity throws and false
            // lets the WebView handle the link itself.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url == null) {
                    return false;
                }
                try {
                    if (url.startsWith("weixin://") || url.startsWith("alipays://")
                            || url.startsWith("mailto:") || url.startsWith("tel:")) {
                        //应用内跳转
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                        return true;
                    }
                } catch (Exception e) {
                    return false;
                }
                // Other links load in this same WebView, so they stay in its back history.
                webView.loadUrl(url);
                return true;
            }
        });

        Map<String, String> extraHeaders = new HashMap<String, String>();
        extraHeaders.put("Referer", "http://www.baidu.com");
        // This load sends a Referer header with the request.
        webView.loadUrl(url, extraHeaders);

        //返回上一层
        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Back moves through the WebView history first, once per press: only the key down
                // goes back. On the first page, returning false passes the key on to the activity.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN
                        && webView.canGoBack()) {
                    webView.goBack(); // goBack()表示返回WebView的上一页面
                    return true;
                }
                return false;
            }
        });

    }

    /**
     * Holds the activity context taken when initWebView ran. Its methods are called from page
     * script.
     */
    public class JsBridge {
        public Context context;

        public JsBridge(Context context) {
            this.context = context;
        }


        @JavascriptInterface
        public void showToast(final String message) {
            // Calls the page's init function before showing the message from script. Script calls
            // arrive on the bridge's own thread, so both run on the main thread.
            webView.post(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl("javascript:init('abc')");
                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                }
            });
    }
    }

    public final void initViews(View rootView) {
        // Must run before initWebView, which uses webView.
        webView = rootView.findViewById(R.id.WVH5);
    }
}
