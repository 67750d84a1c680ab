// Stand-in for the me.dm7 barcode scanner's camera view (me.dm7.barcodescanner:zxing), which the
// registry does not serve and which needs a camera: a plain view that keeps its settings and
// never scans. The QR screen's gallery path decodes images for real with ZXing core.
package me.dm7.barcodescanner.zxing;

import android.content.Context;
import android.widget.FrameLayout;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import java.util.List;

public class ZXingScannerView extends FrameLayout {

    public interface ResultHandler {
        void handleResult(Result result);
    }

    private List<BarcodeFormat> formats;
    private float aspectTolerance;
    private ResultHandler resultHandler;
    private boolean autoFocus;
    private boolean cameraRunning;

    public ZXingScannerView(Context context) {
        super(context);
    }

    public void setFormats(List<BarcodeFormat> formats) {
        this.formats = formats;
    }

    public void setAspectTolerance(float aspectTolerance) {
        this.aspectTolerance = aspectTolerance;
    }

    public void setResultHandler(ResultHandler resultHandler) {
        this.resultHandler = resultHandler;
    }

    public void setAutoFocus(boolean autoFocus) {
        this.autoFocus = autoFocus;
    }

    /** No camera here: the view only records that it was started. */
    public void startCamera() {
        cameraRunning = true;
    }

    public void stopCamera() {
        cameraRunning = false;
    }
}
