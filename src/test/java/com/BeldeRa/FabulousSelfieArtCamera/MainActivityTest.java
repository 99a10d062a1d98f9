/*
 * Drives MainActivity through Robolectric. Each test starts it with Screens.launch, presses views
 * with Screens.click and reads the fragment in the container with Screens.shown; all three idle
 * the main looper, so fragment changes and posted work land before an assertion. Results from
 * outside apps (camera, gallery, browser, store, mail) are faked by registering resolve info or by
 * feeding receiveResult the intent the activity started. The rating test leans on the AppRater
 * stub's launch count kept in the apprater preferences, and the outline test reads TraceView's
 * static point list.
 */
package com.BeldeRa.FabulousSelfieArtCamera;

import static com.BeldeRa.FabulousSelfieArtCamera.Screens.click;
import static com.BeldeRa.FabulousSelfieArtCamera.Screens.launch;
import static com.BeldeRa.FabulousSelfieArtCamera.Screens.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.BeldeRa.FabulousSelfieArtCamera.component.TraceView;
import com.BeldeRa.FabulousSelfieArtCamera.ui.CameraFrag;
import com.BeldeRa.FabulousSelfieArtCamera.ui.CropFrag;
import com.BeldeRa.FabulousSelfieArtCamera.ui.EditFrag;
import com.BeldeRa.FabulousSelfieArtCamera.ui.MainActivity;
import com.BeldeRa.FabulousSelfieArtCamera.ui.PrivacyFrag;
import com.BeldeRa.FabulousSelfieArtCamera.ui.SubActivity;
import com.BeldeRa.FabulousSelfieArtCamera.utility.SharedPrefUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowResolveInfo;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;

