// Stand-in for AdvancedWebView (im.delight.android.webview), which no registry here serves: a
// WebView written from the project's calls only (Listener, setListener, setDesktopMode). The
// listener hears the page events of a WebViewClient this view installs, and its downloads.
package im.delight.android.webview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.webkit.URLUtil;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class AdvancedWebView extends WebView {

    public interface Listener {
        void onPageStarted(String url, Bitmap favicon);

        void onPageFinished(String url);

        void onPageError(int errorCode, String description, String failingUrl);

        void onDownloadRequested(String url, String suggestedFilename, String mimeType,
                                 long contentLength, String contentDisposition, String userAgent);

        /**
         * Nothing in this stub ever calls this, unlike the real view, which reports here a link to
         * a host outside its permitted hostnames.
         */
        void onExternalPageRequest(String url);
    }

    private static final String DESKTOP_USER_AGENT = "Mozilla/5.0 (X11; Linux x86_64) "
            + "AppleWebKit/537.36 (KHTML, like Gecko) Chrome/120.0.0.0 Safari/537.36";

    private String defaultUserAgent;
    private Listener listener;

    public AdvancedWebView(Context context) {
        super(context);
        init();
    }

    public AdvancedWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        defaultUserAgent = getSettings().getUserAgentString();
    }

    /**
     * Sends this view's page events, and its download requests, to listener. The activity serves
     * the real view's file chooser, which nothing here opens.
     */
    public void setListener(Activity activity, Listener listener) {
        this.listener = listener;
        // In this stub, a client set later with setWebViewClient replaces this one and the
        // listener hears no more page events. The real view overrides setWebViewClient and keeps
        // calling its listener.
        setWebViewClient(new ForwardingClient());
        setDownloadListener((url, userAgent, contentDisposition, mimeType, contentLength) -> {
            if (this.listener != null) {
                String fileName = URLUtil.guessFileName(url, contentDisposition, mimeType);
                this.listener.onDownloadRequested(url, fileName, mimeType, contentLength,
                        contentDisposition, userAgent);
            }
        });
    }

    /** Switches between the user agent the view started with and a desktop browser's one. */
    public void setDesktopMode(boolean enabled) {
        getSettings().setUserAgentString(enabled ? DESKTOP_USER_AGENT : defaultUserAgent);
        getSettings().setUseWideViewPort(enabled);
        getSettings().setLoadWithOverviewMode(enabled);
    }

    private final class ForwardingClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            if (listener != null) {
                listener.onPageStarted(url, favicon);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if (listener != null) {
                listener.onPageFinished(url);
            }
        }

        @Override
        @SuppressWarnings("deprecation")
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            if (listener != null) {
                listener.onPageError(errorCode, description, failingUrl);
            }
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            if (listener != null) {
                String description = error.getDescription() == null ? "" : error.getDescription().toString();
                String url = request.getUrl() == null ? null : request.getUrl().toString();
                listener.onPageError(error.getErrorCode(), description, url);
            }
        }
    }
}
