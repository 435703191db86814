package com.renvivan.code.scanner.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.UPCEReader;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.renvivan.code.scanner.entity.History1Model;

import java.util.Arrays;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * QR rendering, history rows and barcode check digits.
 */
public class QrCodeUtil {
    /** ScanGoodsInfoModel / GenerateBarcodeModel dataFromType: scanned, generated. */
    public static final int DATA_FROM_TYPE_SCAN = 0;
    public static final int DATA_FROM_GENERATE = 1;
    /** codeType of a goods (barcode) scan and of a generated barcode; 0 is text. */
    public static final int CODE_TYPE_GOODS = 1;
    public static final int CODE_TYPE_BARCODE = 1;

    private static final int QR_SIZE = 600;

    /**
     * Draws content as a QR code in fg on bg, with the logo (if any) in the middle. Throws when the
     * content cannot be encoded (empty or too long).
     */
    public static Bitmap createQrCode(String content, int fg, int bg, Bitmap logo) throws WriterException {
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.MARGIN, 1);
        hints.put(EncodeHintType.ERROR_CORRECTION, logo == null ? ErrorCorrectionLevel.M : ErrorCorrectionLevel.H);
        BitMatrix matrix = new QRCodeWriter().encode(content, com.google.zxing.BarcodeFormat.QR_CODE, QR_SIZE, QR_SIZE, hints);
        int w = matrix.getWidth();
        int h = matrix.getHeight();
        int[] pixels = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                pixels[y * w + x] = matrix.get(x, y) ? fg : bg;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        if (logo != null) {
            int size = w / 5;
            int left = (w - size) / 2;
            int top = (h - size) / 2;
            new Canvas(bitmap).drawBitmap(logo, null, new Rect(left, top, left + size, top + size), null);
        }
        return bitmap;
    }

    /** A history row for content; a null time means now. */
    public static History1Model createHistoryModel(String content, String imgPath, boolean isQr, String time) {
        History1Model model = new History1Model();
        model.setContent(content);
        model.setImgPath(imgPath);
        model.setType(isQr ? History1Model.QR_CODE : History1Model.BAR_CODE);
        model.setTime(time == null ? TimeUtils.getCurrentTime() : time);
        model.setCodeAttr("");
        return model;
    }

    /** Text colours for the text logo. */
    public static List<Integer> getColorList() {
        return Arrays.asList(Color.BLACK, Color.WHITE, 0xFFE53935, 0xFFFB8C00, 0xFFFDD835,
                0xFF43A047, 0xFF00ACC1, 0xFF1E88E5, 0xFF8E24AA);
    }

    /** Code colours; entry 0 (grey) is the "pick any colour" entry. */
    public static List<Integer> getIconColorList() {
        return Arrays.asList(0xFFBDBDBD, Color.BLACK, Color.WHITE, 0xFF757575, 0xFFE53935,
                0xFFD81B60, 0xFFFB8C00, 0xFFFDD835, 0xFF7CB342, 0xFF43A047, 0xFF00897B, 0xFF00ACC1,
                0xFF1E88E5, 0xFF3949AB, 0xFF8E24AA, 0xFF6D4C41, 0xFF546E7A, 0xFF1565C0);
    }

    public static boolean checkEan8(String code) {
        return code != null && code.matches("\\d{8}") && checkDigitOk(code);
    }

    public static boolean checkEan13(String code) {
        return code != null && code.matches("\\d{13}") && checkDigitOk(code);
    }

    /** UPC-E: 8 digits, number system 0 or 1, check digit of the expanded UPC-A. */
    public static boolean checkUpcE(String code) {
        return code != null && code.matches("[01]\\d{7}") && checkDigitOk(UPCEReader.convertUPCEtoUPCA(code));
    }

    /** The last digit is the standard UPC/EAN check digit of the others. */
    private static boolean checkDigitOk(String code) {
        int sum = 0;
        int n = code.length() - 1;
        for (int i = n - 1; i >= 0; i--) {
            int d = code.charAt(i) - '0';
            sum += ((n - 1 - i) % 2 == 0) ? d * 3 : d;
        }
        return (10 - sum % 10) % 10 == code.charAt(n) - '0';
    }
}
