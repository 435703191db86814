/*
 * Bitmap helpers for the scanner. They decode photos at half size with EXIF rotation applied,
 * render views into bitmaps, save bitmaps as JPEG or PNG, combine bitmaps into a PDF, stack two
 * bitmaps and decode Base64 images. Files go into folders supplied by App and are registered with
 * the media scanner after writing. FileUtils.generateTimeName supplies the time-stamped names.
 * Failures mostly return null or an empty string instead of throwing.
 */
package com.renvivan.code.scanner.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.pdf.PdfDocument;
import android.print.PrintAttributes;
import android.util.Base64;
import android.util.Log;
import android.view.View;

import androidx.exifinterface.media.ExifInterface;

import com.doris.media.picker.utils.MediaUtils;
import com.renvivan.code.scanner.App;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class ImageUtils {

    private static final String TAG = "m";

    /**
     * Returns null if the file cannot be decoded or any step throws.
     */
    public static Bitmap decodeScaledBitmap(String photoPath) {
        try {
            BitmapFactory.Options bmOptions = new BitmapFactory.Options();
            bmOptions.inJustDecodeBounds = true;

            //photoPath是保存图片的绝对路径
            BitmapFactory.decodeFile(photoPath, bmOptions);
            // Decode the image file at half size
            bmOptions.inSampleSize = 2;
            // Must be reset to false, otherwise the second decode would again return only bounds
            // and no pixels; a 4000x3000 photo decodes to 2000x1500.
            bmOptions.inJustDecodeBounds = false;
            Bitmap bitmap = BitmapFactory.decodeFile(photoPath, bmOptions);
            if (bitmap == null) {
                return null;
            }
            // Rotation is read from the file itself because decodeFile ignores EXIF orientation.
            int rotate = readExifRotation(photoPath);
            bitmap = rotateBitmap(bitmap, rotate);
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String createJpgFileName() {
        return "IMG_" + FileUtils.generateTimeName() + ".jpg";
    }

    public static String createPngFileName() {
        return "IMG_" + FileUtils.generateTimeName() + ".png";
    }

    /**
     * View convert to bitmap
     */
    public static Bitmap viewToBitmap(View view) {
        // Uses the view's current size, so the view must already be laid out; a zero width or
        // height makes createBitmap throw.
        Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnedBitmap);
        view.draw(canvas);
        return returnedBitmap;
    }

    // measure the view against the screen size before drawing it
    public static Bitmap measureAndCaptureView(View view) {
        // AT_MOST lets the view choose a size up to the screen, and layout at the origin gives it
        // that size, so views never attached to a window can be captured.
        view.measure(
                View.MeasureSpec.makeMeasureSpec(com.qmuiteam.qmui.util.QMUIDisplayHelper.getScreenWidth(App.getInstance()), View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(com.qmuiteam.qmui.util.QMUIDisplayHelper.getScreenHeight(App.getInstance()),
                        View.MeasureSpec.AT_MOST));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        return viewToBitmap(view);
    }

    private static void log(String... logTxt) {
        StringBuilder sb = new StringBuilder();
        if (null != logTxt && logTxt.length > 0) {
            for (String log : logTxt) {
                sb.append(log);
            }
        }
        Log.d(TAG, sb.toString());
    }

    /**
     * A missing tag reads as 1, and it returns 0 for every value not listed, including mirrored
     * ones, and on read errors.
     */
    public static int readExifRotation(String filePath) {
        int rotate = 0;
        try {
            ExifInterface originalExif = new ExifInterface(filePath);
            int attribute = originalExif.getAttributeInt("Orientation", 1);

            // EXIF orientation values: 6 = 90°, 3 = 180°, 8 = 270°
            switch (attribute) {
                case 6:
                    rotate = 90;
                    break;
                case 3:
                    rotate = 180;
                    break;
                case 8:
                    rotate = 270;
                    break;
                default:
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return rotate;
    }

    private static Bitmap rotateBitmap(Bitmap bitmap, int angle) {
        if (bitmap == null) {
            return null;
        }
        int bitmapWidth = bitmap.getWidth(), bitmapHeight = bitmap.getHeight();
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        // The rotation matrix is applied while copying; at 90 or 270 degrees the result's width
        // and height are swapped, and filter=true smooths the resampled pixels.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmapWidth, bitmapHeight, matrix, true);
    }

    /**
     * Writes to imgPath/fileName and overwrites any file already there. Returns the absolute path,
     * or an empty string on failure.
     */
    public static String saveBitmap2(Context context, Bitmap bitmap, Bitmap.CompressFormat format, String imgPath, String fileName, int quality) {
        File file = new File(imgPath, fileName);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A false result from compress is turned into an exception so it follows the same
            // empty-string failure path.
            if (!bitmap.compress(format, quality, out)) {
                throw new IOException("compress returned false");
            }
            out.flush();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        String originalImagePath = file.getAbsolutePath();
        // The scan runs after the stream is closed, so the gallery sees the complete file.
        MediaUtils.scanFile(context, originalImagePath);
        log("saveBitmap(): ", originalImagePath);
        return originalImagePath;
    }

    public static String saveBitmapsAsPdf(List<Bitmap> bitmaps) {
        PdfDocument doc = new PdfDocument();

        // Page width in PDF points: A4's width in thousandths of an inch times 72 points per inch,
        // so 8267*72/1000 = 595 by integer division.
        int width = PrintAttributes.MediaSize.ISO_A4.getWidthMils() * 72 / 1000;
        // The list must be non-empty; the first bitmap sets the scale and page height for every
        // page, e.g. a 1190x1684 bitmap gives scale 0.5 and height 842.
        float scale = (float) width / bitmaps.get(0).getWidth();
        int height = (int) (bitmaps.get(0).getHeight() * scale);

        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        for (int i = 0; i < bitmaps.size(); i++) {
            // Later bitmaps of a different size use the same matrix and page height, so they may
            // be cropped or leave blank space.
            PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(width, height, i).create();

            PdfDocument.Page page = doc.startPage(pageInfo);
            page.getCanvas().drawBitmap(bitmaps.get(i), matrix, paint);
            doc.finishPage(page);
        }

        File file = new File(App.getInstance().getDocumentsPath2(), FileUtils.generateTimeName() + ".pdf");
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            doc.writeTo(fos);
            MediaUtils.scanFile(App.getInstance(), file.getAbsolutePath());
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        } finally {
            // Closing in finally frees the document's native resources on both success and
            // failure.
            doc.close();
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return file.getAbsolutePath();
    }

    public static String saveJpg(Context context, Bitmap bitmap) {
        return saveJpgToDir(context, bitmap, App.getInstance().getImgPath2());
    }

    public static String saveJpgToDir(Context context, Bitmap bitmap, String dir) {
        return saveBitmap2(context, bitmap, Bitmap.CompressFormat.JPEG, dir, createJpgFileName(), 100);
    }

    public static String savePng(Context context, Bitmap bitmap) {
        return savePngToDir(context, bitmap, App.getInstance().getImgPath2());
    }

    public static String savePngToDir(Context context, Bitmap bitmap, String dir) {
        return saveBitmap2(context, bitmap, Bitmap.CompressFormat.PNG, dir, createPngFileName(), 100);
    }

    /**
     * A null input returns the other one unchanged. Output width comes from bitmap1, so a wider
     * bitmap2 is cut off on the right.
     */
    public static Bitmap mergeBitmapsVertically(Bitmap bitmap1, Bitmap bitmap2, int space) {
        if(bitmap1 == null) {
            return bitmap2;
        }
        if(bitmap2 == null) {
            return bitmap1;
        }
        // For 100x50 over 80x30 with space 10, the canvas is 100x90 and bitmap2 starts at y=60.
        int final_height = bitmap1.getHeight() + bitmap2.getHeight() + space;
        int final_width = bitmap1.getWidth();

        Bitmap bm = Bitmap.createBitmap(final_width, final_height, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bm);

        // The white fill shows in the gap and beside a narrower bitmap2, since ARGB_8888 bitmaps
        // start transparent.
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(bitmap1, 0, 0, null);
        canvas.drawBitmap(bitmap2, 0, bitmap1.getHeight()+space, null);

        canvas.save();
        canvas.restore();

        return bm;
    }

    public static Bitmap decodeBase64Bitmap(String base64) {
        // Malformed Base64 makes decode throw, while bytes that are not an image make
        // decodeByteArray return null.
        byte[] decode = Base64.decode(base64, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(decode, 0, decode.length);
    }
}
