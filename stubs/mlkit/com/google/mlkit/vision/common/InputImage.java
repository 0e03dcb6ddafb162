// Stand-in for ML Kit's InputImage (its decoder is native and can't run here): the image as
// luminance values, which BarcodeScanner hands to ZXing.
package com.google.mlkit.vision.common;

import android.content.Context;
import android.media.Image;
import android.net.Uri;

import com.google.zxing.LuminanceSource;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.RGBLuminanceSource;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

import javax.imageio.ImageIO;

public class InputImage {
    private final LuminanceSource source;

    private InputImage(LuminanceSource source) {
        this.source = source;
    }

    public LuminanceSource getLuminanceSource() {
        return source;
    }

    /** A picture file, read through the ContentResolver. */
    public static InputImage fromFilePath(Context context, Uri uri) throws IOException {
        BufferedImage picture;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            picture = in == null ? null : ImageIO.read(in);
        }
        if (picture == null) throw new IOException("not an image: " + uri);
        int w = picture.getWidth(), h = picture.getHeight();
        return new InputImage(new RGBLuminanceSource(w, h, picture.getRGB(0, 0, w, h, null, 0, w)));
    }

    /** A camera frame: its first plane holds the luminance. */
    public static InputImage fromMediaImage(Image image, int rotationDegrees) {
        // rotationDegrees is ignored here; ML Kit uses it to turn the frame upright before
        // detection.
        Image.Plane luma = image.getPlanes()[0];
        ByteBuffer buffer = luma.getBuffer();
        byte[] bytes = new byte[buffer.remaining()];
        buffer.get(bytes);
        int w = image.getWidth(), h = image.getHeight();
        return new InputImage(new PlanarYUVLuminanceSource(bytes, luma.getRowStride(), h, 0, 0, w, h, false));
    }
}
