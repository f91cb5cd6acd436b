/*
 * Lets the user straighten, flip, rotate and crop one photo, then hands the result back to the
 * caller as a PNG file path. The image path or URI arrives in the intent. Once storage or camera
 * permission is held, loadImage decodes the image scaled to the screen width and wires every
 * control to the RotateView, which owns the crop rectangle and the transform. The seek bar drives
 * fine rotation through the shared matrix, while the ratio buttons, reset and the flips call into
 * the same view. Done, from the button or the menu, asks the view for the cropped bitmap, writes
 * it to app data and finishes with RESULT_OK.
 */
package com.eltefen.translatoroff;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.eltefen.translatoroff.cropper.BaseCropView;
import com.eltefen.translatoroff.cropper.RotateView;
import com.fsapps.english.arabic.dictionary.translator.R;

import app.util.AppUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class CropActivity extends AppCompatActivity implements View.OnClickListener {

    private RotateView rotateView;
    private Bitmap photo;
    private Bitmap croppedBitmap;
    /**
     * Shared with RotateView for slider rotation and mirroring; the same instance is set as the
     * view's image matrix and passed to rotateImage and flipImage.
     */
    private final Matrix matrix = new Matrix();
    private SeekBar seekBar;
    private float rotation;
    private Button resetButton;
    /**
     * Midpoint of the 0..100 slider; progress at this value means no tilt, and the offset from it
     * scales to at most 45 degrees either way.
     */
    private final float centerValue = 50f;
    // When false, the next progress change (caused by a reset) is ignored once.
    private boolean suppressProgressEvent = true;


    /**
     * Writes the bitmap as PNG into a fixed file in the app's data directory, replacing any
     * earlier copy, and returns its absolute path, or null if opening or writing throws.
     */
    private String saveBitmapToTempFile(Bitmap bm) {
        String tempFile = getApplicationInfo().dataDir + File.separator + "temp_fileX";
        File file = new File(tempFile);
        try (OutputStream fOut = new FileOutputStream(file)) {

            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            bm.compress(Bitmap.CompressFormat.PNG, 100, fOut);
            fOut.flush();

        } catch (Exception ignored) {
            return null;
        }
        return file.getAbsolutePath();

    }

    /**
     * Picks the decode subsampling factor from the bounds read by decodeSampledBitmap. imgWidth
     * holds outHeight and imgHeight holds outWidth, so height is compared with reqHeight and width
     * with reqWidth. When either exceeds its target, the factor is the smaller of the two rounded
     * ratios; otherwise it is 1. Example: outWidth 3000, outHeight 4000, targets 810x1080 give
     * round(4000/1080)=4 and round(3000/810)=4, so 4.
     */
    private static int calculateInSampleSize(BitmapFactory.Options opts, int reqWidth, int reqHeight) {
        int imgWidth = opts.outHeight;
        int imgHeight = opts.outWidth;
        int inSampleSize = 1;

        if (imgWidth > reqHeight || imgHeight > reqWidth) {
            int halfWidth = Math.round((float) imgWidth / (float) reqHeight);
            int halfHeight = Math.round((float) imgHeight / (float) reqWidth);

            // Taking the smaller ratio subsamples less, so neither side drops far below its
            // target.
            inSampleSize = Math.min(halfWidth, halfHeight);
        }

        return inSampleSize;
    }

    /**
     * Two passes over the same file: the first, with inJustDecodeBounds, only fills
     * outWidth/outHeight so the sample size can be chosen, and the second decodes the pixels at
     * that size.
     */
    private static Bitmap decodeSampledBitmap(String imgPath, int reqWidth, int reqHeight) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imgPath, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(imgPath, options);
    }


    private boolean isStartFromIntent() {
        return getIntent().getBooleanExtra("isStart", false);
    }


    /**
     * Decodes the file so its longer side roughly fits the screen width. Example: on a
     * 1080-pixel-wide screen, a 3000x4000 photo is portrait and 4000 > 1080, so the factor is
     * 1080/4000 = 0.27 and the target becomes 810x1080. decodeSampledBitmap then subsamples by 4,
     * giving about 750x1000. Images whose longer side already fits keep factor 1.
     */
    public static Bitmap loadScaledBitmap(Activity context, String bitmapPath) {

        float sizeForBitmap = 1.0f;

        DisplayMetrics metrics = new DisplayMetrics();
        context.getWindowManager()
                .getDefaultDisplay()
                .getMetrics(metrics);
        int screenWidth = metrics.widthPixels;

        final float SCALE_RATIO = 1.0f;

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;

        BitmapFactory.decodeFile(bitmapPath, options);
        int imgWidth = options.outWidth;
        int imgHeight = options.outHeight;

        final float MAX_WIDTH = screenWidth * SCALE_RATIO;

        // Only the longer side is tested; for a square image the else branch uses the width.
        if (imgWidth < imgHeight) {
            if (imgHeight > MAX_WIDTH)
                sizeForBitmap = MAX_WIDTH / (imgHeight * SCALE_RATIO);
        } else {
            if (imgWidth > MAX_WIDTH)
                sizeForBitmap = MAX_WIDTH / (imgWidth * SCALE_RATIO);
        }

        final int width = (int) (imgWidth * sizeForBitmap);
        final int height = (int) (imgHeight * sizeForBitmap);

        return decodeSampledBitmap(bitmapPath, width, height);
    }


    /**
     * Decodes the photo and then binds every control, so it must run after setContentView. A
     * bundled placeholder stands in when decoding yields nothing, so the view setup below always
     * has a bitmap.
     */
    private void loadImage() {

        try {
            if (isStartFromIntent()) {
                // A content URI is first copied to a local file because the scaled decoder reads
                // by path.
                String copiedFile = copyUriToTempFile(Uri.parse(getIntent().getStringExtra("image_path")));
                photo = loadScaledBitmap(this, copiedFile);

            } else {
                photo = loadScaledBitmap(this, getIntent().getStringExtra("image_path"));

            }
        } catch (Exception e) {

            // Errors only produce a toast; the null check below then supplies the placeholder.
            AppUtils.showToast(this, "Try original photo " + e.getMessage());

        }

        if (photo == null) {
            photo = BitmapFactory.decodeResource(getResources(), R.drawable.no_photo);
            AppUtils.showToast(this, "Try original photo.");
        }

        Button btn_free = findViewById(R.id.btn_free);
        Button btn_1_1 = findViewById(R.id.btn_1_1);
        Button btn_3_4 = findViewById(R.id.btn_3_4);
        Button btn_4_3 = findViewById(R.id.btn_4_3);
        Button btn_9_16 = findViewById(R.id.btn_9_16);
        Button btn_16_9 = findViewById(R.id.btn_16_9);
        Button btn_origin = findViewById(R.id.btn_origin);

        btn_free.setOnClickListener(this);
        btn_origin.setOnClickListener(this);
        btn_1_1.setOnClickListener(this);
        btn_3_4.setOnClickListener(this);
        btn_4_3.setOnClickListener(this);
        btn_16_9.setOnClickListener(this);
        btn_9_16.setOnClickListener(this);


        rotateView = findViewById(R.id.rotate);
        rotateView.setImageSize(photo.getWidth(), photo.getHeight());
        rotateView.setRectPadding(20);

        rotateView.setPhotoBounds(new RectF(0, 0, photo.getWidth(), photo.getHeight()));
        rotateView.setImageBitmap(photo);
        rotateView.setImageMatrix(matrix);

        // Any edit the view reports reveals the reset button.
        rotateView.setOperatedListener(new BaseCropView.OperatedListener() {

            @Override
            public void onOperated() {
                resetButton.setVisibility(View.VISIBLE);
            }
        });

        rotateView.setCropListener(new RotateView.CropListener() {
            @Override
            public void onCropStart() {
                seekBar.setVisibility(View.GONE);
            }

            @Override
            public void onCropEnd() {
                seekBar.setVisibility(View.VISIBLE);
            }
        });


        seekBar = findViewById(R.id.seek_bar);
        // Range 0..100, starting at 50, which is no tilt.
        seekBar.setMax((int) (centerValue * 2));
        seekBar.setProgress((int) (centerValue));
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (suppressProgressEvent) {
                    // Maps progress to -45..45 degrees: progress 75 gives (75-50)/50*45 = 22.5,
                    // and progress 0 gives -45.
                    rotateView.rotateImage((progress - centerValue) / centerValue * 45f, matrix);
                    rotateView.applyRotation();
                } else {
                    suppressProgressEvent = true;
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                rotateView.endRotation();
            }
        });


        resetButton = findViewById(R.id.btn_reset);
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetButton.setVisibility(View.GONE);
                rotation = 0;
                // Cleared so the recentring setProgress below is consumed without rotating again,
                // since resetImage has already restored the image; the listener then sets the flag
                // back.
                suppressProgressEvent = false;
                rotateView.setRectRatio(0f);
                rotateView.resetImage();
                rotateView.resetCrop();
                rotateView.refreshView();

                seekBar.setProgress((int) centerValue);
                // With the slider already centred no change fires, so the flag is restored here.
                suppressProgressEvent = true;
            }
        });

        findViewById(R.id.btn_flip_moriior).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rotateView.flipImage(matrix);
                rotation = -rotation;
            }
        });

        findViewById(R.id.btn_flip_90).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rotateView.rotate90();
            }
        });

        findViewById(R.id.btn_invalide).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rotateView.clearCrop();
            }
        });

        findViewById(R.id.btn_crop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rotateView.crop();
            }
        });

        findViewById(R.id.btn_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveAndFinish(R.id.btn_done);
            }
        });


    }

    /**
     * Below Android 6.0 permissions are granted at install time. Otherwise one granted permission
     * out of the three is enough. If none is held, all three are requested with code 1 and false
     * is returned, leaving loadImage to onRequestPermissionsResult.
     */
    private boolean checkPermissions() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED ||
                checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED ||
                checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA},
                1);

        return false;

    }


    /**
     * Shared by the done button and the done menu item. resourceId names the control disabled
     * during the save, and it is re-enabled only if a step throws.
     */
    private void saveAndFinish(int resourceId) {
        try {
            findViewById(resourceId).setEnabled(false);

            // A bitmap from an earlier attempt is recycled before it is replaced.
            if (croppedBitmap != null && !croppedBitmap.isRecycled()) {
                croppedBitmap.recycle();
                croppedBitmap = null;
            }
            croppedBitmap = rotateView.getCroppedBitmap();

            Intent i = new Intent();


            // The path is null when writing failed, yet the activity still finishes with
            // RESULT_OK.
            i.putExtra("temp_photoX", saveBitmapToTempFile(croppedBitmap));
            setResult(Activity.RESULT_OK, i);
            finish();
        } catch (Exception e) {

            findViewById(resourceId).setEnabled(true);
            AppUtils.showToast(this, "" + e.getMessage());

        }
    }

    private void setupActionBar() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
    }

    /**
     * Streams the content behind the URI in 1 KB chunks into a fixed file in app data, overwriting
     * earlier copies. Returns its absolute path, or null when there is no resolver, when the
     * stream cannot be opened, or when any read or write throws.
     */
    public String copyUriToTempFile(Uri uri) {


        ContentResolver contentResolver = getContentResolver();
        if (contentResolver == null)
            return null;
        String tempFile = getApplicationInfo().dataDir + File.separator + "temp_file";

        File file = new File(tempFile);

        try (InputStream inputStream = contentResolver.openInputStream(uri)) {

            if (inputStream == null) {

                return null;
            }
            try (OutputStream outputStream = new FileOutputStream(file)) {
                byte[] buf = new byte[1024];
                int len;
                // read returns -1 at end of stream; the loop also stops on a 0-byte read.
                while ((len = inputStream.read(buf)) > 0) {

                    outputStream.write(buf, 0, len);

                }
            }
        } catch (Exception ignore) {

            return null;
        }

        return file.getAbsolutePath();
    }


    @Override
    public void onBackPressed() {
        // Finishing without setResult leaves the caller with RESULT_CANCELED.
        finish();
    }

    /**
     * Any ratio button first recenters the slider, which rotates the image back to 0 degrees. Each
     * value passed is the inverse of the button's label, e.g. 3:4 passes 4/3 ≈ 1.333. btn_free
     * passes 0, and btn_origin passes the photo's own height / width.
     */
    @Override
    public void onClick(View view) {
        seekBar.setProgress((int) centerValue);

        final int id = view.getId();
        if (id == R.id.btn_origin) {
            rotateView.changeRatio((float) photo.getHeight() / photo.getWidth());
        } else if (id == R.id.btn_free) {
            rotateView.changeRatio(0);
        } else if (id == R.id.btn_1_1) {
            rotateView.changeRatio(1f);
        } else if (id == R.id.btn_3_4) {
            rotateView.changeRatio(1f * 4 / 3);
        } else if (id == R.id.btn_4_3) {
            rotateView.changeRatio(1f * 3 / 4);
        } else if (id == R.id.btn_16_9) {
            rotateView.changeRatio(1f * 9 / 16);
        } else if (id == R.id.btn_9_16) {
            rotateView.changeRatio(1f * 16 / 9);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppUtils.lockOrientation(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ot_crop_view);


        setupActionBar();

        // Without permission, the image is loaded later from onRequestPermissionsResult instead.
        if (checkPermissions())
            loadImage();


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.ot_done_crop, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();

        // The up arrow behaves like back and finishes without a result.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;

        } else if (id == R.id.doneCropLib) {
            saveAndFinish(R.id.doneCropLib);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // As in checkPermissions, any one of the three grants is enough.
        boolean granted = false;
        // An empty grantResults array, as when the request is interrupted, leaves granted false
        // and closes the screen.
        for (int result : grantResults) granted |= result == PackageManager.PERMISSION_GRANTED;
        if (granted) {
            loadImage();
        } else {
            finish();
            AppUtils.showToast(this, "You don't have SdCard or Camera Permission");
        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }
}
