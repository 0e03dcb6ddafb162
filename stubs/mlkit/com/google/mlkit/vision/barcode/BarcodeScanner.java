// Stand-in for ML Kit's BarcodeScanner: finds the QR codes of an image with ZXing; the result
// comes as a Play services Task, as ML Kit's does.
package com.google.mlkit.vision.barcode;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.mlkit.vision.common.InputImage;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.NotFoundException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.util.ArrayList;
import java.util.List;

public class BarcodeScanner {
    public Task<List<Barcode>> process(InputImage image) {
        List<Barcode> found = new ArrayList<>();
        try {
            // Reads at most one QR code, whatever formats were set; ML Kit can return several
            // codes of any configured format.
            String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(image.getLuminanceSource()))).getText();
            found.add(new Barcode(text));
        } catch (NotFoundException e) {
            // no code in the image: an empty list
        } catch (Exception e) {
            return Tasks.forException(e);
        }
        return Tasks.forResult(found);
    }

    /** ZXing holds nothing to release. */
    public void close() {
    }
}
