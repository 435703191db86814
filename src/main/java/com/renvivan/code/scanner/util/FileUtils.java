/*
 * Static file helpers for the app: human-readable sizes, byte-by-byte copies, recreating or
 * deleting files, making folders and building time-stamped unique names. createFile2 is used by
 * the Excel export, and generateTimeName supplies image and PDF file names elsewhere. Failures are
 * logged or swallowed and reported through return values rather than thrown.
 */
package com.renvivan.code.scanner.util;

import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Random;

public class FileUtils {

    private static final String TAG = "l";

    public static String formatFileSize(long length) {
        String result;
        DecimalFormat decimalFormat = new DecimalFormat("#.00");

        // Zero is returned early because the "#.00" pattern would print 0 as ".00".
        if (length == 0) {
            return "0B";
        }
        // Each branch divides by the next power of 1024 and keeps two decimals; for example, 1536
        // gives "1.50KB" and 3145728 gives "3.00MB".
        if (length < 1024) {
            result = decimalFormat.format((double) length) + "B";
        } else if (length < 1048576) {
            result = decimalFormat.format((double) length / 1024) + "KB";
        } else if (length < 1073741824) {
            result = decimalFormat.format((double) length / 1048576) + "MB";
        } else {
            result = decimalFormat.format((double) length / 1073741824) + "GB";
        }
        return result;
    }

    //file system
    //复制单个文件
    public static boolean copyFile(String oldPath, String newPath) {
        // Copies only when the source is an existing readable regular file; any I/O error, or a
        // source that fails those checks, returns false. An existing target is overwritten.
        try {
            int bytedread;
            File oldfile = new File(oldPath);
            if (oldfile.exists() && oldfile.isFile() && oldfile.canRead()) {
                try (FileInputStream inputStream = new FileInputStream(oldPath);
                     FileOutputStream outputStream = new FileOutputStream(newPath)) {

                    byte[] buffer = new byte[1024];
                    while ((bytedread = inputStream.read(buffer)) != -1) {
                        outputStream.write(buffer, 0, bytedread);
                    }
                    outputStream.flush();
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Always returns the File object, even when the delete or create step fails; the outcomes are
     * only written to the debug log.
     */
    public static File createFile2(String filename) {
        File f = new File(filename);
        if (f.exists()) {
            log("createFile(): ", "exists-delete=" + f.delete());
        }
        try {
            log("createFile(): ", "create=" + f.createNewFile());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return f;
    }

    //创建文件夹
    public static String createDirectory(String dirPath) {
        // Reports the result as one of three fixed Chinese messages rather than a boolean, so
        // callers must compare strings.
        File dir = new File(dirPath);
        if (!dir.exists()) {
           return dir.mkdirs() ? "创建文件夹成功" : "创建文件夹失败";
        } else {
            if(dir.isFile()) {
                return dir.mkdirs() ? "创建文件夹成功" : "创建文件夹失败";
            }
        }
        return "文件夹已存在，无需创建";
    }

    public static boolean deleteFile(String filePath) {
        // An empty path and a file that does not exist both count as success, so false means only
        // that delete() itself failed.
        if(TextUtils.isEmpty(filePath)) {
            return true;
        }
        File imgFile = new File(filePath);
        if (imgFile.exists()) {
            return imgFile.delete();
        }
        return true;
    }

    /**
     * create unique name with time pattern yyyyMMdd_HHmmss
     */
    public static String generateTimeName() {
        return generateUniqueName("yyyyMMdd_HHmmss");
    }

    /**
     * create unique name with time and random number, default prefix is yyyyMMdd, suffix is random 5 numbers
     *
     * @param prefix time prefix
     */
    public static String generateUniqueName(String prefix) {
        // The prefix is a SimpleDateFormat pattern, not literal text; an empty one falls back to
        // the date alone.
        if (TextUtils.isEmpty(prefix)) {
            prefix = "yyyyMMdd";
        }
        String timeName = new SimpleDateFormat(prefix, Locale.CHINA).format(Calendar.getInstance().getTime());
        Random r = new Random();
        // nextDouble() is in [0,1), so the value spans 10000 to 99999 and always has five digits,
        // giving names like date_time_48213.
        int randomNum = (int) (r.nextDouble() * 90000 + 10000);
        return timeName + "_" + randomNum;
    }

    public static boolean fileExists(String path) {
        File df = new File(path);
        if(df.exists()) {
            return true;
        }
        return false;
    }

    /**
     * Concatenates all parts with no separator before writing one debug log line.
     */
    private static void log(String... logTxt) {
        StringBuilder sb = new StringBuilder();
        if (null != logTxt && logTxt.length > 0) {
            for (String log : logTxt) {
                sb.append(log);
            }
        }
        Log.d(TAG, sb.toString());
    }
}
