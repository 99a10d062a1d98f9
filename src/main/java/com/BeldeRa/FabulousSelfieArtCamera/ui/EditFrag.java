/*
 * Builds an edited photo by cutting the source image along a traced outline and layering the
 * cut-out between swappable background and foreground images. onCreate reads the path, crop flag
 * and output size from the arguments and picks starting random layers, a blur radius and a beauty
 * preset. On the first view creation the outline points from TraceView mask the source twice: once
 * into the cut-out shown in ivMain and once into a source for the blur background. Both bitmaps
 * stay in fields, so later view creations reuse them. The category tabs choose which layer set
 * setBgAndFg draws, and the button handlers re-roll layers, change the blur, pick a custom
 * background, or render flMain to a file for saving or sharing.
 */
package com.BeldeRa.FabulousSelfieArtCamera.ui;

import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.BeldeRa.FabulousSelfieArtCamera.R;
import com.BeldeRa.FabulousSelfieArtCamera.baseclass.BaseActivity;
import com.BeldeRa.FabulousSelfieArtCamera.component.BlurBuilder;
import com.BeldeRa.FabulousSelfieArtCamera.component.DataHelper;
import com.BeldeRa.FabulousSelfieArtCamera.component.TraceView;
import com.BeldeRa.FabulousSelfieArtCamera.model.BeautyModel;
import com.BeldeRa.FabulousSelfieArtCamera.utility.AppUtilityMethods;
import com.BeldeRa.FabulousSelfieArtCamera.utility.Constants;
import com.BeldeRa.FabulousSelfieArtCamera.utility.ImageUtility;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.io.IOException;

public class EditFrag extends Fragment {

    @BindView(R.id.flMain)
    FrameLayout flMain;
    @BindView(R.id.ivMain)
    ImageView ivMain;
    @BindView(R.id.ivBg)
    ImageView ivBg;
    @BindView(R.id.ivFg)
    ImageView ivFg;
    private String path;
    private boolean crop;
    /**
     * resultingImage is the masked photo shown in ivMain; blurBitmapSrc is the same photo with the
     * opposite region kept, used as the blur background. Both are built once and reused.
     */
    private Bitmap resultingImage, blurBitmapSrc;
    /**
     * currBg and currFg hold drawable resource ids for the lucky category; blurRadius is always
     * one of the three values in blur.
     */
    private int width, height, currBg, currFg, blurRadius;
    private ImageUtility imageUtility;
    @BindView(R.id.tlBeauty)
    TabLayout tlBeauty;
    @BindView(R.id.tlCat)
    TabLayout tlCat;
    @BindView(R.id.viewSparkleEffect)
    View viewSparkleEffect;
    @BindView(R.id.contLucky)
    View contLucky;
    @BindView(R.id.contBlur)
    View contBlur;
    @BindView(R.id.contCustom)
    View contCustom;
    @BindView(R.id.ivCustom)
    ImageView ivCustom;
    private int[] bgs, fgs, blur;
    private BeautyModel currBeauty, beauties[];
    private AppUtilityMethods appUtilityMethods;
    /**
     * Each beauty tab carries its BeautyModel as its tag (set in setupTabBeauty), so selecting a
     * tab switches currBeauty and redraws both layers.
     */
    private TabLayout.OnTabSelectedListener beautyTabChangeListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            currBeauty = (BeautyModel) tab.getTag();
            setBgAndFg();
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {

        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {

        }
    };
    /**
     * Measured size of flMain from its first layout; once set, later view creations size flMain
     * from it without waiting for another layout pass.
     */
    private Point pointView;
    @BindView(R.id.contBeauty)
    View contBeauty;
    /**
     * Gallery path for the custom background; while null, the custom tab shows the default custom
     * background drawable.
     */
    private String customBg;

    public EditFrag() {
    }

    public static Bundle getBundle(String path, boolean crop, int width, int height) {
        Bundle args = new Bundle();
        args.putString("path", path);
        args.putBoolean("crop", crop);
        args.putInt("width", width);
        args.putInt("height", height);
        return args;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        path = getArguments().getString("path");
        crop = getArguments().getBoolean("crop");
        width = getArguments().getInt("width");
        height = getArguments().getInt("height");
        imageUtility = ImageUtility.getInstance();
        appUtilityMethods = AppUtilityMethods.getInstance();

        bgs = DataHelper.bgs;
        fgs = DataHelper.fgs;
        getRandomBg();
        getRandomFg();

        blur = DataHelper.blur;
        // Starts on blur[0], the same value the soft button sets.
        blurRadius = blur[0];

        beauties = DataHelper.beauties;
        currBeauty = beauties[0];
    }