/** Start, privacy screen, permissions, selfie, gallery pick, crop and the rating prompt. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The Robolectric application of the running test; Robolectric gives each test a fresh one, so
     * preferences and shadow state do not carry across tests.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void startShowsPrivacyFirstThenCameraAndBannerOnlyOnline() {
        // A first launch with both permissions held must show the privacy screen, and with the
        // default shadow network state the banner is visible.
        MainActivity first = launch(true, true);
        assertTrue(shown(first) instanceof PrivacyFrag);
        assertEquals(View.VISIBLE, first.findViewById(R.id.adView).getVisibility());

        // Clearing the active network makes the app see no connection, so on this later launch the
        // banner is hidden and the camera screen comes straight up.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        MainActivity later = launch(false, true);
        assertTrue(shown(later) instanceof CameraFrag);
        assertEquals(View.GONE, later.findViewById(R.id.adView).getVisibility());
    }

    @Test
    public void privacyPolicyLinkOpensBrowserWhenOneResolvesAndStartRunsCameraCheck() {
        MainActivity activity = launch(true, true);
        TextView policy = activity.findViewById(R.id.privacyPolicy);
        assertTrue(policy.getText().toString().contains("privacy policy"));
        // With nothing able to handle the policy URL, clicking the link must start no activity.
        click(policy);
        assertNull(shadowOf(activity).getNextStartedActivity());

        Intent browser = new Intent(Intent.ACTION_VIEW, Uri.parse("https://policy.example/app-privacy/"));
        // Registering a browser for exactly this URL lets the second click go through, and the
        // started intent carries the same Uri.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(browser, ShadowResolveInfo.newResolveInfo("Browser", "browser", "Browser"));
        click(policy);
        assertEquals(browser.getData(), shadowOf(activity).getNextStartedActivity().getData());

        // Start clears the first-launch flag in SharedPrefUtils and swaps the privacy screen for
        // the camera screen.
        click(activity.findViewById(R.id.start));
        assertFalse(SharedPrefUtils.getInstance().isFirstLaunch(app));
        assertTrue(shown(activity) instanceof CameraFrag);

        // The privacy screen can also be hosted in SubActivity; the intent MainActivity fires for
        // it is used to build that activity, and there Start sends the user back to MainActivity
        // instead.
        activity.launchSubActivity(PrivacyFrag.class.getName(), null);
        SubActivity sub = Robolectric.buildActivity(SubActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        click(sub.findViewById(R.id.start));
        assertEquals(MainActivity.class.getName(), shadowOf(sub).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void grantRerunsStoredActionWhileDenialOrEmptyResultDoesNot() {
        // Without permissions, launch shows no fragment and asks for CAMERA under request code
        // 101.
        MainActivity activity = launch(false, false);
        PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(101, request.requestCode);
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0]);
        // -1 is PERMISSION_DENIED; neither a denial nor an empty result array, as a cancelled
        // request gives, may run the stored action, so the container stays empty.
        activity.onRequestPermissionsResult(101, request.requestedPermissions, new int[]{-1});
        activity.onRequestPermissionsResult(101, request.requestedPermissions, new int[0]);
        assertNull(shown(activity));

        // Once CAMERA is held and reported as granted (0), the app goes on to ask again under code
        // 102.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        activity.onRequestPermissionsResult(101, request.requestedPermissions, new int[]{0});
        assertEquals(102, shadowOf(activity).getLastRequestedPermission().requestCode);
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The CAMERA request's permission names are passed again; the test expects code 102 with a
        // granted result alone to finish the chain and bring up the camera screen.
        activity.onRequestPermissionsResult(102, request.requestedPermissions, new int[]{0});
        assertTrue(shown(activity) instanceof CameraFrag);
    }

    @Test
    public void ratingPromptFromThirdLaunchOpensStoreAtMinimumStarsElseEmail() {
        // At 3 stars the store page opens and at 2 the support mail opens, so the minimum the app
        // sets is exactly 3.
        assertEquals("market://details?id=" + app.getPackageName(), rateOnThirdLaunch(3).getDataString());
        // A fourth launch after an answer shows no new prompt: the shadow's dialog list still
        // holds only the third launch's dialog.
        launch(false, true);
        assertEquals(1, ShadowDialog.getShownDialogs().size());

        // Clearing the apprater preferences resets the launch count and the answered flag, so the
        // next three launches lead to a prompt again.
        app.getSharedPreferences("apprater", Context.MODE_PRIVATE).edit().clear().commit();
        assertEquals("mailto:" + app.getString(R.string.emailSupport), rateOnThirdLaunch(2).getDataString());
    }

    /**
     * Launches one and two only count; the third reaches the stub's threshold of three and shows
     * the star dialog. Setting the rating in code fires the change listener, which ignores
     * fromUser, dismisses the dialog and starts the follow-up activity. That intent is read from
     * the third activity, so the app must hand that activity to the rater as its context.
     */
    private Intent rateOnThirdLaunch(int stars) {
        launch(false, true);
        launch(false, true);
        MainActivity third = launch(false, true);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((RatingBar) shadowOf(dialog).getView()).setRating(stars);
        assertFalse(dialog.isShowing());
        return shadowOf(third).getNextStartedActivity();
    }

    /**
     * Clicks a button and returns the intent the activity started for a result; if none was
     * started the shadow gives null and this throws a NullPointerException.
     */
    private static Intent started(MainActivity activity, int button) {
        click(activity.findViewById(button));
        return shadowOf(activity).getNextStartedActivityForResult().intent;
    }

    @Test
    public void selfieFromCameraAppOpensCropWithItsPathAndCancelStays() throws Exception {
        MainActivity activity = launch(false, true);
        // Cancelling the camera app keeps the camera screen.
        shadowOf(activity).receiveResult(started(activity, R.id.selfie), Activity.RESULT_CANCELED, null);
        assertTrue(shown(activity) instanceof CameraFrag);

        // The test plays the camera app: it writes a red PNG to the Uri the app passed as
        // EXTRA_OUTPUT, then reports RESULT_OK with no data intent.
        Intent capture = started(activity, R.id.selfie);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        try (OutputStream out = activity.getContentResolver().openOutputStream(capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            Files.copy(new File(Screens.photo(Color.RED)).toPath(), out);
        }
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);
        assertTrue(shown(activity) instanceof CropFrag);
        // The crop screen's path argument must name a file that now has content, the one the
        // picture was written to.
        assertTrue(new File(shown(activity).getArguments().getString("path")).length() > 0);
    }

    @Test
    public void galleryPickOpensCropAndCancelledPickChangesNothing() throws Exception {
        // A cancelled pick leaves the camera screen; a successful one with a file Uri passes that
        // file's path to the crop screen unchanged.
        MainActivity activity = launch(false, true);
        Intent pick = started(activity, R.id.gallery);
        shadowOf(activity).receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertTrue(shown(activity) instanceof CameraFrag);

        String photo = Screens.photo(Color.RED);
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(photo))));
        assertEquals(photo, shown(activity).getArguments().getString("path"));
    }

    @Test
    public void tracedOutlineOpensEditWithCropAndFramePointsElseNoCrop() throws Exception {
        MainActivity activity = launch(false, true);
        // goToEdit opens the crop screen for the photo; pressing Done with nothing traced passes
        // crop false to the next screen.
        activity.goToEdit(Screens.photo(Color.RED));
        shown(activity);
        click(activity.findViewById(R.id.done));
        assertFalse(shown(activity).getArguments().getBoolean("crop"));

        // Back returns to the crop screen so that a trace can be drawn.
        activity.onBackPressed();
        shown(activity);
        TraceView traceView = activity.findViewById(R.id.traceView);
        int width = traceView.getWidth();
        int height = traceView.getHeight();
        // Touches go down at the top-left corner, move to the bottom middle and lift at the right
        // middle. The move and up points read back as (270, 960) and (540, 480), half and full of
        // each side, so the trace view measures 540 by 960 here.
        traceView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        traceView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, width / 2f, height, 0));
        traceView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, width, height / 2f, 0));
        assertEquals(new Point(270, 960), TraceView.points.get(1));
        assertEquals(new Point(540, 480), TraceView.points.get(2));
        // After Done the edit screen gets crop true with width 540 and height 960, which here
        // equal both the view's size and the box spanned by the traced points.
        click(activity.findViewById(R.id.done));
        Bundle args = shown(activity).getArguments();
        assertTrue(shown(activity) instanceof EditFrag);
        assertTrue(args.getBoolean("crop"));
        assertEquals(new Point(540, 960), new Point(args.getInt("width"), args.getInt("height")));
    }
}
