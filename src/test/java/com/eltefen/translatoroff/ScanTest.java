/*
 * Robolectric tests for getting text into the translator from pictures and shares. A result from
 * the Scan button's chooser, or a shared image, is passed to CropActivity, and the test hands the
 * crop's result back to the translator, then polls the source box for the recognized words. Each
 * test pulls started intents from the activity's shadow in the order they were started, so a crop
 * request appears only after the chooser result or share has been handled. grantStorage runs
 * before every test, so all three permissions start granted unless a test denies them. A last test
 * checks RotateView's crop, mirror and turn on a two-colour bitmap.
 */
package com.eltefen.translatoroff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.widget.TextView;

import com.fsapps.english.arabic.dictionary.translator.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import app.util.PreferenceStore;
import testutil.Ui;

/**
 * Native graphics makes Canvas really paint pixels. The words read back from the drawn picture and
 * the getPixel checks below both depend on that, since Robolectric's legacy graphics does not
 * paint bitmap contents.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScanTest {

    @Before
    public void grantStorage() {
        // With the permissions granted, Dexter answers at once, without its own screen.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // Written before every test, ahead of any activity being built, so each screen below
        // starts with this flag already false.
        new PreferenceStore(RuntimeEnvironment.getApplication()).putBoolean("showDialog", false);
    }

    /** A picture of printed words, as a camera or gallery would hand it over. */
    private static Uri printedWords() throws Exception {
        // Wide enough for the whole line at this text size: about a dozen 90-pixel glyphs fit in
        // 900 pixels from x = 40.
        Bitmap bitmap = Bitmap.createBitmap(900, 300, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setTextSize(90);
        // The baseline at y = 180 leaves room above it for the 90-pixel letters, inside the
        // 300-pixel height.
        canvas.drawText("HELLO WORLD", 40, 180, paint);
        // The same cache file is overwritten on each call, so tests never see a picture left by
        // another test.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "words.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument has no effect and the letters keep sharp
            // edges.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // A file Uri, so getPath() returns the real path that the permission test passes as
        // image_path.
        return Uri.fromFile(file);
    }

    /** Runs CropActivity on the request: rotate, mirror, turn, a ratio, crop, done. */
    private static void crop(OffTransActivity translator, Intent request) {
        // Fails early if the translator asked for some other screen, instead of building the wrong
        // activity.
        assertEquals(CropActivity.class.getName(), request.getComponent().getClassName());
        CropActivity crop = Robolectric.buildActivity(CropActivity.class, request).setup().get();
        ((android.widget.SeekBar) crop.findViewById(R.id.seek_bar)).setProgress(52);
        ((android.widget.SeekBar) crop.findViewById(R.id.seek_bar)).setProgress(50);
        // Two mirrors and four quarter turns each bring the picture back to how it was drawn, so
        // the words still read left to right when the crop is done.
        crop.findViewById(R.id.btn_flip_moriior).performClick();
        crop.findViewById(R.id.btn_flip_moriior).performClick();
        for (int i = 0; i < 4; i++) crop.findViewById(R.id.btn_flip_90).performClick();
        crop.findViewById(R.id.btn_free).performClick();
        crop.findViewById(R.id.btn_crop).performClick();
        crop.findViewById(R.id.btn_done).performClick();
        assertTrue(crop.isFinishing());
        // Delivers the crop's result to the translator as if the system returned it for this same
        // request.
        shadowOf(translator).receiveResult(request, Activity.RESULT_OK, shadowOf(crop).getResultIntent());
    }

    private static String source(OffTransActivity activity) {
        return ((TextView) activity.findViewById(R.id.sourceText)).getText().toString();
    }

    @Test
    public void scanOpensTheImageChooserAndThePickedImagesWordsLandInTheSourceBox() throws Exception {
        OffTransActivity translator = OffTransActivityTest.translator("ar");
        translator.findViewById(R.id.ot_Scan).performClick();
        // Pops the first intent the activity has started since the last call.
        Intent chooser = shadowOf(translator).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());

        // A result carrying the picture's Uri in its data, as a gallery pick would.
        shadowOf(translator).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(printedWords()));
        // The chooser result must already have made the translator start the crop, or this pop
        // finds nothing.
        crop(translator, shadowOf(translator).getNextStartedActivity());
        // Polls because the words arrive later through the main looper rather than during the
        // click.
        Ui.until(() -> source(translator).contains("HELLO"));
        // Checked once only, since WORLD comes from the same recognition that produced HELLO.
        assertTrue(source(translator).contains("WORLD"));
    }

    @Test
    public void cameraShotReachesTheCropAfterTheTranslatorWasRecreated() {
        ActivityController<OffTransActivity> controller = Robolectric.buildActivity(OffTransActivity.class).setup();
        controller.get().findViewById(R.id.ot_Scan).performClick();
        Intent chooser = shadowOf(controller.get()).getNextStartedActivity();
        // The system recreates the translator while the camera app is in front.
        controller.recreate();
        // An empty result intent with no data, as a camera that wrote its shot to a file returns.
        // It goes to the recreated instance, not the one that started the chooser.
        shadowOf(controller.get()).receiveResult(chooser, Activity.RESULT_OK, new Intent());
        Intent crop = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(CropActivity.class.getName(), crop.getComponent().getClassName());
        // The crop must point at the file the camera wrote to, even though the instance that chose
        // that file is gone.
        assertTrue(crop.getStringExtra("image_path").endsWith("temp_img"));
    }

    @Test
    public void cropLoadsWhenAnyOneOfItsPermissionsIsGranted() throws Exception {
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA};
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(permissions);
        Intent request = new Intent(RuntimeEnvironment.getApplication(), CropActivity.class)
                .putExtra("image_path", printedWords().getPath());
        CropActivity crop = Robolectric.buildActivity(CropActivity.class, request).setup().get();
        // Only the second entry, read storage, is granted. The test shows that a single granted
        // permission is enough to keep the crop open.
        crop.onRequestPermissionsResult(1, permissions, new int[]{PackageManager.PERMISSION_DENIED,
                PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertFalse(crop.isFinishing());
        // With the picture loaded, done returns an OK result.
        crop.findViewById(R.id.btn_done).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
    }

    @Test
    public void sharedImageTakesTheSamePath() throws Exception {
        Intent share = new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, printedWords());
        OffTransActivity translator = Robolectric.buildActivity(OffTransActivity.class, share).setup().get();
        // No chooser comes first: a shared image goes straight to the crop request.
        Intent request = shadowOf(translator).getNextStartedActivity();
        assertTrue(request.getBooleanExtra("isStart", false));
        crop(translator, request);
        Ui.until(() -> source(translator).contains("HELLO"));
    }

    @Test
    public void sharedTextLandsInTheSourceBox() {
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "peace and love");
        OffTransActivity translator = Robolectric.buildActivity(OffTransActivity.class, share).setup().get();
        // Shared text skips the crop and lands in the box unchanged.
        assertEquals("peace and love", source(translator));
    }

    @Test
    public void cropViewCutsTheRatioFromTheTurnedAndMirroredPhoto() {
        // 200 by 100 pixels: red on x 0–99, and blue on x 100–199 once the clip below limits the
        // second fill to the right half.
        Bitmap photo = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        new Canvas(photo).drawColor(Color.RED);
        Canvas right = new Canvas(photo);
        right.clipRect(100, 0, 200, 100);
        right.drawColor(Color.BLUE);
        com.eltefen.translatoroff.cropper.RotateView view =
                new com.eltefen.translatoroff.cropper.RotateView(RuntimeEnvironment.getApplication(), null);
        view.setImageBitmap(photo);

        view.changeRatio(1f);
        // A 1:1 ratio on a 200 by 100 photo gives a 100 by 100 crop taken from the middle, x
        // 50–149. Output x = 10 is photo x = 60 (red), and output x = 90 is photo x = 140 (blue).
        Bitmap square = view.getCroppedBitmap();
        assertEquals(100, square.getWidth());
        assertEquals(100, square.getHeight());
        assertEquals(Color.RED, square.getPixel(10, 50));
        assertEquals(Color.BLUE, square.getPixel(90, 50));

        view.flipImage(new android.graphics.Matrix());
        // After mirroring, output x = 10 maps to photo x = 140, which is blue.
        assertEquals(Color.BLUE, view.getCroppedBitmap().getPixel(10, 50));

        view.clearCrop();
        view.rotate90();
        // With the crop cleared, a quarter turn swaps the sides, so the result is 100 wide and 200
        // tall.
        Bitmap turned = view.getCroppedBitmap();
        assertEquals(100, turned.getWidth());
        assertEquals(200, turned.getHeight());
        // Point (50, 190) lies in the lower half of the turned picture, where the red half ends
        // up.
        assertEquals(Color.RED, turned.getPixel(50, 190));
    }
}
