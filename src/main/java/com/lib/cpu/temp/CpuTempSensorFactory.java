package com.lib.cpu.temp;

import android.content.Context;

import java.io.File;

/**
 * Creates the CPU temperature sensor. The thermal directory is /sys/class/thermal unless the
 * system property "cpu.thermal.dir" names another one.
 */
public final class CpuTempSensorFactory {

    private CpuTempSensorFactory() {
    }

    public static CpuTempSensor create(Context context) {
        return new CpuTempSensor(new File(System.getProperty("cpu.thermal.dir", "/sys/class/thermal")));
    }
}
