// Stand-in for the business module's data collection (the SDK's business module is not part of this repository).
// Each report is written as one VLog line.
package com.pelvador.business.common;

import com.pelvador.logmanager.VLog;

import java.util.Arrays;

public class LogReportManager {
    private static final String TAG = "LogReport";

    public static void doReport(String key) {
        VLog.i(TAG, key);
    }

    public static void doReport(String key, String[] names, String[] values) {
        VLog.i(TAG, key + " " + Arrays.toString(names) + "=" + Arrays.toString(values));
    }
}