    private void getRandomBg() {
        // The random index is requested between 0 and bgs.length-1, so bgs must not be empty.
        int rand = appUtilityMethods.randInt(0, bgs.length-1);
        currBg = bgs[rand];
    }

    private void getRandomFg() {
        int rand = appUtilityMethods.randInt(0, fgs.length-1);
        currFg = fgs[rand];
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // start showing ads on activity
        if(getActivity() instanceof MainActivity)
            ((MainActivity) getActivity()).showAdView();
        else
            ((SubActivity)getActivity()).showAdView();
        View view = inflater.inflate(R.layout.frag_edit, container, false);
        ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The first view creation must wait for a layout pass to learn flMain's size; later ones
        // reuse the stored size right away.
        if(pointView == null)
            setWidthHeight(flMain);
        else
            updateLayout(flMain);

        // The masking runs only while resultingImage is null, so the cut-out is computed once per
        // fragment instance and not again when the view is recreated.
        if (resultingImage == null) {

            // The source is scaled within Constants.IMAGE_SIZE on each side, with its EXIF
            // rotation handled.
            Bitmap src = imageUtility.checkExifAndManageRotation(path, Constants.IMAGE_SIZE, Constants.IMAGE_SIZE);

            // Create canvas
            resultingImage = Bitmap.createBitmap(width, height, src.getConfig());
            Canvas canvas = new Canvas(resultingImage);
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setDither(true);
            paint.setColor(Color.WHITE);
            // The 30 px normal blur softens the edges of the mask, so the cut-out gets a feathered
            // border instead of a hard edge.
            BlurMaskFilter blurMaskFilter = new BlurMaskFilter(30, BlurMaskFilter.Blur.NORMAL);
            paint.setMaskFilter(blurMaskFilter);

            // The path starts at the first traced point and runs through TraceView.points in order.
            Path path = new Path();
            // With no traced points the path stays empty and nothing is painted, so SRC_IN below
            // leaves the bitmap fully transparent while SRC_OUT copies the whole source.
            if (!TraceView.points.isEmpty()) path.moveTo(TraceView.points.get(0).x, TraceView.points.get(0).y);
            // Set path in the canvas
            for (int i = 0; i < TraceView.points.size(); i++) {
                path.lineTo(TraceView.points.get(i).x, TraceView.points.get(i).y);
            }
            // This white shape is only a mask; the Porter-Duff mode of the next draw decides
            // whether the photo survives inside it or outside it.
            canvas.drawPath(path, paint);

            // Set Mode
            if(crop) paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            else paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
            // Draw Bitmap.
            Rect srcRect = new Rect(0, 0, src.getWidth(), src.getHeight());
            // The source is stretched to exactly width by height from the arguments, so its aspect
            // ratio is not preserved if the two differ.
            Rect dst = new Rect(0, 0, width, height);
            canvas.drawBitmap(src, srcRect, dst, paint);

            // Create canvas for the blur source (area outside the path)
            blurBitmapSrc = Bitmap.createBitmap(width, height, src.getConfig());
            // The same Canvas is pointed at the second bitmap, so the mask and source draws below
            // land on blurBitmapSrc.
            canvas.setBitmap(blurBitmapSrc);
            // The same mask as above, so SRC_OUT leaves out the traced area.
            paint.setXfermode(null);
            canvas.drawPath(path, paint);

            // Set Mode
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
            // Draw Bitmap.
            canvas.drawBitmap(src, srcRect, dst, paint);

            // Both masked bitmaps are drawn before this point, so src can be recycled here and not
            // earlier.
            src.recycle();

        }

        ivMain.setImageBitmap(resultingImage);
        // setupTabCat has not added tabs yet, so every getTabAt check fails and this first call
        // draws the lucky layers.
        setBgAndFg();
        setupTabCat();
        setupTabBeauty();
    }

    private void setupTabBeauty() {
        for (int i = 0; i < beauties.length; i++) {
            BeautyModel beautyModel = beauties[i];
            View view = getActivity().getLayoutInflater().inflate(R.layout.row_tab, null);
            TabLayout.Tab tab = tlBeauty.newTab().setCustomView(view);
            tab.setIcon(beautyModel.preRes);
            tab.setTag(beautyModel);
            tlBeauty.addTab(tab);
        }
        tlBeauty.addOnTabSelectedListener(beautyTabChangeListener);

    }

