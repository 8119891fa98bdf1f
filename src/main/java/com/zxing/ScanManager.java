/*
 * onResume opens the camera, sets an NV21 preview with portrait display and starts the preview
 * when the SurfaceView is ready, now or later in surfaceCreated; onPause stops and releases it
 * all. A preview frame goes to a single-thread executor only while scanning is on and no frame is
 * queued or decoding. The worker turns the frame upright, keeps the part under the scan box and
 * decodes it with the shared reader. A hit turns scanning off and posts the result to the main
 * thread; reScan turns it back on. scanningImage decodes a picture file on the same executor.
 */
package com.zxing;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/*
  扫码管理：打开相机预览，把预览帧中扫码框内的部分交给 zxing 解码，
  结果和错误通过 ScanListener 回调（都在主线程）。
 */
public class ScanManager implements SurfaceHolder.Callback, Camera.PreviewCallback {

    /** 扫描模式，与 scan.Constant 中的取值一致：256 一维条码，512 二维码，768 两者 */
    private static final int MODE_QRCODE = 512;
    /**
     * Any mode other than MODE_QRCODE includes the one-dimensional formats; only MODE_QRCODE and
     * MODE_ALL add the two-dimensional ones.
     */
    private static final int MODE_ALL = 768;

    private final SurfaceView scanPreview;
    private final View scanContainer;
    private final View scanCropView;
    private final ImageView scanLine;
    private final ScanListener listener;
    /**
     * Built once from scanMode; image decoding copies it and adds its own hint.
     */
    private final Map<DecodeHintType, Object> hints;
    /**
     * Used on the decode thread for camera frames and reset after each one.
     */
    private final MultiFormatReader reader = new MultiFormatReader();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private Camera camera;
    /**
     * Size of the preview frames in the camera's own landscape orientation.
     */
    private int previewWidth;
    private int previewHeight;
    /**
     * Follows the preview surface's life through the holder callbacks, so onResume knows whether
     * it can start at once.
     */
    private boolean hasSurface = false;
    private boolean previewing = false;
    private volatile boolean scanning = false;//是否在解码预览帧
    /**
     * Set when a frame is queued and cleared by the worker on a miss, so frames arriving meanwhile
     * are dropped.
     */
    private volatile boolean decoding = false;//有一帧正在解码
    /**
     * Created lazily and shut down in onPause, so it is rebuilt after each pause.
     */
    private ExecutorService decodeExecutor;

    public ScanManager(Activity activity, SurfaceView scanPreview, View scanContainer,
                       View scanCropView, ImageView scanLine, int scanMode, ScanListener listener) {
        this.scanPreview = scanPreview;
        this.scanContainer = scanContainer;
        this.scanCropView = scanCropView;
        this.scanLine = scanLine;
        this.listener = listener;
        this.hints = decodeHints(scanMode);
        reader.setHints(hints);
    }

    /**
     * 打开相机并开始扫描；相机打不开时回调 scanError
     */
    public void onResume() {
        if (decodeExecutor == null) {
            decodeExecutor = Executors.newSingleThreadExecutor();
        }
        try {
            // Camera.open() opens the first back-facing camera and returns null when there is
            // none.
            camera = Camera.open();
            if (camera == null) {
                throw new IllegalStateException("no back-facing camera");
            }
            configureCamera();
        } catch (Exception e) {
            // A camera that opened but failed to configure is released so it is not left held.
            if (camera != null) {
                camera.release();
                camera = null;
            }
            listener.scanError(new Exception("相机打开出错，请检查是否已允许使用相机"));
            return;
        }
        SurfaceHolder holder = scanPreview.getHolder();
        // A surface kept across a pause can take the preview right away; otherwise the preview
        // waits for surfaceCreated.
        if (hasSurface) {
            startPreview(holder);
        } else {
            holder.addCallback(this);
        }
        // Both flags are reset so frames from the new preview are decoded.
        scanning = true;
        decoding = false;
        startScanLine();
    }

    /**
     * 停止预览并释放相机
     */
    public void onPause() {
        scanning = false;
        if (camera != null) {
            // Clearing the callback first means no more frames reach onPreviewFrame while the
            // camera closes.
            camera.setPreviewCallback(null);
            if (previewing) {
                camera.stopPreview();
            }
            camera.release();
            camera = null;
        }
        previewing = false;
        // Only when the surface never arrived is the pending callback removed; otherwise it stays
        // so surfaceDestroyed can update hasSurface.
        if (!hasSurface) {
            scanPreview.getHolder().removeCallback(this);
        }
        if (decodeExecutor != null) {
            // Queued decodes are dropped; a result from a decode already running is discarded by
            // postResult because camera is then null.
            decodeExecutor.shutdownNow();
            decodeExecutor = null;
        }
        if (scanLine != null) {
            scanLine.clearAnimation();
        }
    }

    /**
     * 是否正在连续扫描；得到一个结果后为 false，直到 reScan
     */
    public boolean isScanning() {
        return scanning;
    }

