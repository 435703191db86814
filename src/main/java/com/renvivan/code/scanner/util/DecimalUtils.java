package com.renvivan.code.scanner.util;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class DecimalUtils {
    /// 保留double两位小数点
    public static String format2(double a) {
        // At most two decimals, with trailing zeros dropped: 2.50 gives "2.5".
        DecimalFormat decimalFormat = new DecimalFormat("#.##");
        return decimalFormat.format(a);
    }

    /**
     * 提供精确的减法运算
     * @param v1 被减数
     * @param v2 减数
     * @param scale 结果保留精度
     * @return v1-v2的结果
     */
    public static double subtractToDouble(double v1, double v2, int scale){
        // Double.toString keeps the short decimal form, so 0.3 minus 0.1 gives 0.2 rather than
        // 0.19999999999999998.
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        BigDecimal b3 = b1.subtract(b2);
        return b3.setScale(scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * 提供精确的减法运算
     * @param v1 被减数
     * @param v2 减数
     * @param scale 结果保留精度
     * @return v1-v2的结果
     */
    public static String subtractToString(double v1, double v2, int scale){
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        BigDecimal b3 = b1.subtract(b2);
        // The plain string keeps trailing zeros and has no exponent: 0.2 at scale 2 gives "0.20".
        return b3.setScale(scale, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

}
