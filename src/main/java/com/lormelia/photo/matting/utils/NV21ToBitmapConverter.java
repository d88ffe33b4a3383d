package com.lormelia.photo.matting.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicYuvToRGB;
import android.renderscript.Type;

import com.lormelia.photo.matting.camera.FrameMetadata;

import java.nio.ByteBuffer;
import java.util.Locale;

public class NV21ToBitmapConverter {


    private Context applicationContext;
    private RenderScript renderScript;
    private ScriptIntrinsicYuvToRGB yuvToRgbIntrinsic;


    private Type.Builder yuvType;
    private Type.Builder rgbaType;
    private Allocation in;
    private Allocation out;


    // General information of previous image
    private int mWidth = -1;
    private int mHeight = -1;
    private int length  = -1;

    public NV21ToBitmapConverter(Context context)
    {
        if (context == null)
            throw new IllegalArgumentException("context can't be null");
        // The application context is preferred so RenderScript does not hold on to an Activity;
        // the given context is used only if it has none.
        Context appContext = context.getApplicationContext();
        if (appContext == null) {
            applicationContext = context;
        } else {
            applicationContext = appContext;
        }

        renderScript = RenderScript.create(applicationContext);
        yuvToRgbIntrinsic = ScriptIntrinsicYuvToRGB.create(renderScript, Element.U8_4(renderScript));
    }

    public Context getApplicationContext() {
        if (applicationContext == null) {
            throw new IllegalStateException("initial must be called first");
        }
        return applicationContext;
    }

    public Bitmap convertYUVtoRGB(byte[] data, int width, int height){
        // Execute the RenderScript code that will convert the data to an RGBA array
        if (yuvType == null) {
            // The input is a flat byte array of the whole NV21 buffer, e.g. 640x480 gives
            // 640*480*3/2 = 460800 bytes.
            yuvType = new Type.Builder(renderScript, Element.U8(renderScript)).setX(data.length);
            in = Allocation.createTyped(renderScript, yuvType.create(), Allocation.USAGE_SCRIPT);

            rgbaType = new Type.Builder(renderScript, Element.RGBA_8888(renderScript)).setX(width).setY(height);
            out = Allocation.createTyped(renderScript, rgbaType.create(), Allocation.USAGE_SCRIPT);
        }

        in.copyFrom(data);

        yuvToRgbIntrinsic.setInput(in);
        yuvToRgbIntrinsic.forEach(out);

        // Create a bitmap, and use copyTo to store the RGB array to its internal buffer
        Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        out.copyTo(bmp);

        return bmp;
    }

    public android.graphics.Matrix getTransformationMatrix(final int srcWidth,
                                                  final int srcHeight,
                                                  final int dstWidth,
                                                  final int dstHeight,
                                                  final int applyRotation,
                                                  boolean flipHorizontal,
                                                  boolean flipVertical,
                                                  final boolean maintainAspectRatio) {
        final Matrix matrix = new Matrix();

        // Move the source center to the origin and apply rotation.
        if (applyRotation < 360) {
            if (applyRotation % 90 != 0) {
                throw new IllegalArgumentException(String.format(Locale.ENGLISH, "Rotation of %d", applyRotation));
            }
            final float translateX = -srcWidth / 2.f;
            final float translateY = -srcHeight / 2.f;
            matrix.postTranslate(translateX, translateY);

            matrix.postRotate(applyRotation);
        }

        // True for 90 and 270 (and -90), where the rotated image swaps width and height, e.g.
        // (90+90)%180 == 0 but (180+90)%180 != 0.
        final boolean transpose = (Math.abs( applyRotation) + 90) % 180 == 0;

        final int inWidth = transpose ? srcHeight : srcWidth;
        final int inHeight = transpose ? srcWidth : srcHeight;

        int flipX = flipHorizontal ? -1 : 1;
        int flipY = flipVertical ? -1 : 1;
        // No scaling when the rotated size already matches the destination; the flip factors are
        // applied only by the final postScale, never also by the scale here.
        if (inWidth != dstWidth || inHeight != dstHeight) {
            float scaleX = (float) dstWidth / (float) inWidth;
            float scaleY = (float) dstHeight / (float) inHeight;
            if (maintainAspectRatio) {
                // Scale by maximum factor so that dst is filled completely while maintaining the aspect ratio. Some image may fall off the edge.
                float scale = Math.max(Math.abs(scaleX), Math.abs(scaleY));
                matrix.postScale(scale, scale);
            } else {
                // Scale exactly to fill dst from src.
                matrix.postScale(scaleX, scaleY);
            }
        }

        if (applyRotation < 360) {
            // Translate back from origin centered reference to destination frame.
            final float translateX = dstWidth / 2.f;
            final float translateY = dstHeight / 2.f;
            matrix.postTranslate(translateX, translateY);

            // Mirrors about the destination centre so the image stays inside the output; a flip
            // with no pivot would move it off-canvas.
            matrix.postScale(flipX, flipY, translateX, translateY);
        }

        return matrix;
    }


