/*
 * Shows either a web page or an HTML string in a WebView under a title bar. The start helper sets
 * type 1 with a URL, and startWithContent sets type 2 with raw content, a MIME type and an
 * encoding. onCreate reads these extras and loads the page accordingly. It also enables
 * JavaScript, DOM storage and the app cache, and sets up an optional feedback button.
 * WebViewActivityClient and WebViewChromeClient receive the page events.
 */
package com.cyvolio.timealbum.ui.mine;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.ui.TABaseActivity;
import com.cyvolio.timealbum.ui.view.TitleBarView;

@SuppressLint("SetJavaScriptEnabled")
public class WebViewActivity extends TABaseActivity {

    /**
     * Extra keys read by onCreate. The start helpers also use the plain keys "type" and
     * "showrefresh", and startWithContent uses its own content keys.
     */
    public static final String EXTRA_URL = "url";

    public static final String EXTRA_TITLE = "title";

    /**
     * Neither start helper puts this extra, so for them onCreate falls back to true.
     */
    public static final String EXTRA_HAS_REFRESH_BUTTON = "has_refresh_button";

    private WebView webView;

    TextView titleTextView;

    private TitleBarView titleBar;

    private String url = null;

    String title = null;

    /**
     * When false, the right button is hidden whatever showrefresh says.
     */
    private Boolean hasRefreshButton = true;

    /**
     * 1 loads url and 2 loads inline content; any other value loads nothing.
     */
    private int type = 0;

    private WebViewClient webViewClient = new WebViewActivityClient( this );
    WebChromeClient webChromeClient = new WebViewChromeClient( this );


    public static void start( Context c, String url, String title, boolean showRefresh ) {
        Intent intent = new Intent( c, WebViewActivity.class );
        intent.putExtra( "type", 1 );
        intent.putExtra( EXTRA_URL, url );
        intent.putExtra( EXTRA_TITLE, title );
        intent.putExtra( "showrefresh", showRefresh );
        c.startActivity( intent );
    }

    public static void startWithContent( Context c, String webContent, String minitype, String encoding,
            boolean showRefresh ) {
        Intent intent = new Intent( c, WebViewActivity.class );
        intent.putExtra( "type", 2 );
        intent.putExtra( "webContent", webContent );
        intent.putExtra( "minitype", minitype );
        intent.putExtra( "encoding", encoding );
        intent.putExtra( "showrefresh", showRefresh );
        c.startActivity( intent );
    }

    @Override
    protected void onCreate( Bundle savedInstanceState ) {

        Intent intent = getIntent();
        title = intent.getStringExtra( EXTRA_TITLE );
        hasRefreshButton = intent.getBooleanExtra( EXTRA_HAS_REFRESH_BUTTON, true );

        super.onCreate( savedInstanceState );

        getWindow().setSoftInputMode( WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN );
        setContentView( R.layout.mine_webview_activity );

        webView = (WebView) findViewById( R.id.webView );
        webView.setWebChromeClient( webChromeClient );
        webView.setWebViewClient( webViewClient );
        webView.setScrollBarStyle( View.SCROLLBARS_INSIDE_OVERLAY );

        // A missing type extra defaults to 1, so an intent carrying only a URL extra loads that
        // URL.
        type = intent.getIntExtra( "type", 1 );
        if( type == 1 ) {
            url = intent.getStringExtra( EXTRA_URL );
            webView.loadUrl( url );
        } else if( type == 2 ) {
            String webContent = intent.getStringExtra( "webContent" );
            String minitype = intent.getStringExtra( "minitype" );
            String encoding = intent.getStringExtra( "encoding" );
            // With a null base URL, relative links in the content have no origin to resolve
            // against.
            webView.loadDataWithBaseURL( null, webContent, minitype, encoding, null );
        }

        boolean showrefresh = intent.getBooleanExtra( "showrefresh", true );
        
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled( true );
        webSettings.setDomStorageEnabled( true );
        // The cache size is 8 * 1024 * 1024 = 8,388,608 bytes.
        webSettings.setAppCacheMaxSize( 8 * 1024 * 1024 );
        // getDir returns the app-private folder for the name "cache", which Android creates as
        // app_cache under the app's data directory.
        String appCachePath = getApplicationContext().getDir( "cache", Context.MODE_PRIVATE ).getPath();
        webSettings.setAppCachePath( appCachePath );
        webSettings.setAllowFileAccess( true );
        webSettings.setAppCacheEnabled( true );
        webSettings.setCacheMode( WebSettings.LOAD_DEFAULT );

        titleBar = (TitleBarView) findViewById( R.id.topbar );

        titleTextView = titleBar.getTitleText();
        titleTextView.setText( title );

        // showrefresh only decides visibility. The button is still labelled and wired to feedback
        // even when it is hidden.
        if( hasRefreshButton ) {
            if( showrefresh ) {
                titleBar.getRightButton().setVisibility( View.VISIBLE );
            } else {
                titleBar.getRightButton().setVisibility( View.GONE );
            }
            titleBar.getRightButton().setText( "反馈" );
            titleBar.getRightButton().setBackgroundDrawable( null );
            titleBar.getRightButton().setOnClickListener( new WebViewFeedbackClickListener( this ) );
        } else {
            titleBar.getRightButton().setVisibility( View.GONE );
        }

    }

    public WebView getWebView() {
        return webView;
    }

    public void onPageStarted( String url ) {

    }

    public void onPageFinished( String url ) {

    }

    public void onReceivedError( int errorCode, String description, String failingUrl ) {

    }

    /**
     * Despite its name, this method loads a page. A null argument reloads the URL taken from a
     * type-1 intent, and that URL stays null when inline content was loaded instead.
     */
    public void showLoading( String url ) {
        if( url != null ) {
            webView.loadUrl( url );
        } else {
            webView.loadUrl( this.url );
        }
    }

    /**
     * Calls the inherited showLoading(String, boolean) overload, not the one-argument method
     * above, which loads URLs.
     */
    final void showLoadingDialog() {
        showLoading( getString( R.string.timeline_loading_data ), true );
    }

    final void hideLoadingDialog() {
        this.dismissLoading();
    }

    @Override
    public boolean onKeyDown( int keyCode, KeyEvent event ) {
        // Back first walks the page history. Only when no history is left does the key reach the
        // activity's default handling.
        if( ( keyCode == KeyEvent.KEYCODE_BACK ) && ( webView != null ) && webView.canGoBack() ) {
            webView.goBack();
            return true;
        } else {
            return super.onKeyDown( keyCode, event );
        }
    }

    /**
     * titleTextView is assigned in onCreate, so this must only be called after onCreate has run.
     */
    public void setTitleText( String title ) {
        titleTextView.setText( title );
    }

}
