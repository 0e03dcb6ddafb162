/*
 * Scans QR codes with the back camera or from a picked gallery image, and once a payload starting
 * with "000201" is found, parses it with QrisParser and opens KonfirmasiQrisActivity with the
 * parsed fields and the fee settings. onCreate observes the session view model, and the first
 * emission that has a token runs AccountRequest.fetch, whose ApiResponseHandler fills the fee
 * fields and sets feeLoaded. Camera frames are analysed on a single-thread executor, and any
 * detection is dropped until feeLoaded is true. qrisScanned stops further matches after the first
 * one, and it is cleared in onResume and before each gallery pick. The camera is unbound in
 * onPause and bound again in onResume.
 */
package com.quasarix.otoreport;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.activity.EdgeToEdge;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.camera.core.Camera;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.ExperimentalGetImage;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageProxy;
import androidx.camera.core.Preview;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.lifecycle.ViewModelProvider;

import com.quasarix.otoreport.library.GlobalVariables;
import com.quasarix.otoreport.library.BannerItem;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.mlkit.vision.barcode.BarcodeScanner;
import com.google.mlkit.vision.barcode.BarcodeScannerOptions;
import com.google.mlkit.vision.barcode.BarcodeScanning;
import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.mlkit.vision.common.InputImage;
import com.otoreport.budzreloadapl.R;

import java.io.IOException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.home.SessionViewModel;
import qris.QrisParser;
import request.AccountRequest;

/**
 * Needed because analyzeFrame calls ImageProxy.getImage, which CameraX marks as experimental.
 */
@ExperimentalGetImage
public class ScanQrisActivity extends AppCompatActivity {

    private PreviewView previewView;
    private ImageButton flashButton;
    private ImageButton galleryButton;

    /**
     * The single thread on which ImageAnalysis hands over frames; it is created in onCreate and
     * shut down in onDestroy.
     */
    private ExecutorService analysisExecutor;

    /**
     * The camera from the last bindToLifecycle call; the flash button uses it for torch control
     * and skips that step while it is null.
     */
    private Camera boundCamera;
    private GlobalVariables globalVariables;
    private ProgressBar progressBar;

    /**
     * Package-visible so ApiResponseHandler can save the account fields through it.
     */
    SessionViewModel viewModel;

    /**
     * Set when the provider future completes; until then onPause does nothing with the camera and
     * onResume does not bind.
     */
    private ProcessCameraProvider cameraProvider;
    /**
     * The scanner made by the latest bindCamera call, kept so that onPause can close it.
     */
    private BarcodeScanner cameraScanner;
    private boolean flashOn = false;
    /**
     * Set on the first matching QR code so later frames are closed at once; it is cleared in
     * onResume and before each gallery pick.
     */
    private boolean qrisScanned = false;
    private BannerItem userData = new BannerItem();
    /**
     * Keeps the account fetch to one run even when the session data is emitted again.
     */
    private boolean accountFetched = false;


    /**
     * Primary gallery route through GetContent; legacyGalleryPicker is used only when no app
     * handles that request.
     */
    private ActivityResultLauncher<String> galleryPicker;

    private ActivityResultLauncher<Intent> legacyGalleryPicker;
    /**
     * Set by ApiResponseHandler only after every fee value is stored; analyzeFrame ignores
     * detections until then.
     */
    boolean feeLoaded = false;

    /**
     * Fee settings copied as strings from the "0011" object of the account reply and passed
     * unchanged as extras to the confirmation screen; they stay empty until that reply arrives.
     */
    String minimalAmount = "";
    String feeType = "";
    String feeNominal = "";
    String feePercent = "";

    String feeType2 = "";
    String feeNominal2 = "";
    String feePercent2 = "";