    /**
     * 得到结果后重新开始扫描
     */
    public void reScan() {
        decoding = false;
        // Scanning resumes only when a camera is open.
        scanning = camera != null;
        if (camera != null && hasSurface && !previewing) {
            startPreview(scanPreview.getHolder());
        }
        startScanLine();
    }

    /**
     * 解析一张图片文件中的条码
     */
    public void scanningImage(final String path) {
        if (TextUtils.isEmpty(path)) {
            listener.scanError(new Exception("未找到所选图片"));
            return;
        }
        if (decodeExecutor == null) {
            decodeExecutor = Executors.newSingleThreadExecutor();
        }
        decodeExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // The picture is read downsampled so its larger side is at most about 800 pixels.
                Bitmap bitmap = loadBitmap(path, 800);
                if (bitmap == null) {
                    postError(new Exception("图片读取失败"));
                    return;
                }
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                int[] pixels = new int[width * height];
                bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
                // A copy, so TRY_HARDER does not reach the hints the camera reader uses.
                Map<DecodeHintType, Object> imageHints = new EnumMap<>(DecodeHintType.class);
                imageHints.putAll(hints);
                imageHints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
                Result result;
                try {
                    // A separate reader for the image, apart from the one used for camera frames.
                    result = new MultiFormatReader().decode(
                            new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))), imageHints);
                } catch (ReaderException e) {
                    postError(new Exception("图片中未识别到条码"));
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putByteArray("barcode_bitmap", compress(bitmap));
                // The bundled bitmap is the whole decoded picture, hence a factor of 1.
                bundle.putFloat("barcode_scaled_factor", 1.0f);
                // fromCamera is false, so the result is delivered even when no camera is open.
                postResult(result, bundle, false);
            }
        });
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (!hasSurface) {
            hasSurface = true;
            if (camera != null && !previewing) {
                startPreview(holder);
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The preview is not stopped here; onPause handles the camera.
        hasSurface = false;
    }

    /**
     * 预览帧（NV21）：扫描中且没有正在解码的帧时，交给解码线程
     */
    @Override
    public void onPreviewFrame(final byte[] data, Camera cam) {
        // A frame is dropped while scanning is off, while another frame is queued or decoding, or
        // after the executor is shut down.
        if (!scanning || decoding || data == null || decodeExecutor == null) {
            return;
        }
        // Set before the task is queued, so the next frame is already refused.
        decoding = true;
        // The sizes are copied so the worker uses those that match this frame.
        final int width = previewWidth;
        final int height = previewHeight;
        // 竖屏显示：帧旋转 90 度后宽高互换
        final Rect crop = cropRect(height, width);
        decodeExecutor.execute(new Runnable() {
            @Override
            public void run() {
                decodeFrame(data, width, height, crop);
            }
        });
    }

    private void configureCamera() {
        Camera.Parameters parameters = camera.getParameters();
        parameters.setPreviewFormat(ImageFormat.NV21);
        List<String> focusModes = parameters.getSupportedFocusModes();
        // Continuous focus is set only when the camera lists it.
        if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        }
        camera.setParameters(parameters);
        // Only the on-screen preview is turned; frame data stays landscape, which is why
        // decodeFrame rotates it.
        camera.setDisplayOrientation(90);
        // Read back after setting, so the stored size is the one the camera uses.
        Camera.Size size = camera.getParameters().getPreviewSize();
        previewWidth = size.width;
        previewHeight = size.height;
    }

    private void startPreview(SurfaceHolder holder) {
        try {
            camera.setPreviewDisplay(holder);
            camera.setPreviewCallback(this);
            camera.startPreview();
            // Set only after the preview has started, so a failure leaves it false and reScan can
            // retry.
            previewing = true;
        } catch (Exception e) {
            listener.scanError(new Exception("相机预览失败：" + e.getMessage()));
        }
    }

    /**
     * 解码一帧：先转成竖屏，再只取扫码框内的部分
     */
    private void decodeFrame(byte[] data, int width, int height, Rect crop) {
        // Only the first width * height bytes are used: in NV21 they are the luminance plane.
        byte[] rotated = new byte[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Rotates clockwise: source pixel (x, y) goes to row x, column height - 1 - y of
                // an image that is height wide. Example with width 4 and height 2: pixel (0, 0)
                // lands at index 1 and (0, 1) at index 0.
                rotated[x * height + height - y - 1] = data[x + y * width];
            }
        }
        // Width and height are swapped for the upright frame, and the crop is in the same upright
        // coordinates.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(rotated, height, width,
                crop.left, crop.top, crop.width(), crop.height(), false);
        Result result = null;
        try {
            result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException e) {
            // 这一帧中没有条码，等下一帧
        } finally {
            // Clears the state decodeWithState keeps, so each frame starts fresh.
            reader.reset();
        }
        if (result == null) {
            // Clearing the flag lets the next frame in; scanning stays on after a miss.
            decoding = false;
            return;
        }
        // The thumbnail is of the cropped area only.
        int[] pixels = source.renderThumbnail();
        int thumbWidth = source.getThumbnailWidth();
        int thumbHeight = source.getThumbnailHeight();
        Bitmap thumbnail = Bitmap.createBitmap(pixels, 0, thumbWidth, thumbWidth, thumbHeight, Bitmap.Config.ARGB_8888);
        Bundle bundle = new Bundle();
        bundle.putByteArray("barcode_bitmap", compress(thumbnail));
        // Ratio of thumbnail width to crop width, e.g. 0.5 when the thumbnail is half the crop's
        // width.
        bundle.putFloat("barcode_scaled_factor", (float) thumbWidth / source.getWidth());
        postResult(result, bundle, true);
    }

    private void postResult(final Result result, final Bundle bundle, final boolean fromCamera) {
        // Set on the worker at once so frames are dropped before the main thread sees the hit;
        // decoding stays true until reScan.
        scanning = false;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // 解码期间已经离开界面的，不再回调
                if (fromCamera && camera == null) {
                    return;
                }
                if (scanLine != null) {
                    // Stops the moving scan line while the result is shown.
                    scanLine.clearAnimation();
                }
                listener.scanResult(result, bundle);
            }
        });
    }

    private void postError(final Exception e) {
        // Image errors come from the worker, so they are moved to the main thread.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.scanError(e);
            }
        });
    }

    /**
     * 扫码框在旋转后的帧中的位置；界面还没有尺寸时取整帧
     */
    private Rect cropRect(int frameWidth, int frameHeight) {
        Rect full = new Rect(0, 0, frameWidth, frameHeight);
        int containerWidth = scanContainer.getWidth();
        int containerHeight = scanContainer.getHeight();
        // Before layout the views have no size, so the whole frame is decoded.
        if (containerWidth == 0 || containerHeight == 0 || scanCropView.getWidth() == 0 || scanCropView.getHeight() == 0) {
            return full;
        }
        int[] containerLocation = new int[2];
        int[] cropLocation = new int[2];
        scanContainer.getLocationInWindow(containerLocation);
        scanCropView.getLocationInWindow(cropLocation);
        // Maps the box's offset and size within the container to frame pixels. Example: container
        // 1080x1920, frame 720x1280, box at (240, 480) sized 600x600 gives left 160, top 320 and
        // 400x400.
        int left = (cropLocation[0] - containerLocation[0]) * frameWidth / containerWidth;
        int top = (cropLocation[1] - containerLocation[1]) * frameHeight / containerHeight;
        int width = scanCropView.getWidth() * frameWidth / containerWidth;
        int height = scanCropView.getHeight() * frameHeight / containerHeight;
        Rect crop = new Rect(left, top, left + width, top + height);
        // intersect clips the box to the frame; with no overlap at all the whole frame is used.
        if (!crop.intersect(full)) {
            return full;
        }
        return crop;
    }

    private void startScanLine() {
        if (scanLine == null) {
            return;
        }
        // Moves the line from the top to 90% of its parent's height over 3 seconds, starting over
        // from the top each time.
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0f,
                Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f,
                Animation.RELATIVE_TO_PARENT, 0.9f);
        animation.setDuration(3000);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.RESTART);
        scanLine.startAnimation(animation);
    }

    private static Map<DecodeHintType, Object> decodeHints(int scanMode) {
        List<BarcodeFormat> formats = new ArrayList<>();
        // Mode 256, or any value other than 512 and 768, gets only the one-dimensional formats.
        if (scanMode != MODE_QRCODE) {
            formats.add(BarcodeFormat.EAN_13);
            formats.add(BarcodeFormat.EAN_8);
            formats.add(BarcodeFormat.UPC_A);
            formats.add(BarcodeFormat.UPC_E);
            formats.add(BarcodeFormat.CODE_128);
            formats.add(BarcodeFormat.CODE_39);
            formats.add(BarcodeFormat.CODE_93);
            formats.add(BarcodeFormat.CODABAR);
            formats.add(BarcodeFormat.ITF);
        }
        if (scanMode == MODE_QRCODE || scanMode == MODE_ALL) {
            formats.add(BarcodeFormat.QR_CODE);
            formats.add(BarcodeFormat.DATA_MATRIX);
        }
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        // Decoded text is read as UTF-8.
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        return hints;
    }

    private static Bitmap loadBitmap(String path, int maxSide) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the size; if the file cannot be read the size is -1, the loop
        // does not run and the second decode returns null, which the caller reports.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Doubles the sample until both sides fit. Example: 3000x2000 with max 800 gives 1500x1000
        // at 2 and 750x500 at 4, so the sample is 4.
        while (options.outWidth / sample > maxSide || options.outHeight / sample > maxSide) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    private static byte[] compress(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // JPEG at quality 50 keeps the bytes placed in the Bundle small.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 50, out);
        return out.toByteArray();
    }
}
