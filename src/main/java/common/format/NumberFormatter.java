package common.format;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Number text for the calculator display: whole numbers without ".0", fractions to at most ten
 * places; parsing treats an unfinished entry ("", "-", ".") as 0.
 */
public final class NumberFormatter {

    public static String formatNumber(double value) {
        DecimalFormat format = new DecimalFormat("0.##########", DecimalFormatSymbols.getInstance(Locale.US));
        String text = format.format(value);
        return text.equals("-0") ? "0" : text;
    }

    public static double parseNumber(String text) {
        try {
            return Double.parseDouble(text);
        } catch (NumberFormatException e) {
            return 0.0;
        }
    }
}
