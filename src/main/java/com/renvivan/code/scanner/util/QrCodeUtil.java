package com.renvivan.code.scanner.util;

/**
 * Values of the records' dataFromType and codeType columns.
 */
public class QrCodeUtil {
    /** A record made in the app (the record lists query dataFromType = 1). */
    public static final int DATA_FROM_GENERATE = 1;
    /** A barcode record (codeType 0 is a QR code). */
    public static final int CODE_TYPE_BARCODE = 1;
}
