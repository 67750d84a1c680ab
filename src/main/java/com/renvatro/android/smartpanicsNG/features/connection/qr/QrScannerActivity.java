/*
 * Gets a QR code's text either from the live camera preview or from an image picked from the
 * gallery, checks it against the stored server settings, and returns it to the caller. onCreate
 * builds the scanner view, limited to QR codes, before initViews places it in the layout. onResume
 * starts the camera and onPause stops it, and isScanning records which of the two ran last. Both
 * input paths end in handleScannedCode, which does one of three things: finishes with RESULT_OK
 * and the raw text under the extra "code"; shows an error dialog that closes the activity; or, for
 * empty text, shows a dialog that leaves it open.
 */
package com.renvatro.android.smartpanicsNG.features.connection.qr;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import alarms.ConfirmDialog;

import base.BaseActivity;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.smartpanics.android.protegida.R;
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;

import app.ui.binding.LoadingBinding;
import app.ui.binding.QrScannerActivityBinding;

import com.google.zxing.common.HybridBinarizer;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Locale;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

import params.QrConnectionParams;

import kotlin.text.StringsKt;

public final class QrScannerActivity extends BaseActivity implements ZXingScannerView.ResultHandler {
    /**
     * Empty companion holder; the marker constructor only delegates to the private one.
     */
    public static final Companion companion = new Companion(null);
    /**
     * Camera preview created in setupScanner; initViews, onResume and onPause all read it and
     * throw UninitializedPropertyAccessException if it is not yet set.
     */
    private ZXingScannerView scannerView;
    /**
     * True from a camera start in onResume until the next onPause; the back-key handler reads it.
     */
    private boolean isScanning;
    private QrScannerActivityBinding binding;
    private CardView btnVolver;
    /**
     * Loading overlay made visible by handleResult while a camera result waits out its delay.
     */
    private View viewLoading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        QrScannerActivityBinding inflate = QrScannerActivityBinding.inflate(getLayoutInflater());
        Intrinsics.checkNotNullExpressionValue(inflate, "inflate(layoutInflater)");
        this.binding = inflate;
        if (inflate == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            inflate = null;
        }
        // setupScanner must run before initViews, because initViews adds the scanner view to the
        // content frame.
        setContentView(inflate.getRoot());
        bindViews();
        setupScanner();
        initViews();
    }

    /**
     * Dialog callback for a code that lacks a name or phone; it finishes without setting a result,
     * so the caller receives RESULT_CANCELED.
     */
    private static final void closeOnIncorrectType(QrScannerActivity qrScannerActivity, Object object) {
        Intrinsics.checkNotNullParameter(qrScannerActivity, "qrScannerActivity");
        qrScannerActivity.finish();
    }

    /**
     * Dialog callback for a code missing ip or port when no server is stored; it finishes without
     * a result, the same as the other close handlers.
     */
    private static final void closeOnMissingIp(QrScannerActivity qrScannerActivity, Object object) {
        Intrinsics.checkNotNullParameter(qrScannerActivity, "qrScannerActivity");
        qrScannerActivity.finish();
    }

    private final void initViews() {
        QrScannerActivityBinding qrScannerActivityBinding;
        QrScannerActivityBinding qrScannerActivityBinding2 = this.binding;
        QrScannerActivityBinding qrScannerActivityBinding3 = null;
        if (qrScannerActivityBinding2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            qrScannerActivityBinding2 = null;
        }
        LoadingBinding loadingView = qrScannerActivityBinding2.viewLoading;
        Intrinsics.checkNotNullExpressionValue(loadingView, "binding.viewLoading");
        LoadingBinding bind = LoadingBinding.bind(loadingView.getRootView());
        Intrinsics.checkNotNullExpressionValue(bind, "bind(loadingView.root)");
        RelativeLayout relativeLayout = bind.loadingLayout;
        Intrinsics.checkNotNullExpressionValue(relativeLayout, "bindingLoading.viewLoading");
        this.viewLoading = relativeLayout;
        qrScannerActivityBinding2 = this.binding;
        if (qrScannerActivityBinding2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            qrScannerActivityBinding2 = null;
        }
        CardView cardView = qrScannerActivityBinding2.btnVolver;
        Intrinsics.checkNotNullExpressionValue(cardView, "binding.btnVolver");
        this.btnVolver = cardView;
        QrScannerActivityBinding qrScannerActivityBinding4 = this.binding;
        if (qrScannerActivityBinding4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            qrScannerActivityBinding = null;
        } else {
            qrScannerActivityBinding = qrScannerActivityBinding4;
        }
        ViewGroup frameLayout = qrScannerActivityBinding.flContentFrame;
        ZXingScannerView scannerView = this.scannerView;
        if (scannerView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mScannerView");
            scannerView = null;
        }
        frameLayout.addView(scannerView);
        QrScannerActivityBinding qrScannerActivityBinding5 = this.binding;
        if (qrScannerActivityBinding5 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            qrScannerActivityBinding5 = null;
        }
        // Version label: the app name followed by a fixed suffix written here, not read from the
        // package info.
        qrScannerActivityBinding5.tvAppVersion.setText(getString(R.string.app_name) + " V25.04.16");

        QrScannerActivityBinding qrScannerActivityBinding6 = this.binding;
        if (qrScannerActivityBinding6 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
        } else {
            qrScannerActivityBinding3 = qrScannerActivityBinding6;
        }
        // The gallery button opens the image picker; the back card calls onBackPressed and does
        // not go through onKeyDown.
        qrScannerActivityBinding3.qrBtnLoadFromGallery.setOnClickListener(v -> {onScanClick(this, v);});

        CardView backButton = this.btnVolver;

        if (backButton == null) {
            Intrinsics.throwUninitializedPropertyAccessException("btnVolver");
            backButton = null;
        }

        backButton.setOnClickListener(v -> {onBackClick(this, v);});


    }

    /**
     * The view argument is unused; the picked image comes back through onActivityResult.
     */
    private static final void onScanClick(QrScannerActivity qrScannerActivity, View view) {
        Intrinsics.checkNotNullParameter(qrScannerActivity, "qrScannerActivity");
        qrScannerActivity.pickImageFromGallery();
    }

    private static final void onBackClick(QrScannerActivity qrScannerActivity, View view) {
        Intrinsics.checkNotNullParameter(qrScannerActivity, "qrScannerActivity");
        qrScannerActivity.onBackPressed();
    }

    /**
     * Returns the decoded text, or an empty string on any failure. A missing file also shows a
     * toast, while other failures, such as an image with no readable code or a stream that decodes
     * to no bitmap, are only printed. No format hints are passed, so any format MultiFormatReader
     * supports is accepted here, unlike the camera path. For example, a 1000 by 1000 image needs a
     * pixel array of 1,000,000 ints, about 4 MB, before decoding.
     */
    private final String decodeQrFromUri(Uri uri) {
        String string = "";
        try {
            InputStream imageStream = getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(imageStream);
            imageStream.close();
            int[] intArray = new int[bitmap.getWidth() * bitmap.getHeight()];
            bitmap.getPixels(intArray, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
            RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), intArray);
            // HybridBinarizer turns the luminance values into black and white using local
            // thresholds, the form the reader decodes.
            BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(source));
            string = new MultiFormatReader().decode(binaryBitmap).getText();
            Intrinsics.checkNotNullExpressionValue(string, "{\n            val imageS…de(bitmap).text\n        }");
            return string;
        } catch(FileNotFoundException e) {
            e.printStackTrace();
            Toast.makeText(this, "Something went wrong", Toast.LENGTH_LONG).show();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return string;
    }

    /**
     * Runs after the delay set in handleResult; a null result or null text becomes an empty
     * string, which handleScannedCode answers with the dialog that keeps the activity open.
     */
    private static final void onScanResultDelayed(Result result, QrScannerActivity qrScannerActivity) {
        Intrinsics.checkNotNullParameter(qrScannerActivity, "qrScannerActivity");
        String scannedValue = result != null ? result.getText() : null;
        if (scannedValue == null) {
            scannedValue = "";
        }
        qrScannerActivity.handleScannedCode(scannedValue);
    }

    private final void setupScanner() {
        // Only QR_CODE is enabled, so the camera path ignores other barcode types.
        ArrayList<BarcodeFormat> formats = CollectionsKt.arrayListOf(BarcodeFormat.QR_CODE);
        ZXingScannerView scannerView = new ZXingScannerView(this);
        scannerView.setFormats(formats);
        this.scannerView = scannerView;

    }

    private final void pickImageFromGallery() {
        Intent galleryIntent = new Intent("android.intent.action.PICK", MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // Request code 100 is matched in onActivityResult; results carrying any other code are
        // ignored there.
        startActivityForResult(galleryIntent, 100);
    }

    private final void handleScannedCode(String scannedValue) {
        Intent intent;
        Bundle extras;
        // Empty text, from a failed decode or a null result, shows an error whose dismissal does
        // nothing, so the activity stays open.
        if (scannedValue.length() == 0) {
            new ConfirmDialog(this, null, getString(R.string.msg_error_qr), false, null, result -> ignoreDialog(result)).show();
            return;
        }

        // Case-sensitive substring check: any text containing this marker is returned as it is,
        // before parsing and before any server check.
        if (StringsKt.contains(scannedValue, "isSignatureQr", false)) {
            extras = new Bundle();
            extras.putString("code", scannedValue);
            intent = new Intent().putExtras(extras);
            Intrinsics.checkNotNullExpressionValue(intent, "Intent().putExtras(data)");
            setResult(-1, intent);
            finish();
            return;
        }

        QrConnectionParams data = QrConnectionParams.parse(scannedValue);

        String serverSql = data.getProtocol() + "://" + data.getIp();

        RenvaTroApplication.Companion companion = RenvaTroApplication.Companion;
        // When a server is already stored, the code must name that same server and also carry a
        // name and phone; when none is stored, a non-empty ip and port are enough.
        if (companion.getAppServerData().getIp() != null) {
            CharSequence ip = data.getIp();
            Intrinsics.checkNotNullExpressionValue(ip, "lparm.ip");
            if (ip.length() == 0 || data.getPort().length() == 0 || (companion.getAppServerData().getIp() != null && !Intrinsics.areEqual(serverSql, companion.getAppServerData().getIp()))) {
                new ConfirmDialog(this, null, getString(R.string.incorrect_qr), false, null, result -> closeOnIncorrectServer(this, result)).show();
                return;
            }

            if (data.getName().length() == 0 || data.getPhone().length() == 0) {
                new ConfirmDialog(this, null, getString(R.string.incorrect_type_qr), false, null, result -> closeOnIncorrectType(this, result)).show();
                return;
            }

        } else {
            CharSequence ip = data.getIp();
            Intrinsics.checkNotNullExpressionValue(ip, "lparm.ip");
            if (ip.length() == 0 || data.getPort().length() == 0) {
                new ConfirmDialog(this, null, getString(R.string.incorrect_qr), false, null, result -> closeOnMissingIp(this, result)).show();
                return;
            }
        }
        // On success the raw scanned text is returned, not the parsed fields, with result code -1,
        // which is Activity.RESULT_OK.
        extras = new Bundle();
        extras.putString("code", scannedValue);
        intent = new Intent().putExtras(extras);
        Intrinsics.checkNotNullExpressionValue(intent, "Intent().putExtras(data)");
        setResult(-1, intent);
        finish();

    }

    /**
     * Dismissal callback that does nothing, leaving the activity open.
     */
    private static final void ignoreDialog(Object it) {
        // No action needed
    }

    /**
     * Finishes without a result after the incorrect-server dialog, so the caller gets
     * RESULT_CANCELED.
     */
    private static final void closeOnIncorrectServer(QrScannerActivity qrScannerActivity, Object it) {
        Intrinsics.checkNotNullParameter(qrScannerActivity, "qrScannerActivity");
        qrScannerActivity.finish();
    }

    @Override
    public void handleResult(Result result) {
        // Called by the scanner view with a decoded code; the overlay is shown and handling is
        // deferred by 2000 ms through a Handler built without a looper argument, which binds it to
        // the calling thread's looper.
        View view = this.viewLoading;
        if (view == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewLoading");
            view = null;
        }
        view.setVisibility(View.VISIBLE);
        new Handler().postDelayed(() -> onScanResultDelayed(result, this), 2000L);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is RESULT_OK, so a cancelled picker does nothing. A missing intent or URI becomes an
        // empty string and leads to the error dialog.
        if (resultCode == -1 && requestCode == 100) {
            Uri selectedImage = data != null ? data.getData() : null;
            String decodedString = selectedImage != null ? decodeQrFromUri(selectedImage) : null;
            if (decodedString == null) {
                decodedString = "";
            }
            handleScannedCode(decodedString);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Intrinsics.checkNotNullParameter(event, "event");
        // The back key is always consumed. While scanning it finishes the activity; otherwise it
        // calls onResume directly, which restarts the camera, or finishes if the configuration
        // flag is set.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (this.isScanning) {
                finish();
            } else {
                onResume();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Empty companion holder; the marker constructor only delegates to the private one.
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with onResume: clears isScanning and then stops the camera.
        this.isScanning = false;
        ZXingScannerView scannerView = this.scannerView;
        if (scannerView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mScannerView");
            scannerView = null;
        }
        scannerView.stopCamera();
    }

    @Override
    protected void onResume() {
        float aspectTolerance;
        super.onResume();
        // If the boolean CONFIG_FINISHED in the private CONFIG preferences is true, the activity
        // closes at once and the camera is never started.
        if (getSharedPreferences("CONFIG", Context.MODE_PRIVATE).getBoolean("CONFIG_FINISHED", false)) {
            finish();
        } else {
            ZXingScannerView scannerView;
            String str = "huawei";
            String lowerCase = Build.MANUFACTURER;
            Intrinsics.checkNotNullExpressionValue(lowerCase, "MANUFACTURER");
            // Lowercased with Locale.ROOT so the manufacturer match does not depend on the device
            // locale. A device whose manufacturer contains the given substring gets an aspect
            // tolerance of 0.5, and every other device gets 0.2.
            String manufacturer = lowerCase.toLowerCase(Locale.ROOT);
            Intrinsics.checkNotNullExpressionValue(manufacturer, "this as java.lang.String).toLowerCase(Locale.ROOT)");
            if (StringsKt.contains(manufacturer, str, false)) {
                scannerView = this.scannerView;
                if (scannerView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mScannerView");
                    scannerView = null;
                }
                aspectTolerance = 0.5f;
            } else {
                scannerView = this.scannerView;
                if (scannerView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mScannerView");
                    scannerView = null;
                }
                aspectTolerance = 0.2f;
            }
            scannerView.setAspectTolerance(aspectTolerance);
            scannerView = this.scannerView;
            if (scannerView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mScannerView");
                scannerView = null;
            }
            // This activity receives decoded codes through handleResult; autofocus is turned on
            // before the camera starts, and isScanning is set only after startCamera returns.
            scannerView.setResultHandler(this);
            scannerView.setAutoFocus(true);
            scannerView.startCamera();
            this.isScanning = true;
        }
    }
}