    public Bitmap convert(byte[]data,int wImage, int hImage, int width, int height, int rotation){

        recreateIfNeed(data, wImage, hImage, rotation);

        Bitmap bitmap = convertYUVtoRGB(data, wImage, hImage);

        // Getting rotation transformation maxtrix
        android.graphics.Matrix rot = getTransformationMatrix(wImage, hImage, width, height, rotation, true, false,false);

        //Creating output bitmap
        Bitmap outputBitmap = Bitmap.createBitmap(width,height, Bitmap.Config.ARGB_8888);
        // Canvas to paint transformed image to outputBitmap
        Canvas canvas = new Canvas(outputBitmap);
        canvas.drawBitmap(bitmap, rot, null);

        return outputBitmap;

    }

    public Bitmap getBitmap(ByteBuffer image, FrameMetadata frameMetadata)
    {
        // Raw NV21 bytes of the frame
        byte[] data = image.array();

        // defining some parameters
        int wImage    = frameMetadata.getWidth();
        int hImage    = frameMetadata.getHeight();
        // Metadata rotation is in quarter turns; multiplying by 90 gives degrees, e.g. 3 gives
        // 270.
        int rotation  = frameMetadata.getRotation()*90;
        Matrix rot = new Matrix();

        recreateIfNeed(data, frameMetadata.getWidth(), frameMetadata.getHeight(), frameMetadata.getRotation()*90);

        Bitmap bitmap = convertYUVtoRGB(data, wImage, hImage);
        Bitmap outputBitmap;
	    // For 90 and 270 degrees the output bitmap swaps width and height so the rotated frame
	    // fits exactly.
	    if(rotation != 0 && rotation != 180)
        {
            outputBitmap = Bitmap.createBitmap(hImage,wImage, Bitmap.Config.ARGB_8888);
            // Getting rotation transformation maxtrix
            if(frameMetadata.getCameraFacing() == Camera.CameraInfo.CAMERA_FACING_BACK)
                rot = getTransformationMatrix(wImage, hImage, hImage, wImage, rotation, false, false,false);
            else
                rot = getTransformationMatrix(wImage, hImage, hImage, wImage, rotation, true, false,false);
        }
        else
        {
            outputBitmap = Bitmap.createBitmap(wImage,hImage, Bitmap.Config.ARGB_8888);
            if(frameMetadata.getCameraFacing() == Camera.CameraInfo.CAMERA_FACING_BACK)
                rot = getTransformationMatrix(wImage, hImage, wImage, hImage, rotation, false, false,false);
            else
                rot = getTransformationMatrix(wImage, hImage, wImage, hImage, rotation, true, false,false);

        }
        // Canvas to paint transformed image to outputBitmap
        Canvas canvas = new Canvas(outputBitmap);
        canvas.drawBitmap(bitmap, rot, null);

        return outputBitmap;
    }

    private void recreateIfNeed(byte[] data, int mWidth, int mHeight, int rotation) {
        // Check if recreation is necessary

        if (this.mWidth ==  mWidth && this.mHeight == mHeight && length == data.length) {
            return;
        }

        this.mWidth    = mWidth;
        this.mHeight   = mHeight;
        this.length    = data.length;

        // Clearing yuvType makes the next convertYUVtoRGB call allocate new in/out allocations
        // sized for the new frame; without it the old allocations would be reused at the wrong
        // size. The old ones are destroyed first, so their memory is released.
        if (in != null) {
            in.destroy();
            out.destroy();
        }
        yuvType = null;
        rgbaType = null;
    }

}