    // ==========================================
    // Lifecycle
    // ==========================================

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Edge-to-edge (Android 15)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            // Enabled before super.onCreate and only on API 35 and above, where the inset listener
            // further down supplies the padding.
            EdgeToEdge.enable(this);
        }

        super.onCreate(savedInstanceState);
        // Open animation
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            // These transitions apply on API 34 and above; on older versions openConfirmation sets
            // its own with overridePendingTransition.
            overrideActivityTransition(
                    Activity.OVERRIDE_TRANSITION_OPEN,
                    R.anim.slide_in_right,
                    R.anim.slide_out_left
            );
            // Close animation
            overrideActivityTransition(
                    Activity.OVERRIDE_TRANSITION_CLOSE,
                    R.anim.stay,
                    R.anim.slide_out_right
            );
        }
        setContentView(R.layout.activity_scan_qris);



        viewModel = new ViewModelProvider(this).get(SessionViewModel.class);

        // Each emission replaces userData. The first one with a non-empty token triggers the
        // account fetch, and getToken() must not return null here.
        viewModel.getUserData().observe(this, state -> {
            userData = state;

            if (!userData.getToken().isEmpty() && !accountFetched) {
                fetchAccountData();
                accountFetched = true;
            }
        });

        Window win = getWindow();

        // Toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);


        // The application object must be a GlobalVariables, or this cast throws
        // ClassCastException.
        globalVariables = (GlobalVariables) getApplicationContext();
        globalVariables.setCurrentActivity(this); // Set context

        toolbar.setNavigationIcon(R.mipmap.ic_home_white);
        toolbar.setNavigationOnClickListener(v -> {
            // The flag is set before MainActivity starts; this activity is not finished here.
            globalVariables.setBackToMain(true);
            Intent i = new Intent(getApplicationContext(), MainActivity.class);
            startActivity(i);
        });

        // Gallery launchers
        galleryPicker = registerForActivityResult(
                new ActivityResultContracts.GetContent(),
                uri -> {
                    // GetContent returns null when the user cancels, so in that case nothing is
                    // scanned.
                    if (uri != null) {
                        scanGalleryImage(uri);
                    }
                }
        );

        legacyGalleryPicker = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    // Only an OK result that carries data goes on; a cancelled pick is ignored.
                    if (result.getResultCode() != Activity.RESULT_OK || result.getData() == null) return;

                    Uri uri = result.getData().getData();
                    if (uri != null) {
                        scanGalleryImage(uri);
                    }
                }
        );

        // CameraX
        bindViews();
        // bindViews and this executor must both be ready before checkCameraPermission, since that
        // call can lead to bindCamera, which uses previewView and hands the executor to
        // setAnalyzer.
        analysisExecutor = Executors.newSingleThreadExecutor();
        checkCameraPermission();

        // Android 15 Adaptive inset (ConstraintLayout)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {

            ConstraintLayout uiRoot =
                    findViewById(R.id.layoututama);

            if (uiRoot != null) {

                // Lets the layout draw under the system bars, so the listener below must add the
                // padding itself.
                WindowCompat.setDecorFitsSystemWindows(win, false);

                ViewCompat.setOnApplyWindowInsetsListener(uiRoot, (v, insets) -> {

                    // Combining system bars with the display cutout includes a notch on either
                    // side in the inset values.
                    Insets bars =
                            insets.getInsets(
                                    WindowInsetsCompat.Type.systemBars()
                                            | WindowInsetsCompat.Type.displayCutout()
                            );

                    int orientation = getResources().getConfiguration().orientation;

                    if (orientation == Configuration.ORIENTATION_LANDSCAPE) {

                        // Landscape -> padding kiri-kanan (notch safe)
                        int sidePadding = Math.max(bars.left, bars.right);

                        // In landscape, both sides get the larger of the left and right insets;
                        // for example, left 80 and right 0 gives 80 on each side, which keeps the
                        // content centred, and the top stays 0.
                        v.setPadding(sidePadding, 0, sidePadding, bars.bottom);

                        // Toolbar ikut padding kiri-kanan
                        toolbar.setPadding(sidePadding, 0, sidePadding, 0);

                    } else {

                        // Portrait -> padding bawah
                        v.setPadding(0, 0, 0, bars.bottom);

                        // Clears any side padding left on the toolbar from a landscape layout
                        // after rotating back to portrait.
                        toolbar.setPadding(0, 0, 0, 0);

                    }

                    // Returning CONSUMED stops these insets from reaching the child views.
                    return WindowInsetsCompat.CONSUMED;
                });
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // shutdown accepts no new frames but lets work that is already queued finish.
        if (analysisExecutor != null) analysisExecutor.shutdown();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (cameraProvider != null) {
            // Releases the camera and its scanner while paused; onResume binds new ones.
            cameraProvider.unbindAll();
            if (cameraScanner != null) cameraScanner.close();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // 1001 matches the request code sent in checkCameraPermission; results for any other code
        // are ignored here.
        if (requestCode == 1001) {
            // An empty result array, which the platform gives when the request is interrupted,
            // counts as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                initCameraProvider();
            } else {
                showCameraPermissionDenied();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cleared so scanning starts again when the user comes back from the confirmation screen,
        // and the progress bar that openConfirmation showed is hidden.
        qrisScanned = false;
        progressBar.setVisibility(View.GONE);
        // On the first start the provider is still null, so binding waits for the future in
        // initCameraProvider.
        if (cameraProvider != null) {
            bindCamera();
        }
    }

    /**
     * When permission is already granted, the provider starts at once; otherwise the answer
     * arrives in onRequestPermissionsResult. The denied dialog calls this again for a retry.
     */
    private void checkCameraPermission() {
        if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.CAMERA
        ) == PackageManager.PERMISSION_GRANTED) {

            initCameraProvider();

        } else {
            ActivityCompat.requestPermissions(
                    this,
                    new String[]{Manifest.permission.CAMERA},
                    1001
            );
        }
    }

    // ==========================================
    // CameraX
    // ==========================================
    private void bindViews() {
        previewView = findViewById(R.id.previewView);
        flashButton = findViewById(R.id.btnFlash);
        galleryButton = findViewById(R.id.btnGallery);
        progressBar = findViewById(R.id.progressBar);

        flashButton.setOnClickListener(v -> {
            // The flag and icon change even when no camera is bound; bindCamera does not apply
            // flashOn to a newly bound camera.
            flashOn = !flashOn;
            if (boundCamera != null) {
                boundCamera.getCameraControl().enableTorch(flashOn);
            }
            flashButton.setImageResource(
                    flashOn ? R.drawable.ic_flash_on : R.drawable.ic_flash_off
            );
        });


        // Pick from gallery
        galleryButton.setOnClickListener(v -> {
            // Cleared before the picker opens so a gallery result can be acted on even after an
            // earlier match.
            qrisScanned = false;
            try {
                galleryPicker.launch("image/*");
            } catch (ActivityNotFoundException e) {
                // GetContent throws ActivityNotFoundException when no app handles it; ACTION_PICK
                // on the media store is tried next, and the toast is the last resort.
                try {
                    // Fallback ke ACTION_PICK
                    Intent legacy = new Intent(Intent.ACTION_PICK);
                    legacy.setDataAndType(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            "image/*"
                    );

                    legacyGalleryPicker.launch(legacy);

                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(
                            this,
                            "Galeri tidak tersedia di perangkat ini",
                            Toast.LENGTH_LONG
                    ).show();
                }
            }
        });
    }

    private void initCameraProvider() {
        ListenableFuture<ProcessCameraProvider> future =
                ProcessCameraProvider.getInstance(this);

        // The listener runs on the main executor, so cameraProvider is set and bindCamera touches
        // the views on the UI thread.
        future.addListener(() -> {
            try {
                cameraProvider = future.get();
                bindCamera();
            } catch (ExecutionException | InterruptedException e) {
                e.printStackTrace();
                runOnUiThread(() ->
                        Toast.makeText(this, "Gagal membuka kamera", Toast.LENGTH_SHORT).show()
                );
            }
        }, ContextCompat.getMainExecutor(this));
    }

    /**
     * Called on first start and on every resume; unbindAll before binding drops the earlier use
     * cases so repeated binds do not stack.
     */
    private void bindCamera() {

        if (cameraProvider == null) return;

        // Preview
        Preview preview = new Preview.Builder().build();
        preview.setSurfaceProvider(previewView.getSurfaceProvider());

        // QR detector
        BarcodeScanner scanner = BarcodeScanning.getClient(
                new BarcodeScannerOptions.Builder()
                        .setBarcodeFormats(Barcode.FORMAT_QR_CODE)
                        .build()
        );
        // Stored so onPause can close it; the analyzer lambda captures the local variable, so each
        // binding uses its own scanner.
        cameraScanner = scanner;

        // ImageAnalysis
        ImageAnalysis analysis = new ImageAnalysis.Builder()
                .setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST)
                .build();

        // With the keep-only-latest strategy, frames that arrive while one is being analysed are
        // replaced by the newest, so a slow scan does not build a queue.
        analysis.setAnalyzer(
                analysisExecutor,
                image -> analyzeFrame(this, scanner, image)
        );

        CameraSelector selector = CameraSelector.DEFAULT_BACK_CAMERA;

        try {
            cameraProvider.unbindAll();

            // A failure here is only printed, and boundCamera keeps its earlier value.
            boundCamera = cameraProvider.bindToLifecycle(
                    this,
                    selector,
                    preview,
                    analysis
            );

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on analysisExecutor. Each frame has to be closed or CameraX stops delivering new ones:
     * the early exits close it directly, and the scan path closes it in the complete listener
     * after success or failure.
     */
    static void analyzeFrame(
            ScanQrisActivity act,
            BarcodeScanner scanner,
            ImageProxy image
    ) {

        if (act.qrisScanned) {
            image.close();
            return;
        }

        android.media.Image media = image.getImage();
        // getImage returns null when the proxy is not backed by a media Image; such frames are
        // skipped.
        if (media == null) {
            image.close();
            return;
        }

        // The rotation degrees tell ML Kit how the frame is turned, so codes are found in any
        // device orientation.
        InputImage input = InputImage.fromMediaImage(
                media,
                image.getImageInfo().getRotationDegrees()
        );

        scanner.process(input)
                .addOnSuccessListener(barcodes -> {

                    // Detections made before the fee data arrives are dropped without setting
                    // qrisScanned, so the same code is picked up from a later frame once feeLoaded
                    // is true.
                    if (!act.feeLoaded) {
                        return;
                    }

                    for (Barcode b : barcodes) {
                        String raw = b.getRawValue();

                        // Only payloads starting with "000201" count; any other QR code is ignored
                        // and scanning continues.
                        if (raw != null && raw.startsWith("000201")) {

                            // Set before openConfirmation so later frames are closed by the check
                            // at the top of this method.
                            act.qrisScanned = true;
                            act.openConfirmation(raw);
                            break;   // ambil 1 QR saja
                        }
                    }

                })
                .addOnFailureListener(e -> {})
                .addOnCompleteListener(t -> image.close());
    }
    /**
     * Shared by the camera and gallery paths. The raw string is passed along with the parsed
     * fields, and the progress bar shown here stays visible until onResume hides it.
     */
    private void openConfirmation(String raw) {

        runOnUiThread(() -> {

            // Tampilkan loading
            progressBar.setVisibility(View.VISIBLE);

            // Parse data
            QrisParser.QrisData info =
                    QrisParser.parse(raw);

            // Intent
            Intent i = new Intent(
                    ScanQrisActivity.this,
                    KonfirmasiQrisActivity.class
            );

            i.putExtra("raw_qris", raw);
            i.putExtra("merchant_name", info.merchantName);
            i.putExtra("merchant_city", info.merchantCity);
            i.putExtra("postal_code", info.postalCode);
            i.putExtra("country_code", info.countryCode);
            i.putExtra("amount", info.amount);
            i.putExtra("is_dynamic", info.isDynamic);
            i.putExtra("acquirer_bank", info.acquirerBank);
            i.putExtra("merchant_pan", info.merchantPan);
            i.putExtra("transaction_id", info.getTransactionId());
            i.putExtra("minimal",minimalAmount);
            i.putExtra("jenisfee",feeType);
            i.putExtra("nominalfee",feeNominal);
            i.putExtra("persenfee",feePercent);
            i.putExtra("jenisfee2",feeType2);
            i.putExtra("nominalfee2",feeNominal2);
            i.putExtra("persenfee2",feePercent2);

            startActivity(i);

            // Open custom transition
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                // On API 34 and above the transition set in onCreate applies, so this call covers
                // older versions only.
                overridePendingTransition(
                        R.anim.slide_in_right,
                        R.anim.slide_out_left
                );
            }
        });
    }


    // ================= GALLERY HANDLER =================

    private void scanGalleryImage(Uri uri) {

        progressBar.setVisibility(View.VISIBLE);

        InputImage image;

        try {
            // Reads the image from the content URI; if it cannot be read, the progress bar is
            // hidden and the gagalscanqris toast is shown.
            image = InputImage.fromFilePath(this, uri);
        } catch (IOException e) {
            Log.e("exxx", e.toString());
            progressBar.setVisibility(View.GONE);
            Toast.makeText(this, getString(R.string.gagalscanqris),
                    Toast.LENGTH_SHORT).show();
            return;
        }

        // Scanner galeri
        BarcodeScanner scanner =
                BarcodeScanning.getClient(
                        new BarcodeScannerOptions.Builder()
                                .setBarcodeFormats(Barcode.FORMAT_QR_CODE)
                                .build()
                );

        // A new scanner is created for each gallery image and closed when it is done. An image
        // with no payload starting with "000201" shows gallery_no_qris.
        scanner.process(image)
                .addOnSuccessListener(barcodes -> {

                    // The first matching code wins, and the return skips the no-QR toast below.
                    for (Barcode b : barcodes) {
                        String raw = b.getRawValue();

                        if (raw != null && raw.startsWith("000201")) {

                            // Also stops the live camera analysis from matching while the
                            // confirmation screen opens.
                            qrisScanned = true;

                            openConfirmation(raw);
                            return;
                        }
                    }

                    runOnUiThread(() -> {
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(this,getString(R.string.gallery_no_qris),Toast.LENGTH_LONG).show();
                    });

                })
                .addOnFailureListener(e -> {
                    // A failed scan is logged, the progress bar is hidden and the gagalscanqris
                    // toast is shown.
                    Log.e("exxx", e.toString());
                    runOnUiThread(() -> {
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(this, getString(R.string.gagalscanqris),
                                Toast.LENGTH_SHORT).show();

                    });
                })
                .addOnCompleteListener(t -> scanner.close());
    }

    /**
     * The dialog cannot be cancelled: retry asks for the permission again and deny finishes the
     * activity. If the system no longer shows the prompt, the result comes back as denied and this
     * dialog appears again.
     */
    private void showCameraPermissionDenied() {

        new AlertDialog.Builder(this)

                .setTitle(getString(R.string.ijinkameratitle))

                .setMessage(getString(R.string.pesan_izin_kamera))

                .setPositiveButton(
                        getString(R.string.tombolijinkan),
                        (d, w) -> checkCameraPermission()
                )

                .setNegativeButton(
                        getString(R.string.tomboltolak),
                        (d, w) -> finish()
                )

                .setCancelable(false)   // blokir tombol back

                .show();
    }


    /**
     * Uses the token from the latest userData; it is reached only from the observer in onCreate,
     * and only once.
     */
    private void fetchAccountData() {
        AccountRequest.fetch(
                this,
                userData.getToken(),
                 new ApiResponseHandler(this)
        );
    }



}
