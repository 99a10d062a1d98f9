/*
 * Handles the app's image files: turning a picked image into a readable path, decoding a file
 * scaled down and turned upright, drawing a view into a bitmap, saving JPEGs, naming new picture
 * files, giving FileProvider Uris to other apps and telling the media scanner about new files. The
 * one lazily made shared instance holds no state.
 */
package com.BeldeRa.FabulousSelfieArtCamera.utility;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Reading, drawing and writing the app's images.
 */
public class ImageUtility {
    private static ImageUtility instance;

    public static ImageUtility getInstance() {
        if (instance == null) {
            instance = new ImageUtility();
        }
        return instance;
    }

    /**
     * @return a readable file path of the image picked in the result data: a file Uri's own path,
     * else its content copied into the cache; null when there is none
     */
    public String selectedImage(Context context, Intent data) {
        if (data == null || data.getData() == null) {
            return null;
        }
        Uri uri = data.getData();
        // A file Uri already names a path; a content Uri may have no file behind it, so its bytes
        // are copied.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        File file = new File(context.getCacheDir(), "selected_" + System.currentTimeMillis() + ".jpg");
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int read; (read = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, read);
            }
            return file.getPath();
        } catch (IOException | NullPointerException e) {
            return null;
        }
    }

    /**
     * Decodes the file scaled down to fit maxWidth x maxHeight and turned upright as its EXIF
     * orientation says.
     */
    public Bitmap checkExifAndManageRotation(String path, int maxWidth, int maxHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // Bounds-only decode: fills outWidth and outHeight without allocating pixels.
        BitmapFactory.decodeFile(path, options);
        int degrees = 0;
        try {
            switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90: degrees = 90; break;
                case ExifInterface.ORIENTATION_ROTATE_180: degrees = 180; break;
                case ExifInterface.ORIENTATION_ROTATE_270: degrees = 270; break;
            }
        } catch (IOException e) {
            // An unreadable EXIF block leaves degrees at 0, as do orientations other than the
            // three turns, such as mirrored ones.
            e.printStackTrace();
        }
        // Bounds apply to the upright image, so a quarter turn swaps them.
        if (degrees % 180 != 0) {
            int swap = maxWidth;
            maxWidth = maxHeight;
            maxHeight = swap;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        // Doubles the sample size while half the next decode still meets a bound. For 3000x2250
        // into 1000x1000: 1500 reaches 1000 so it becomes 2, then 750 and 562 both fall short, so
        // it stays 2 and decodes 1500x1125.
        while (options.outWidth / (options.inSampleSize * 2) >= maxWidth || options.outHeight / (options.inSampleSize * 2) >= maxHeight) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        // The sample leaves the bitmap up to twice the bound, so the matrix finishes the fit
        // without ever enlarging: 1500x1125 gets min(1, 0.667, 0.889) = 0.667 and ends 1000x750.
        float scale = Math.min(1f, Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight()));
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        // Rotating after scaling turns the fitted image upright; createBitmap with filtering
        // applies both in one pass.
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    public Bitmap loadBitmapFromView(View view) {
        // The view must already be laid out: a zero width or height makes createBitmap throw
        // IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** @return the path it wrote the JPEG to, or null when it could not */
    public String saveBitmapToPath(Bitmap bitmap, String path) {
        try (FileOutputStream out = new FileOutputStream(path)) {
            // Quality 95 out of 100; null comes back only when opening or closing the stream
            // throws IOException.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
            return path;
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * @return a new time-stamped file in the app's pictures folder named after it, made if missing
     */
    public File getOutputMediaFile(Context context, String extension) {
        File dir = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), Constants.APP_NAME);
        dir.mkdirs();
        // Milliseconds in the stamp separate files made within the same second, and Locale.US
        // keeps its digits ASCII.
        String time = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date());
        return new File(dir, "IMG_" + time + extension);
    }

    /** A content Uri through the app's FileProvider, that other apps may open. */
    public Uri getUri(Context context, File file) {
        // getUriForFile throws IllegalArgumentException for a file outside the paths configured
        // for that authority.
        return FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
    }

    public void updateGallery(Context context, String path) {
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
    }

    public void deleteFile(String path) {
        new File(path).delete();
    }
}
