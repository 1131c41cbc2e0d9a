package com.lib.cpu.temp;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

/**
 * Reads the CPU temperature (degrees Celsius) from the kernel's thermal zones
 * (thermal_zone*&#47;temp under the thermal directory, values in degrees or millidegrees). The
 * hottest zone whose type names the CPU wins, else the hottest zone. 0 means no reading.
 */
public class CpuTempSensor {
    /** Lowest and highest readings taken as real; others mean the sensor is unusable. */
    private static final float MIN_VALID = 1f;
    private static final float MAX_VALID = 120f;

    private final File thermalDir;
    private float baseline;
    private float lastTemp;

    CpuTempSensor(File thermalDir) {
        this.thermalDir = thermalDir;
    }

    /** Takes a first reading. */
    public void start() {
        calibrate();
    }

    /** Takes the reading that later ones are compared against. */
    public void calibrate() {
        baseline = read();
    }

    /** Reads the temperature now. */
    public float read() {
        float cpuMax = 0f;
        float anyMax = 0f;
        File[] zones = thermalDir.listFiles();
        if (zones != null) {
            for (File zone : zones) {
                if (!zone.getName().startsWith("thermal_zone")) {
                    continue;
                }
                float t = parse(readLine(new File(zone, "temp")));
                if (t < MIN_VALID || t > MAX_VALID) {
                    continue;
                }
                String type = readLine(new File(zone, "type"));
                if (type != null && type.toLowerCase().contains("cpu")) {
                    cpuMax = Math.max(cpuMax, t);
                }
                anyMax = Math.max(anyMax, t);
            }
        }
        lastTemp = cpuMax > 0 ? cpuMax : anyMax;
        return lastTemp;
    }

    public float getTemperature() {
        return read();
    }

    /** True unless the last reading is a normal temperature (too warm, or no usable reading). */
    public boolean isAbnormal() {
        float t = lastTemp > 0 ? lastTemp : baseline;
        return CpuTempEvaluator.evaluate(null, t) != CpuTempEvaluator.LEVEL_NORMAL;
    }

    private static float parse(String text) {
        if (text == null) {
            return 0f;
        }
        try {
            float v = Float.parseFloat(text.trim());
            // Millidegrees (e.g. 45000) are brought to degrees.
            return v >= 1000f ? v / 1000f : v;
        } catch (NumberFormatException e) {
            return 0f;
        }
    }

    private static String readLine(File file) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(file));
            return reader.readLine();
        } catch (IOException e) {
            return null;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                }
            }
        }
    }
}
