/*
 * Shows one fixed site page, chosen by the TYPE extra, with JavaScript enabled. onCreate maps
 * About Us, Terms and Condition and Privacy Policy each to a title and a URL. CV sets the title
 * only and loads nothing. MyWebViewClient shows a progress dialog while a page loads.
 */
package ls.tcsjobseeker.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import ls.tcsjobseeker.R;
import ls.tcsjobseeker.utility.Utils;

public class WebViewActivity extends Activity implements View.OnClickListener {
    private ImageView ivBack;
    private TextView tvTitle;
    private WebView wvWebView;

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.actvity_web_view);
        ivBack = findViewById(R.id.ivBack);
        tvTitle = findViewById(R.id.tvTitle);
        ivBack.setOnClickListener(this);
        wvWebView = findViewById(R.id.wvWebView);
        // Precondition: the starting intent must carry extras with TYPE set.
        String type = getIntent().getExtras().getString("TYPE");
        wvWebView.getSettings().setJavaScriptEnabled(true);
        // The client is attached before loadUrl, so the first page load already shows the progress
        // dialog.
        wvWebView.setWebViewClient(new MyWebViewClient());
        if (type.equals("About Us")) {
            tvTitle.setText(type);
            wvWebView.loadUrl("https://www.jobsite.example/about_us");
        } else if (type.equals("Terms and Condition")) {
            tvTitle.setText(type);
            wvWebView.loadUrl("https://www.jobsite.example/terms_and_condition");
        } else if (type.equals("Privacy Policy")) {
            tvTitle.setText(type);
            wvWebView.loadUrl("https://www.jobsite.example/privacy_policy");
        } else if (type.equals("CV")) {
            tvTitle.setText(type);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivBack:
                finish();
                break;
        }
    }

    private class MyWebViewClient extends WebViewClient {
        /**
         * Built once, when onCreate creates this client, and reused across page loads. It is shown
         * on each page start and dismissed on each finish.
         */
        final ProgressDialog pDialog = Utils.progressDialog(WebViewActivity.this);

        @Override
        public void onPageStarted(final WebView view, final String url, final Bitmap favicon) {
            pDialog.show();
        }

        @Override
        public void onPageFinished(final WebView view, final String url) {
            pDialog.dismiss();
        }

        // Block navigation away from the loaded page
        @Override
        public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
            return true;
        }
    }

}
