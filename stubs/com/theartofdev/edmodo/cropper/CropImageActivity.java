/*
 * Replacement for Android Image Cropper's crop screen (com.theartofdev.edmodo.cropper.CropImageActivity),
 * which no registry serves. It asks the system for an image (ACTION_GET_CONTENT), cuts the largest centred
 * rectangle of the requested aspect ratio out of it, writes that as a JPEG file in the app's cache and
 * answers RESULT_OK with the file's uri; a failure answers CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE with the
 * error, and a cancelled pick RESULT_CANCELED. The manifest declares it.
 */
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CropImageActivity extends Activity {
    private static final int PICK_IMAGE = 200;
    private static final int MAX_SIDE = 2048;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE);
            startActivityForResult(Intent.createChooser(pick, null), PICK_IMAGE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != PICK_IMAGE)
            return;
        if (resultCode != RESULT_OK || data == null || data.getData() == null) {
            setResult(RESULT_CANCELED);
        } else {
            Intent answer = new Intent();
            try {
                answer.putExtra(CropImage.EXTRA_URI, Uri.fromFile(crop(data.getData())));
                setResult(RESULT_OK, answer);
            } catch (IOException | RuntimeException e) {
                answer.putExtra(CropImage.EXTRA_ERROR, e);
                setResult(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE, answer);
            }
        }
        finish();
    }

    private File crop(Uri source) throws IOException {
        Bitmap image = decode(source);
        int x = getIntent().getIntExtra(CropImage.EXTRA_ASPECT_X, 0);
        int y = getIntent().getIntExtra(CropImage.EXTRA_ASPECT_Y, 0);
        int width = image.getWidth();
        int height = image.getHeight();
        if (x > 0 && y > 0) {
            if ((long) width * y > (long) height * x)
                width = (int) ((long) height * x / y);
            else
                height = (int) ((long) width * y / x);
        }
        Bitmap cropped = Bitmap.createBitmap(image, (image.getWidth() - width) / 2, (image.getHeight() - height) / 2,
                Math.max(1, width), Math.max(1, height));
        File file = new File(getCacheDir(), "cropped_" + System.currentTimeMillis() + ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** Reads the image, sampled down so that its longer side stays near MAX_SIDE. */
    private Bitmap decode(Uri source) throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        try (InputStream in = getContentResolver().openInputStream(source)) {
            BitmapFactory.decodeStream(in, null, bounds);
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (Math.max(bounds.outWidth, bounds.outHeight) / (options.inSampleSize * 2) >= MAX_SIDE)
            options.inSampleSize *= 2;
        Bitmap image;
        try (InputStream in = getContentResolver().openInputStream(source)) {
            image = BitmapFactory.decodeStream(in, null, options);
        }
        if (image == null)
            throw new IOException("Not an image: " + source);
        return image;
    }
}
