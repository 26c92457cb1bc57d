/*
 * Shows a report preview in a WebView. onCreate builds the session store, and init then reads the
 * report id from the intent, shows a please-wait dialog, builds the preview address from the
 * session token and the id, and loads it. The dialog is dismissed when a page finishes loading.
 * Links on the same https host load in place; other links are handed to another app through
 * ACTION_VIEW.
 */
package com.dalvanix.report;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.data.PreferencesStore;

import butterknife.BindString;
import butterknife.BindView;

import com.dalvanix.R;
import com.dalvanix.base.BaseToolbarActivity;
import com.dalvanix.core.utils.MessageUtils;

public class ReportsViewActivity extends BaseToolbarActivity {

    /**
     * ReportsFragment puts the report id under this key.
     */
    public static String EXTRA_REPORT_ID = "reportId";

    @BindString(R.string.please_wait)
    String pleaseWait;
    @BindString(R.string.title_report)
    String title;
    @BindView(R.id.wvWebView)
    WebView webView;

    private PreferencesStore userSession;

    /**
     * The dialog is shown as soon as it is created and stays up until onPageFinished.
     */
    private ProgressDialog createProgressDialog() {
        ProgressDialog dialog = new ProgressDialog(this);
        dialog.setMessage(pleaseWait);
        dialog.show();
        return dialog;
    }

    /**
     * Returns an empty string when the intent carries no report id.
     */
    private String getReportIdExtra() {
        String id = "";
        Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null && intent.getExtras().containsKey(EXTRA_REPORT_ID)) {
            id = intent.getExtras().getString(EXTRA_REPORT_ID);
        }
        return id;
    }

    /**
     * Needs userSession to be set, since the address below uses its token.
     */
    private void init() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_nav_back);
        setToolbarTitle(title);

        String reportId = getReportIdExtra();

        ProgressDialog pd = createProgressDialog();

        String requestUrl = "https://api.reports.example/user_reports/preview?token="
                + userSession.getToken()
                + "&id="
                + reportId;

        MessageUtils.logMessage("report preview id=" + reportId);

        // The host is taken once from the preview address and is used by every later link check.
        String reportHost = Uri.parse(requestUrl).getHost();

        webView.getSettings().setJavaScriptEnabled(true);

        webView.setWebViewClient( new WebViewClient() {
                    @Override
                    public void onPageFinished(WebView view, String url) {
                        if(pd != null && pd.isShowing()){
                            pd.dismiss();
                        }
                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        Uri uri = Uri.parse(url);
                        if ("https".equalsIgnoreCase(uri.getScheme())
                                && reportHost != null
                                && reportHost.equalsIgnoreCase(uri.getHost())) {
                            view.loadUrl(url);
                        } else {
                            try {
                                ReportsViewActivity.this.startActivity(new Intent(Intent.ACTION_VIEW, uri));
                            } catch (ActivityNotFoundException ignored) {
                            }
                        }
                        return true;
                    }
            }
        );
        webView.loadUrl(requestUrl);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_reports_view;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be built before init, which reads the token from it.
        userSession = new PreferencesStore();
        init();
    }
}