    private void setupTabCat() {

        // Tabs are added in DataHelper.cat order, so the tab positions 1 to 3 that setBgAndFg
        // checks match cat[1] to cat[3].
        for (int i = 0; i < DataHelper.cat.length; i++) {
            TabLayout.Tab tab = tlCat.newTab();
            String category = DataHelper.cat[i];
            tab.setText(category);
            tlCat.addTab(tab);
        }
        tlCat.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // All four panels are hidden first, so exactly one is visible after a matching tab
                // is selected.
                contLucky.setVisibility(View.GONE);
                contBlur.setVisibility(View.GONE);
                contBeauty.setVisibility(View.GONE);
                contCustom.setVisibility(View.GONE);
                if(tab.getText().equals(DataHelper.cat[0])){
                    contLucky.setVisibility(View.VISIBLE);
                    setBgAndFg();
                }else if(tab.getText().equals(DataHelper.cat[1])){
                    contBlur.setVisibility(View.VISIBLE);
                    setBgAndFg();
                }else if(tab.getText().equals(DataHelper.cat[2])){
                    contBeauty.setVisibility(View.VISIBLE);
                    setBgAndFg();
                }else if(tab.getText().equals(DataHelper.cat[3])){
                    contCustom.setVisibility(View.VISIBLE);
                    setBgAndFg();
                }

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

    }

