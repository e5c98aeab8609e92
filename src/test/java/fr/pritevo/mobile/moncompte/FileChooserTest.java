/*
 * Checks under Robolectric how CnafSystemWebChromeClient handles an image file input with capture.
 * It first asks for the camera and image permissions, opens a chooser once they are granted, and
 * then passes the picked files, the camera photo or null back through the page's callback. Each
 * test gets a freshly set-up MainActivity whose package manager knows one camera app. The helpers
 * open the chooser and feed results to the shadow activity, and every answer the page gets is
 * collected in call order.
 */
package fr.pritevo.mobile.moncompte;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_MEDIA_IMAGES;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.webkit.WebChromeClient.FileChooserParams;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;

import fr.pritevo.mobile.moncompte.CnafCordovaActivity.CnafSystemWebChromeClient;

@RunWith(RobolectricTestRunner.class)
public class FileChooserTest {
    /**
     * Two distinct content URIs for the chooser results, so the order of a multiple answer can be
     * checked.
     */
    private static final Uri PICKED = Uri.parse("content://media/1"), OTHER = Uri.parse("content://media/2");

    private MainActivity activity;
    private ShadowActivity shadowActivity;
    private CnafSystemWebChromeClient chromeClient;
    private WebView webView;
    /**
     * Each call of the page's file callback is appended here, and a null entry means the page got
     * no file.
     */
    private final List<Uri[]> answers = new ArrayList<>();

    /** A file input accept="image/*" capture, several files allowed */
    private static final FileChooserParams CAPTURE = new FileChooserParams() {
        public int getMode() { return MODE_OPEN_MULTIPLE; }
        public String[] getAcceptTypes() { return new String[] { "image/*" }; }
        public boolean isCaptureEnabled() { return true; }
        public CharSequence getTitle() { return null; }
        public String getFilenameHint() { return null; }
        public Intent createIntent() { return new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"); }
    };

    @Before
    public void start() {
        // setup() runs create, start and resume, so the WebView and its clients exist before each
        // test.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowActivity = shadowOf(activity);
        chromeClient = activity.getCnafSystemWebChromeClient();
        // The Cordova WebView is taken as the first child of the content view.
        webView = (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera";
        camera.activityInfo.name = "camera.Capture";
        // A resolvable ACTION_IMAGE_CAPTURE activity and the camera feature give the client a
        // camera to offer next to the picker, which cameraOutput later reads.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
    }

    /**
     * Opens the chooser before any permission is granted and checks that the permission dialog is
     * the only thing started. It returns that request so the test can answer it.
     */
    private PermissionsRequest showChooserWithoutPermissions() {
        assertTrue(chromeClient.onShowFileChooser(webView, answers::add, CAPTURE));
        // Robolectric starts the permission dialog, and nothing else yet
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowActivity.getNextStartedActivityForResult().intent.getAction());
        assertNull(shadowActivity.getNextStartedActivityForResult());
        return shadowActivity.getLastRequestedPermission();
    }

    /**
     * Delivers a result for the given started intent and returns the latest answer the page got,
     * so the result must produce an answer.
     */
    private Uri[] answer(Intent chooser, int resultCode, Intent data) {
        shadowActivity.receiveResult(chooser, resultCode, data);
        return answers.get(answers.size() - 1);
    }

    /**
     * Use only once permissions are granted: the first started intent is then the chooser itself.
     */
    private Intent showChooser() {
        chromeClient.onShowFileChooser(webView, answers::add, CAPTURE);
        return shadowActivity.getNextStartedActivityForResult().intent;
    }

    /**
     * The camera intent is the chooser's first initial intent, and its EXTRA_OUTPUT is where the
     * photo will be written.
     */
    private static Uri cameraOutput(Intent chooser) {
        Intent camera = (Intent) chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
        return camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT, Uri.class);
    }

    @Test
    public void grantedPermissionsOpenTheChooserWhoseFilesGoToThePage() {
        PermissionsRequest request = showChooserWithoutPermissions();
        // Capture on an image input asks for exactly CAMERA then READ_MEDIA_IMAGES.
        assertArrayEquals(new String[] { CAMERA, READ_MEDIA_IMAGES }, request.requestedPermissions);
        // Granting on the shadow application before the result arrives is what lets the later
        // showChooser calls skip the request.
        shadowOf(activity.getApplication()).grantPermissions(CAMERA, READ_MEDIA_IMAGES);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] { PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED });

        Intent chooser = shadowActivity.getNextStartedActivityForResult().intent;
        Uri photo = cameraOutput(chooser);
        // The photo URI uses the app's provider authority and a name of img_ followed by eight
        // digits, an underscore and six digits.
        assertEquals("fr.pritevo.mobile.moncompte.provider", photo.getAuthority());
        assertTrue(photo.getLastPathSegment().matches("img_\\d{8}_\\d{6}\\.jpg"));
        // A multiple pick arrives as ClipData only, and both items come back in order.
        ClipData two = ClipData.newRawUri(null, PICKED);
        two.addItem(new ClipData.Item(OTHER));
        Intent picked = new Intent();
        picked.setClipData(two);
        assertArrayEquals(new Uri[] { PICKED, OTHER }, answer(chooser, Activity.RESULT_OK, picked));

        // A single pick arrives through getData.
        assertArrayEquals(new Uri[] { PICKED }, answer(showChooser(), Activity.RESULT_OK, new Intent().setData(PICKED)));
        // Without data back, the camera's photo goes to the page
        Intent chooser3 = showChooser();
        assertArrayEquals(new Uri[] { cameraOutput(chooser3) }, answer(chooser3, Activity.RESULT_OK, null));
        // A cancelled chooser gives the page null.
        assertNull(answer(showChooser(), Activity.RESULT_CANCELED, null));
    }

    @Test
    public void cancelledPermissionRequestAbortsTheChooser() {
        PermissionsRequest request = showChooserWithoutPermissions();
        // An empty result stands for a cancelled request: nothing is started, and the page gets
        // exactly one null answer.
        activity.onRequestPermissionsResult(request.requestCode, new String[0], new int[0]);
        assertNull(shadowActivity.getNextStartedActivityForResult());
        assertEquals(1, answers.size());
        assertNull(answers.get(0));
    }
}
