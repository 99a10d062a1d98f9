/*
 * Robolectric tests that walk MainActivity from CropFrag into EditFrag and check each category
 * tab, saving and sharing, then drive the done screen in SubActivity. edit sets up the edit
 * screen, and the helpers read drawable resource ids, sample pixels or collect started intents,
 * while Screens supplies launching, photo files, clicks and idling. The two tests that compare
 * drawable resource ids switch to LEGACY graphics mode; the rest run in NATIVE mode, where bitmaps
 * hold real pixels.
 */
package com.BeldeRa.FabulousSelfieArtCamera;

import static com.BeldeRa.FabulousSelfieArtCamera.Screens.click;
import static com.BeldeRa.FabulousSelfieArtCamera.Screens.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.BeldeRa.FabulousSelfieArtCamera.component.DataHelper;
import com.BeldeRa.FabulousSelfieArtCamera.component.TraceView;
import com.BeldeRa.FabulousSelfieArtCamera.model.BeautyModel;
import com.BeldeRa.FabulousSelfieArtCamera.ui.CropFrag;
import com.BeldeRa.FabulousSelfieArtCamera.ui.DoneFragment;
import com.BeldeRa.FabulousSelfieArtCamera.ui.EditFrag;
import com.BeldeRa.FabulousSelfieArtCamera.ui.MainActivity;
import com.BeldeRa.FabulousSelfieArtCamera.ui.SubActivity;
import com.BeldeRa.FabulousSelfieArtCamera.utility.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** The edit screen as CropFrag opens it, and the done screen it shares to. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditFragTest {
    private MainActivity activity;
    /**
     * Set by done to the photo that DoneFragment shows, so tests can check the file afterwards.
     */
    private String path;

    /** Opens EditFrag on a red photo with a triangle traced on it, in the category given. */
    private void edit(int category) throws Exception {
        activity = Screens.launch(false, true);
        activity.goToEdit(Screens.photo(Color.RED));
        shown(activity);
        // Added after CropFrag's onCreate has cleared the list, these three frame points act as a
        // traced triangle, so Done passes an outline to EditFrag.
        TraceView.points.add(new Point(440, 200));
        TraceView.points.add(new Point(440, 800));
        TraceView.points.add(new Point(100, 800));
        click(activity.findViewById(R.id.done));
        // The tab index selected next follows DataHelper.cat: 0 lucky, 1 blur, 2 beauty, 3 custom.
        assertTrue(shown(activity) instanceof EditFrag);
        ((TabLayout) activity.findViewById(R.id.tlCat)).getTabAt(category).select();
    }

    private ImageView image(int id) {
        return activity.findViewById(id);
    }

    private int resId(int image) {
        // The resource id the shadow recorded when the drawable was created, which tells which art
        // is shown.
        return shadowOf(image(image).getDrawable()).getCreatedFromResId();
    }

    /** The drawables that the image shows over 30 clicks of the view. */
    private Set<Integer> picks(int clicked, int image) {
        Set<Integer> seen = new HashSet<>();
        // If each click picks uniformly and independently among three drawables, 30 clicks miss
        // one with a chance of about 3 × (2/3)^30, roughly 1.6 × 10^-5.
        for (int i = 0; i < 30; i++) {
            click(activity.findViewById(clicked));
            seen.add(resId(image));
        }
        return seen;
    }

    /** The pixel in the middle of the image once Glide, which loads off the main thread, has changed it. */
    private int middle(int image, int before) throws InterruptedException {
        int color = before;
        // Polls up to 100 times 20 ms apart, about two seconds, and returns before unchanged if
        // the pixel never changes.
        for (int i = 0; i < 100 && color == before; i++) {
            Thread.sleep(20);
            Screens.idle();
            if (image(image).getDrawable() instanceof BitmapDrawable) {
                Bitmap bitmap = ((BitmapDrawable) image(image).getDrawable()).getBitmap();
                color = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
            }
        }
        return color;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.LEGACY)
    public void luckyPicksArtAgainOnAllBackFrontAndFrameTapWithSparkle() throws Exception {
        List<ShadowMediaPlayer> sounds = new ArrayList<>();
        // Collects every MediaPlayer created, so the end can check that each one reached END.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> sounds.add(shadow));
        edit(0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.viewSparkleEffect).getVisibility());
        int fg = resId(R.id.ivFg);
        // back varies only the background, reaching all three while the foreground stays put;
        // front does the reverse.
        assertEquals(DataHelper.bgs.length, picks(R.id.back, R.id.ivBg).size());
        assertEquals(fg, resId(R.id.ivFg));
        int bg = resId(R.id.ivBg);
        assertEquals(DataHelper.fgs.length, picks(R.id.front, R.id.ivFg).size());
        assertEquals(bg, resId(R.id.ivBg));
        // all and a tap on the frame each reach every drawable of their layer.
        assertEquals(DataHelper.bgs.length, picks(R.id.all, R.id.ivBg).size());
        assertEquals(DataHelper.fgs.length, picks(R.id.flMain, R.id.ivFg).size());
        for (ShadowMediaPlayer sound : sounds) {
            assertEquals(ShadowMediaPlayer.State.END, sound.getState());
        }
    }

    @Test
    public void cutOutIsTracedOutlineAndBlurShowsPhotoBlurredMoreWithLargerRadius() throws Exception {
        edit(1);
        Bitmap cutOut = ((BitmapDrawable) image(R.id.ivMain).getDrawable()).getBitmap();
        // (380, 700) lies inside the triangle, whose slanted edge crosses y = 700 at x ≈ 157,
        // while (150, 300) lies left of that edge, which crosses y = 300 at x ≈ 383.
        assertEquals(Color.RED, cutOut.getPixel(380, 700));
        assertEquals(Color.TRANSPARENT, cutOut.getPixel(150, 300));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.contBlur).getVisibility());
        click(activity.findViewById(R.id.soft));
        Bitmap soft = ((BitmapDrawable) image(R.id.ivBg).getDrawable()).getBitmap();
        // (100, 900) lies below the triangle, outside the cut-out, where the background must still
        // show the red photo.
        assertEquals(Color.RED, soft.getPixel(100, 900));
        click(activity.findViewById(R.id.hard));
        Bitmap hard = ((BitmapDrawable) image(R.id.ivBg).getDrawable()).getBitmap();
        // A wider box flattens alpha steps more, so the hard blur must score lower than the soft
        // one.
        assertTrue(sharpness(soft) > sharpness(hard));
    }

    /** Sum of squared differences of each pixel's alpha from its right neighbour's. */
    private static long sharpness(Bitmap bitmap) {
        // For a row with alphas 255, 255, 0 the steps are 0 and -255, adding 65025.
        long sum = 0;
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 1; x < bitmap.getWidth(); x++) {
                long difference = Color.alpha(bitmap.getPixel(x, y)) - Color.alpha(bitmap.getPixel(x - 1, y));
                sum += difference * difference;
            }
        }
        return sum;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.LEGACY)
    public void beautyTabsCarryPresetIconsAndSetPresetLayers() throws Exception {
        edit(2);
        BeautyModel[] beauties = DataHelper.beauties;
        // The first preset must already be applied when the tab opens.
        assertEquals(beauties[0].bg, resId(R.id.ivBg));
        TabLayout tabs = activity.findViewById(R.id.tlBeauty);
        // Tab 2's icon must come from the third preset's preview drawable.
        assertEquals(beauties[2].preRes, shadowOf(tabs.getTabAt(2).getIcon()).getCreatedFromResId());
        tabs.getTabAt(2).select();
        assertEquals(beauties[2].bg, resId(R.id.ivBg));
        assertEquals(beauties[2].fg, resId(R.id.ivFg));
    }

    @Test
    public void customShowsDefaultThenPickedBackgroundAndPreview() throws Exception {
        edit(3);
        int grey = middle(R.id.ivBg, 0);
        // The default background's middle pixel is grey 120, 120, 120; 0 as the old value makes
        // middle wait until a drawable holds some other colour.
        assertEquals(Color.rgb(120, 120, 120), grey);
        click(activity.findViewById(R.id.ivCustom));
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Answers the picker with a file Uri to a blue photo, as a gallery app would.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(Screens.photo(Color.BLUE)))));
        // Passing grey as the old value makes middle wait for the new image in both views.
        assertEquals(Color.BLUE, middle(R.id.ivBg, grey));
        assertEquals(Color.BLUE, middle(R.id.ivCustom, grey));
    }

    @Test
    public void saveWritesFrameJpegToPicturesAndTellsGallery() throws Exception {
        edit(0);
        click(activity.findViewById(R.id.save));
        // The save lands in the app's pictures folder, under the subfolder that getOutputMediaFile
        // uses.
        File[] saved = new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), Constants.APP_NAME).listFiles();
        BitmapFactory.Options options = new BitmapFactory.Options();
        BitmapFactory.decodeFile(saved[0].getPath(), options);
        // A full decode fills outMimeType, which shows the file is a JPEG.
        assertEquals("image/jpeg", options.outMimeType);
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved[0].getPath()));
        assertEquals(activity.getString(R.string.saved), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareOpensDoneScreenWithFrameFileAndCrossGoesBack() throws Exception {
        edit(0);
        click(activity.findViewById(R.id.share));
        // Builds the SubActivity from the intent that share started; setup runs its onCreate, so
        // the done fragment is shown.
        SubActivity sub = Robolectric.buildActivity(SubActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        String path = shown(sub).getArguments().getString("path");
        assertTrue(shown(sub) instanceof DoneFragment);
        // The shared file's height must equal the frame view's, so the frame is captured at its
        // laid-out size.
        assertEquals(activity.findViewById(R.id.flMain).getHeight(), BitmapFactory.decodeFile(path).getHeight());

        click(activity.findViewById(R.id.cross));
        // The cross returns to CropFrag, the entry that CropFrag's Done put on the back stack.
        assertTrue(shown(activity) instanceof CropFrag);
    }

    @Test
    public void widthHeightFitsFrameInViewAtBitmapRatio() {
        // Height-bound case: the view's 1500 height times 540/960 gives 843.75, kept as 843.
        // Width-bound case: 300 times 960/540 gives 533.3, kept as 533.
        assertEquals(new Point(843, 1500), new EditFrag().getWidthHeight(new Point(540, 960), new Point(1080, 1500)));
        assertEquals(new Point(300, 533), new EditFrag().getWidthHeight(new Point(540, 960), new Point(300, 1000)));
    }

    private SubActivity done() throws Exception {
        path = Screens.photo(Color.RED);
        // launchSubActivity only starts an intent, so the test takes it from the application's
        // shadow and builds the activity itself.
        Screens.launch(false, true).launchSubActivity(DoneFragment.class.getName(), DoneFragment.getBundle(path));
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(SubActivity.class, intent).setup().get();
    }

    private static Intent shared(SubActivity activity, int button) {
        click(activity.findViewById(button));
        // null when the click started no activity.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void sharesFileToAnyAppOrInstalledAppAndSaysWhenAppIsMissing() throws Exception {
        SubActivity activity = done();
        assertTrue(((TextView) activity.findViewById(R.id.tvPath)).getText().toString().contains("#Fabby"));
        // The share button starts a chooser; the wrapped EXTRA_INTENT is the actual send.
        Intent send = shared(activity, R.id.share).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        try (InputStream in = activity.getContentResolver().openInputStream(send.getParcelableExtra(Intent.EXTRA_STREAM))) {
            // The stream opened through the FileProvider Uri must expose the whole file.
            assertEquals(new File(path).length(), in.available());
        }

        int[] buttons = {R.id.shareInsta, R.id.sharewhatsapp, R.id.shareFacebook, R.id.shareTwitter};
        String[] apps = {"com.instagram.android", "com.whatsapp", "com.facebook.katana", "com.twitter.android"};
        for (int i = 0; i < buttons.length; i++) {
            PackageInfo info = new PackageInfo();
            info.packageName = apps[i];
            // Installing the package lets getPackageInfo succeed, so the click starts a send aimed
            // at that package.
            shadowOf(activity.getPackageManager()).installPackage(info);
            assertEquals(apps[i], shared(activity, buttons[i]).getPackage());
        }
        shadowOf(activity.getPackageManager()).removePackage("com.whatsapp");
        // Once the package is removed, getPackageInfo throws, no activity starts and the snackbar
        // text names the app.
        assertNull(shared(activity, R.id.sharewhatsapp));
        TextView snackbar = activity.findViewById(android.support.design.R.id.snackbar_text);
        assertEquals("WhatsApp is not installed", snackbar.getText().toString());
    }

    @Test
    public void backEndsScreenAndDeleteRemovesFile() throws Exception {
        SubActivity activity = done();
        click(activity.findViewById(R.id.fabBack));
        // fabBack must finish the activity itself, not just pop a fragment.
        assertTrue(activity.isFinishing());

        // A fresh done screen is needed, since the first one is finishing.
        activity = done();
        ((DoneFragment) shown(activity)).delete();
        assertFalse(new File(path).exists());
        assertTrue(activity.isFinishing());
    }
}
