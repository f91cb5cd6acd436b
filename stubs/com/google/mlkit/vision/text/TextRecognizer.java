// Stand-in for ML Kit's text recognition (com.google.mlkit:text-recognition is Android-only native
// code). It hands the image to the machine's tesseract (Debian's tesseract-ocr) off the main thread
// and builds the blocks and lines of Text from what tesseract prints.
package com.google.mlkit.vision.text;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.vision.common.InputImage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Rotates the image upright, saves it as a temporary PNG, runs tesseract on it and parses what it
 * prints.
 */
public class TextRecognizer {
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    TextRecognizer() {
    }

    public Task<Text> process(InputImage image) {
        // All images wait for one shared thread, and a tesseract failure or missing binary fails
        // the Task.
        return Tasks.call(EXECUTOR, () -> recognize(image));
    }

    /** Nothing is held between images here: each one is a separate tesseract process. */
    public void close() {
    }

    private static Text recognize(InputImage image) throws IOException, InterruptedException {
        Bitmap bitmap = image.getBitmapInternal();
        if (image.getRotationDegrees() != 0) {
            Matrix matrix = new Matrix();
            matrix.setRotate(image.getRotationDegrees());
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        File png = File.createTempFile("ocr", ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        try {
            Process process = new ProcessBuilder("tesseract", png.getPath(), "stdout")
                    .redirectError(ProcessBuilder.Redirect.DISCARD).start();
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            try (InputStream in = process.getInputStream()) {
                in.transferTo(output);
            }
            if (process.waitFor() != 0) throw new IOException("tesseract failed");
            return Text.parse(output.toString(StandardCharsets.UTF_8.name()));
        } finally {
            png.delete();
        }
    }
}
