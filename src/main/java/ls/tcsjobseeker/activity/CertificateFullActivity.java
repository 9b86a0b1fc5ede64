/*
 * Shows one certificate file from the portal's certificates folder. When the "type" extra is
 * "image", Picasso loads the file named by the "Data" extra into an ImageView. Otherwise the image
 * is hidden and the file opens in a WebView. The back arrow only closes the screen.
 */
package ls.tcsjobseeker.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import ls.tcsjobseeker.R;

public class CertificateFullActivity extends Activity implements View.OnClickListener {
    ImageView ivBack, ivPreview;
    WebView wvCertificate;
    Context context;
    String img="";
    String type="";
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_certificate_full);
        context=this;
        ivPreview=findViewById(R.id.ivPreview);
        wvCertificate=findViewById(R.id.wvCertificate);
        ivBack=findViewById(R.id.ivBack);
        ivBack.setOnClickListener(this);
        WebSettings webSettings = wvCertificate.getSettings();
        // A plain WebViewClient keeps page loads and redirects inside this WebView instead of
        // handing them to a browser app, and JavaScript is enabled for the pages it loads.
        wvCertificate.setWebViewClient(new WebViewClient());
        webSettings.setJavaScriptEnabled(true);
        if (getIntent().getExtras() != null) {
            img = getIntent().getStringExtra("Data");
            type = getIntent().getStringExtra("type");
        }
        // Calling equals on the literal copes with a missing "type" extra: a null type goes to the
        // WebView branch.
        if ("image".equals(type)) {
            wvCertificate.setVisibility(View.GONE);
            ivPreview.setVisibility(View.VISIBLE);
            // With no file name, no image is requested. If loading fails, Picasso shows ic_jpg,
            // and fit scales the image to the view's size.
            if (img != null && !img.isEmpty()) {
                Picasso.with(context).load("https://www.jobportal.example/app/webroot/files/certificates/" + img).error(R.drawable.ic_jpg).fit().into(ivPreview);
            }
        }else {
            // Non-image certificates are shown through the Google Docs viewer
            wvCertificate.setVisibility(View.VISIBLE);
            ivPreview.setVisibility(View.GONE);
            // The file name is encoded once for the path, so "my cert.pdf" becomes
            // "my%20cert.pdf". appendQueryParameter then encodes the whole URL again as the "url"
            // value.
            String certificateUrl = "https://www.jobportal.example/app/webroot/files/certificates/" + Uri.encode(img);
            String viewerUrl = Uri.parse("https://drive.google.com/gview").buildUpon()
                    .appendQueryParameter("embedded", "true")
                    .appendQueryParameter("url", certificateUrl)
                    .build()
                    .toString();
            wvCertificate.loadUrl(viewerUrl);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ivBack:
                finish();
                break;
        }
    }
}
