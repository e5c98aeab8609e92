/*
 * Checks under Robolectric the WebView that MainActivity sets up: the clients installed and the
 * URL loaded at start, and the routing of clicked links to the native browser, the in-app browser,
 * an outside activity or the WebView itself. It also checks the loading spinner calls, the offline
 * error and the cookie flush on pause. Each test builds a fresh activity and takes the WebView
 * client that was installed on it. pageCallAfter drives a navigation and returns the last
 * JavaScript the page was asked to run.
 */
package fr.pritevo.mobile.moncompte;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.RoboCookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * A portal page: it stays in the WebView, and with a page parameter it goes to the in-app
     * browser.
     */
    private static final String APP_PAGE = "https://portail.example.fr/wps/portal/applimobile";

    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private WebView webView;
    private WebViewClient client;

    @Before
    public void start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        webView = (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        client = shadowOf(webView).getWebViewClient();
    }

    /**
     * Asserts whether the client takes over the URL, then idles the main looper so that scripts
     * posted to it are evaluated before the last one is read.
     */
    private String pageCallAfter(String url, boolean overridden) {
        assertEquals(overridden, client.shouldOverrideUrlLoading(webView, url));
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(webView).getLastEvaluatedJavascript();
    }

    @Test
    public void startInstallsTheAppsClientsAndLoadsTheLaunchUrl() {
        assertSame(activity.getCnafSystemWebChromeClient(), shadowOf(webView).getWebChromeClient());
        assertSame(CnafCordovaActivity.class, client.getClass().getEnclosingClass());
        // The launch URL is the first page loaded.
        assertEquals("https://localhost/index.html", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void linksAreRouted() {
        // Outside links get origine=app and are handed to openInNativeBrowser with quotes and
        // backslashes escaped, so a"b\c becomes a\"b\\c in the script.
        assertTrue(pageCallAfter("https://example.org/a\"b\\c", true)
                .endsWith("openInNativeBrowser(\"https://example.org/a\\\"b\\\\c?origine=app\");"));
        // origine=app is joined with & here because the URL already has a query.
        assertTrue(pageCallAfter(APP_PAGE + "?page=applimobileTeleprocedure", true)
                .endsWith("openInInAppBrowser(\"" + APP_PAGE + "?page=applimobileTeleprocedure&origine=app\");"));

        // The end of a France Identité authentication leaves the app as an ACTION_VIEW intent
        // carrying the same URL, unchanged.
        String endOfAuthentication = "https://app.france-identite.gouv.fr/usager/pages-simples/endAuth-FI/?t=1";
        pageCallAfter(endOfAuthentication, true);
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(Uri.parse(endOfAuthentication), browser.getData());

        // an identity provider is known by its host, not by a link that names it
        String outsidePage = "https://example.org/?retour=https://idp.impots.gouv.fr/";
        assertTrue(pageCallAfter(outsidePage, true).endsWith("openInNativeBrowser(\"" + outsidePage + "&origine=app\");"));

        // Cordova keeps the app's pages (config.xml), identity providers and about:blank in the WebView
        pageCallAfter(APP_PAGE, false);
        pageCallAfter("https://idp.impots.gouv.fr/login", false);
        pageCallAfter("about:blank", false);
    }

    @Test
    public void navigationShowsTheSpinnerAndAFinishedPageHidesIt() {
        // A navigation kept in the WebView still tells the page to show its spinner.
        assertTrue(pageCallAfter(APP_PAGE, false).contains("showPageLoadingSpinner()"));
        client.onPageFinished(webView, APP_PAGE);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(webView).getLastEvaluatedJavascript().contains("hidePageLoadingSpinner()"));
    }

    @Test
    public void offlineNavigationIsStoppedWithAConnectionError() {
        // With no active network info, the client treats the device as offline.
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        // Offline, the navigation is taken over, the spinner is hidden and erreurConnexion() is
        // the last call.
        String js = pageCallAfter(APP_PAGE, true);
        assertTrue(js.contains("hidePageLoadingSpinner()"));
        assertTrue(js.endsWith("erreurConnexion();"));
    }

    @Test
    @Config(shadows = FlushCountingCookieManager.class)
    public void pauseFlushesCookies() {
        // Pausing must flush the cookie store exactly once.
        controller.pause();
        assertEquals(1, FlushCountingCookieManager.flushes);
    }

    /** Counts the flushes, which Robolectric's cookie manager ignores. */
    @Implements(CookieManager.class)
    public static class FlushCountingCookieManager {
        /**
         * Static, so the shadow and the test share it. Only this test installs the shadow.
         */
        static int flushes;
        /**
         * getInstance always hands out this single object, whose flush counts calls.
         */
        private static final CookieManager INSTANCE = new RoboCookieManager() {
            @Override
            public void flush() {
                flushes++;
            }
        };

        @Implementation
        protected static CookieManager getInstance() {
            return INSTANCE;
        }
    }
}
