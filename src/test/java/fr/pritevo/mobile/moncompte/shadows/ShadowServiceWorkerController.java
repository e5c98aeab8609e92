/*
 * Gives Robolectric tests a ServiceWorkerController. getInstance always returns the same object,
 * which has null settings and drops any client it is given.
 */
package fr.pritevo.mobile.moncompte.shadows;

import android.webkit.ServiceWorkerClient;
import android.webkit.ServiceWorkerController;
import android.webkit.ServiceWorkerWebSettings;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host stand-in: Robolectric has no ServiceWorkerController, which Cordova's SystemWebViewClient
 * takes to serve the app's pages to service workers. This one takes the client and drops it:
 * Robolectric runs no service workers.
 */
@Implements(ServiceWorkerController.class)
public class ShadowServiceWorkerController {
    private static final ServiceWorkerController INSTANCE = new ServiceWorkerController() {
        @Override
        public ServiceWorkerWebSettings getServiceWorkerWebSettings() {
            // Callers get null here, so only code that leaves the settings unused can run against
            // this controller.
            return null;
        }

        // The client is dropped, so no service worker request ever reaches it.
        @Override
        public void setServiceWorkerClient(ServiceWorkerClient client) {
        }
    };

    @Implementation
    protected static ServiceWorkerController getInstance() {
        return INSTANCE;
    }
}
