/*
 * Used by Robolectric tests in place of the platform's parseResult. An OK result with a data URI
 * gives that one URI, while a cancel, a missing intent or a missing URI gives null.
 */
package fr.pritevo.mobile.moncompte.shadows;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebChromeClient.FileChooserParams;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host stand-in: FileChooserParams.parseResult needs the WebView provider, which Robolectric lacks.
 * Gives the result's data URI on RESULT_OK, else null.
 */
@Implements(FileChooserParams.class)
public class ShadowFileChooserParams {
    @Implementation
    protected static Uri[] parseResult(int resultCode, Intent data) {
        // Any ClipData in the intent is never read here, so a multiple pick gives null unless
        // getData is also set.
        if (resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            return null;
        }
        return new Uri[] { data.getData() };
    }
}
