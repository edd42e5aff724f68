/*
 * Shows a web view that loads the address passed in the starting intent's "supportUrl" extra, and
 * closes the screen when the close button is tapped.
 */
package com.dalnono.common;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.dalnono.androidtablet.R;

/**
 * Activity for showing web contents
 */
public class WebPopupActivity extends ScanEnabledActivity implements View.OnClickListener
{
    /** The close button. */
    LinearLayout closeButton;

    /** The support web view. */
    WebView supportWebView;

    /** The support url. */
    private String supportURL = "";

    /*
     * (non-Javadoc)
     * 
     * @see com.dalnono.common.ScanEnabledActivity#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);

        Bundle bndl = this.getIntent().getExtras();
        // When the key is absent, supportURL keeps its initial value and that value is loaded
        // instead.
        if (bndl.containsKey("supportUrl"))
        {
            supportURL = bndl.getString("supportUrl");
        }
        // Must run after setContentView, so the views can be found, and after supportURL is read,
        // because the page is loaded straight away.
        initLayout();
    }

    /**
     * Inits the layout.
     */
    private void initLayout()
    {

        closeButton = (LinearLayout)findViewById(R.id.lin_button_close);
        closeButton.setOnClickListener(this);
        supportWebView = (WebView)findViewById(R.id.wv_support);
        supportWebView.loadUrl(supportURL);
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v)
    {
        // Clicks from any other view are ignored.
        if (v.getId() == R.id.lin_button_close)
        {
            this.finish();
        }
    }
}
