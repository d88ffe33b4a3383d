// Stand-in for BGAQRCode (cn.bingoogolapple.qrcode, not served): the scanning view. The camera is a device,
// so the preview is a plain dark area with the scan frame; decoding a picture file is real (ZXingView).
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public abstract class QRCodeView extends FrameLayout {
    protected Delegate mDelegate;
    protected final ScanBoxView mScanBoxView;
    protected boolean mCameraOpen;

    public QRCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.rgb(30, 30, 30));
        mScanBoxView = new ScanBoxView(context);
        addView(mScanBoxView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setDelegate(Delegate delegate) {
        mDelegate = delegate;
    }

    public ScanBoxView getScanBoxView() {
        return mScanBoxView;
    }

    /**
     * Only sets a flag in this stub; BGAQRCode opens the camera and starts its preview.
     */
    public void startCamera() {
        mCameraOpen = true;
    }

    public void stopCamera() {
        mCameraOpen = false;
        mScanBoxView.showRect = false;
        mScanBoxView.invalidate();
    }

    public void startSpotAndShowRect() {
        mScanBoxView.showRect = true;
        mScanBoxView.invalidate();
    }

    public void onDestroy() {
        stopCamera();
        mDelegate = null;
    }

    public abstract void decodeQRCode(String picturePath);

    public interface Delegate {
        void onScanQRCodeSuccess(String result);

        void onCameraAmbientBrightnessChanged(boolean isDark);

        void onScanQRCodeOpenCameraError();
    }
}
