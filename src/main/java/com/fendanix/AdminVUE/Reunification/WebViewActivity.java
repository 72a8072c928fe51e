/*
 * Shows a web page inside the app, loading the URL passed under the "WhichOption" extra with
 * JavaScript and DOM storage on. MyWebViewClient keeps links on the start page's host inside the
 * WebView and hands every other link to an external app. The Done bar closes the screen.
 */
package com.fendanix.AdminVUE.Reunification;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.fendanix.AdminVUE.R;

public class WebViewActivity extends Activity
{
    String urlstring;
    RelativeLayout rl_Done;
    WebView wv_WebView;
    Bundle bundle;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.reun_webview);
        bundle = getIntent().getExtras();
        urlstring = bundle.getString("WhichOption", "");
        rl_Done = (RelativeLayout) findViewById(R.id.rl_Done);
        wv_WebView = (WebView) findViewById(R.id.wv_Webview);
        wv_WebView.getSettings().setJavaScriptEnabled(true);
        wv_WebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        wv_WebView.getSettings().setDatabaseEnabled(true);
        wv_WebView.getSettings().setDomStorageEnabled(true);
        wv_WebView.getSettings().setAllowContentAccess(true);
        // Installing this client is what sends each link tap through the host check below.
        wv_WebView.setWebViewClient(new MyWebViewClient());
        wv_WebView.loadUrl(urlstring);

        rl_Done.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                finish();
            }
        });
    }

    private class MyWebViewClient extends WebViewClient
    {

        /**
         * Returning false lets the WebView load the link itself; true means the link was handled
         * here. Hosts are compared as exact strings, so a subdomain of the start host counts as a
         * different host, and a link with no host, such as mailto:, is sent to an external app.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            // Links on the same host as the start page stay in the WebView
            String startHost = Uri.parse(urlstring).getHost();
            if (startHost != null && startHost.equals(Uri.parse(url).getHost()))
            {
                return false;
            }
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            try
            {
                startActivity(intent);
            }
            catch (ActivityNotFoundException e)
            {
                // No installed app can open this link; stay on the current page.
            }

            return true;
        }
    }
}