    /**
     * The selected category tab picks the layers: position 3 is the custom background, 1 the
     * blurred source, 2 the current beauty preset, and anything else, including no tabs yet, the
     * lucky pair.
     */
    private void setBgAndFg() {
        // custom bg and default fg null
        if(tlCat.getTabAt(3)!=null && tlCat.getTabAt(3).isSelected()){
            ivFg.setImageResource(0);
            if(customBg != null) Glide.with(getActivity()).load(customBg).apply(RequestOptions.centerCropTransform()).into(ivBg);
            else Glide.with(getActivity()).load(R.drawable.default_custom_background).apply(RequestOptions.centerCropTransform()).into(ivBg);
        }
        // blur
        else if(tlCat.getTabAt(1)!=null && tlCat.getTabAt(1).isSelected()){
            // The blur runs on a mutable copy, and blurBitmapSrc itself is never handed to
            // BlurBuilder, so each radius change starts again from the unblurred source.
            Bitmap blurBitmap = blurBitmapSrc.copy(blurBitmapSrc.getConfig(), true);
            blurBitmap = BlurBuilder.blur(getActivity(), blurBitmap, blurRadius);
            ivFg.setImageResource(0);
            ivBg.setImageBitmap(blurBitmap);
        }
        // beauty
        else if(tlCat.getTabAt(2)!=null && tlCat.getTabAt(2).isSelected()){
            ivBg.setImageResource(currBeauty.bg);
            ivFg.setImageResource(currBeauty.fg);
        }
        // lucky
        else{
            ivBg.setImageResource(currBg);
            ivFg.setImageResource(currFg);

            if (viewSparkleEffect.getVisibility()!=View.VISIBLE){
                viewSparkleEffect.setVisibility(View.VISIBLE);
            }
            // Posting defers the start until the view is attached; stopping a running animation
            // first makes each call restart the sparkle from its first frame.
            viewSparkleEffect.post(new Runnable() {
                @Override
                public void run() {
                    AnimationDrawable frameAnimation =
                            (AnimationDrawable) viewSparkleEffect.getBackground();
                    if (frameAnimation.isRunning())
                        frameAnimation.stop();
                    frameAnimation.start();
                    MediaPlayer mp = MediaPlayer.create(getActivity(), R.raw.magic);
                    // Each tap makes a player; it is released once its sound has played.
                    mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer player) {
                            player.release();
                        }
                    });
                    mp.start();
                }
            });
        }
    }

    private void setWidthHeight(final View view){
        if(view != null){
            final ViewTreeObserver vto = view.getViewTreeObserver();
            if(vto.isAlive()){
                vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                            // The listener removes itself before reading the size, so the
                            // measurement and resize run only once; the older removal method is
                            // used below API 16.
                            view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        } else {
                            view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                        // Reads the width and height that flMain has after layout, before
                        // updateLayout resizes it.
                        pointView = new Point(view.getWidth(), view.getHeight());
                        updateLayout(view);
                    }
                });
            }
        }
    }

    /**
     * max height will be inside view by keeping the ratio of its width:height
     * @param pointBitmap
     * @param flPreview
     * @return point x, y where x->width and y->height
     */
    public Point getWidthHeight(Point pointBitmap, Point flPreview) {
        // Fits the bitmap ratio inside the view: full width first, then height-limited if too
        // tall. Example: bitmap 600x800 (ratio 0.75) in a 1080x1920 view gives height 1440, which
        // fits, so 1080x1440; in a 1080x1200 view 1440 is too tall, so the result is 900x1200.
        Point newPoint = new Point();

        // ratio is bitmap ratio (width/height)
        float ratio = (float)pointBitmap.x/pointBitmap.y;

        // max height will be inside view by keeping ratio
        float maxHeight = flPreview.x/ratio;
        float currentWidth = flPreview.x;
        if(maxHeight > flPreview.y){
            maxHeight = flPreview.y;
            currentWidth = maxHeight*ratio;
        }

        newPoint.x = (int) currentWidth;
        newPoint.y = (int) maxHeight;

        return newPoint;
    }

    /**
     * Requires pointView to be set; flMain is resized to the largest box with the
     * FRAME_WIDTH:FRAME_HEIGHT ratio that fits the measured size.
     */
    private void updateLayout(View view) {
        Point pointBitmap = new Point(Constants.FRAME_WIDTH, Constants.FRAME_HEIGHT);
        Point point = getWidthHeight(pointBitmap, pointView);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = point.x;
        params.height = point.y;
        view.setLayoutParams(params);
    }

    @OnClick({R.id.all, R.id.cross, R.id.back, R.id.front, R.id.save, R.id.flMain, R.id.soft, R.id.medium, R.id.hard, R.id.ivCustom, R.id.share})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.all:
                getRandomFg();
                getRandomBg();
                setBgAndFg();
                break;
            case R.id.cross:
                getActivity().onBackPressed();
                break;
            case R.id.back:
                getRandomBg();
                setBgAndFg();
                break;
            // Tapping the image itself re-rolls both layers, the same as the all button.
            case R.id.flMain:
                getRandomFg();
                getRandomBg();
                setBgAndFg();
                break;
            case R.id.front:
                getRandomFg();
                setBgAndFg();
                break;
            case R.id.share:
                // The composite of every layer in flMain is what gets written, not just the
                // cut-out.
                Bitmap bitmap = imageUtility.loadBitmapFromView(flMain);
                File output = null;
                try {
                    output = File.createTempFile("temp", ".jpg", getActivity().getExternalCacheDir());
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // If the temp file cannot be created, output stays null and the share does
                // nothing.
                if (output != null) {
                    String path = imageUtility.saveBitmapToPath(bitmap, output.getPath());
                    bitmap.recycle();
                    if (path != null) {
                        ((BaseActivity) getActivity()).launchSubActivity(DoneFragment.class.getName(), DoneFragment.getBundle(path));
                    }
                }
                break;
            case R.id.save:
                Bitmap bm = imageUtility.loadBitmapFromView(flMain);
                File file = imageUtility.getOutputMediaFile(getActivity(), ".jpg");
                String urlLocal = imageUtility.saveBitmapToPath(bm, file.getPath());
                bm.recycle();
                if (urlLocal != null) {
                    // The gallery is told about the new file and the toast appears only when
                    // saveBitmapToPath returned a path.
                    imageUtility.updateGallery(getActivity(), urlLocal);
                    Toast toast = Toast.makeText(getActivity(), R.string.saved, Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
                break;
            case R.id.soft:
                // The soft, medium and hard buttons map to blur[0], blur[1] and blur[2]; the new
                // radius shows only while the blur tab is selected, and otherwise the current
                // category is just redrawn.
                blurRadius = blur[0];
                setBgAndFg();
                break;
            case R.id.medium:
                blurRadius = blur[1];
                setBgAndFg();
                break;
            case R.id.hard:
                blurRadius = blur[2];
                setBgAndFg();
                break;
            case R.id.ivCustom:
                appUtilityMethods.openGallery(getActivity());
                break;
        }
    }

    /**
     * Stores the chosen path, shows it whole in the ivCustom preview with centerInside, and
     * redraws; the main background uses centerCrop and only changes while the custom tab is
     * selected.
     */
    public void setCustomBg(String path) {
        customBg = path;
        Glide.with(getActivity()).load(customBg).apply(RequestOptions.centerInsideTransform()).into(ivCustom);
        setBgAndFg();
    }
}
