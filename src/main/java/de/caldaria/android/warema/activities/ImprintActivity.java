/*
 * Shows the imprint as HTML in a WebView, filling in the version and the time of the last stored
 * update, with text scaled to the app's font size. The WebView stays hidden until the page has
 * finished loading. Menu and back navigation leave this screen.
 */
package de.caldaria.android.warema.activities;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import de.caldaria.android.warema.R;
import de.caldaria.android.warema.helper.DisplayMetricsHelper;
import de.caldaria.android.warema.helper.FontHelper;
import de.caldaria.android.warema.helper.Hodgepodge;
import de.caldaria.android.warema.support.AppConfig;

import java.util.Date;

/**
 * Diese Activity dient der Darstellung des Projektimpressums.
 */
public class ImprintActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {

        Long lastupdate;
        String lastUpdateForImprintString = "";

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_imprint_layout);

        ((TextView)findViewById(R.id.header_title)).setText(R.string.imprint);
        WebView imprintWebView = findViewById(R.id.imprint_web_view);
        imprintWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        // A value of 0 leaves the last-update placeholder empty; any other value is formatted as a
        // timestamp.
        lastupdate = Hodgepodge.getLongPreference(getBaseContext(), LASTUPDATE);
        if(lastupdate != 0) {
            Date lastupdateDate = new Date(lastupdate);
            lastUpdateForImprintString = Hodgepodge.getCurrentTimeStamp(lastupdateDate);
        }

        // Only the first three characters of the version name are shown, e.g. "1.3.3" becomes
        // "1.3", so the name needs at least three characters.
        imprintWebView.loadData(getString(R.string.imprint_content).replace("#version#", AppConfig.VERSION_NAME.substring(0, 3)).replace("#lastUpdate#", lastUpdateForImprintString), "text/html", null);
        imprintWebView.setVisibility(View.INVISIBLE);
        imprintWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                view.setVisibility(View.VISIBLE);
            }
        });

        // The default font size is the app's base font size times the downscale factor, converted
        // from pixels to dp with the screen density.
        float downscale = FontHelper.getDownScale(ImprintActivity.this, AppConfig.bigDeviceFontDownscaleFactor, 3.0f);
        float helpFontSize = (1.0f * downscale * FontHelper.getFontBase(ImprintActivity.this));


        // A transparent background lets the layout behind the WebView show through.
        imprintWebView.setBackgroundColor(0x00000000);
        imprintWebView.getSettings().setDefaultFontSize(DisplayMetricsHelper.pxToDp(displayMetrics.density, (int) helpFontSize));

        imprintWebView.setVisibility(View.INVISIBLE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item except a_More closes the imprint first; the base handling still runs, so
        // settings or help can start.
        if(item.getItemId() != R.id.a_More){
        finish();
        }
        super.onOptionsItemSelected(item);
        return true;
    }

    @Override
    public void onBackPressed() {
        backToMainMenu();
        finish();
    }
}
