/*
 * Rounds double arithmetic results through BigDecimal with HALF_UP at fixed scales, and rounds
 * products up to whole numbers. Most helpers treat a null operand as 0.
 */
package com.meltezo.adv2.model.cache.bidding;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;

/***
 * 目标 进行数字格式化
 *
 */
public class DoubleUtil {


    public static Double addDouble(Double flot1, Double flot2) {
        Double flot1Inner = flot1 == null ? 0d : flot1;
        Double flot2Inner = flot2 == null ? 0d : flot2;
        // The sum is computed in double first, and only then rounded to 2 places. new
        // BigDecimal(double) takes the exact binary value of that sum.
        return new BigDecimal(flot1Inner + flot2Inner).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    public static Double getDoubleByFour(Double flot) {
        // There is no null guard here, so a null argument throws on unboxing.
        return new BigDecimal(flot).setScale(4, BigDecimal.ROUND_HALF_UP).doubleValue();
    }


    public static Double subtractionDouble(Double flot1, Double flot2) {
        Double flot1Inner = flot1 == null ? 0d : flot1;
        Double flot2Inner = flot2 == null ? 0d : flot2;
        return new BigDecimal(flot1Inner - flot2Inner).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
    }


    public static Double multiplication4Double(Double flot1, Double flot2) {
        Double flot1Inner = flot1 == null ? 0d : flot1;
        Double flot2Inner = flot2 == null ? 0d : flot2;
        // Four places are kept, so 367 × 7.3733 gives 2706.0011.
        return new BigDecimal(flot1Inner * flot2Inner).setScale(4, BigDecimal.ROUND_HALF_UP).doubleValue();
    }
    public static Double multiplication1Double(Double flot1, Double flot2) {
        Double flot1Inner = flot1 == null ? 0d : flot1;
        Double flot2Inner = flot2 == null ? 0d : flot2;
        return new BigDecimal(flot1Inner * flot2Inner).setScale(1,BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * Values that differ by less than 0.005 count as equal, because the difference is rounded to 2
     * places first. For example, 1.004 and 1.0 give 0.00.
     */
    public static boolean equals(Double flot1, Double flot2){
        Double subtractionDouble = subtractionDouble(flot1, flot2);
        return subtractionDouble==0;
    }


    public static Double getUpInteger(Double one, Double two) {
        // US symbols keep the formatted text parseable by Double.valueOf whatever the device
        // locale is. The "0" pattern prints no fraction.
        DecimalFormat df = new DecimalFormat("0", new DecimalFormatSymbols(Locale.US));
        df.setRoundingMode(RoundingMode.UP);
        // The product is rounded to 4 places, then any remaining fraction rounds up. So 2706.0011
        // becomes 2707.
        String format = df.format(multiplication4Double(one, two));
        return Double.valueOf(format);
    }
    public static Double getUpInteger1(Double one, Double two) {
        DecimalFormat df = new DecimalFormat("0", new DecimalFormatSymbols(Locale.US));
        df.setRoundingMode(RoundingMode.UP);
        // The product is rounded to 1 place before rounding up. So 1000 × 0.060504 = 60.504 gives
        // 60.5 and then 61, but 60.04 gives 60.0 and stays 60.
        String format = df.format(multiplication1Double(one, two));
        return Double.valueOf(format);
    }

    public static void main(String[] args) {
        System.out.println(format(getUpInteger(367d,7.3733d)));
        System.out.println(getUpInteger1(1000d,0.060504d));
        System.out.println(Double.valueOf(61d).equals(getUpInteger1(1000d,0.060504d)));

    }

    public static String format(Double two) {
        // This uses the default locale, so grouping and decimal marks vary by device. In a US
        // locale, 2707.0 prints as "2,707".
        NumberFormat nf = NumberFormat.getInstance();
        return nf.format(two);
    }

}
