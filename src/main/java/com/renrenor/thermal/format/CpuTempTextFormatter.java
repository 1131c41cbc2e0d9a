package com.renrenor.thermal.format;

import android.content.Context;

import java.util.Locale;

/**
 * Formats a CPU temperature as {number, unit}: Fahrenheit where the locale's country uses it,
 * else Celsius.
 */
public final class CpuTempTextFormatter {

    private CpuTempTextFormatter() {
    }

    public static String[] format(Context context, float celsius) {
        String country = Locale.getDefault().getCountry();
        if ("US".equals(country) || "LR".equals(country) || "MM".equals(country)) {
            return new String[]{String.valueOf(Math.round(celsius * 9f / 5f + 32f)), "°F"};
        }
        return new String[]{String.valueOf(Math.round(celsius)), "°C"};
    }
}
