/*
 * Runs five root indicators, stores their labelled results in the static checks array and derives
 * isSafeDevice from them. checkSafety must run first. Before that, isSafeDevice returns false and
 * the report reads CHECKS_NOT_PERFORMED. Each call to checkSafety reruns every check and replaces
 * the stored results, which generateSafetyReport then turns into a text summary.
 */
package com.garrolia.utils;

import android.os.Build;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

public class DeviceSafetyCheck {

    private static boolean isSafeDevice;

    private static Check[] checks;
    /**
     * Each entry is used as a parent directory and joined with a file name by checkForBinary.
     */
    private static String[] binaryPaths = { "/data/local/", "/data/local/bin/", "/data/local/xbin/", "/sbin/", "/su/bin/", "/system/bin/", "/system/bin/.ext/", "/system/bin/failsafe/", "/system/sd/xbin/", "/system/usr/we-need-root/", "/system/xbin/", "/system/app/Superuser.apk", "/cache", "/data", "/dev"  };

    public static boolean isSafeDevice() {
        return isSafeDevice;
    }

    public static boolean checkSafety() {
       boolean isRooted = checkIfRooted();
       isSafeDevice = isRooted == false;
       return isSafeDevice;
    }

    /**
     * The report takes one of three forms. In the failed form, each label already ends in ";", so
     * two hits give "SAFETY_REPORT:CHECKS FAILED:CheckForSuBinary;CheckSuExists;".
     */
    public static String generateSafetyReport() {
        StringBuilder report = new StringBuilder();

        if (checks != null) {
            if (isSafeDevice) {
                report.append("SAFETY_REPORT:");
                report.append("ROOT_NOT_DETECTED;");
            }
            else {
                report.append("SAFETY_REPORT:");
                report.append("CHECKS FAILED:");

                for (Check check : checks) {
                    if (check.result) {
                        report.append(check.label);
                    }
                }
            }
        }
        else {
            report.append("SAFETY_REPORT:");
            report.append("CHECKS_NOT_PERFORMED;");
        }

        return report.toString();
    }

    /**
     * All five checks have already run before this loop, so the early return only stops the scan
     * and never skips a check.
     */
    private static boolean checkIfRooted() {
        checks = runRootChecks();

        for (Check check : checks) {
            if (check.result) {
                return true;
            }
        }

        return false;
    }

    /**
     * Assigns the static field itself as well as returning it, so the report sees these results.
     * Every check runs, including the process launch in checkSuExists.
     */
    private static Check[] runRootChecks() {
        checks = new Check[5];

        checks[0] = new Check("DetectTestKeys;", detectTestKeys());
        checks[1] = new Check("CheckForSuBinary;", checkForSuBinary());
        checks[2] = new Check("CheckForBusyBoxBinary;", checkForBusyBoxBinary());
        checks[3] = new Check("CheckSuExists;", checkSuExists());
        checks[4] = new Check("CheckIfSuperuserApkExists;", checkIfSuperuserApkExists());

        return checks;
    }

    private static boolean detectTestKeys() {
        // Get the "ro.build.tags" system property
        String buildTags = Build.TAGS;

        return buildTags != null && buildTags.contains("test-keys");
    }

    private static boolean checkForSuBinary() {
        return checkForBinary("su");
    }

    private static boolean checkForBusyBoxBinary() {
        return checkForBinary("busybox");
    }

    /**
     * Only existence is tested. The first path that holds the file ends the search.
     */
    private static boolean checkForBinary(String filename) {
        for (String path : DeviceSafetyCheck.binaryPaths) {
            File file = new File(path, filename);

            if (file.exists()) {
                return true;
            }
        }

        return false;
    }

    /**
     * Runs which for su and treats any output line as a hit. If the binary is missing, exec throws
     * and the catch yields false. The finally block destroys the process even after a return.
     */
    private static boolean checkSuExists() {
        Process process = null;
        try {
            process = Runtime.getRuntime().exec(new String[]{ "/system/xbin/which", "su" });
            BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()));

            return in.readLine() != null;
        }
        catch (Exception e) {
            return false;
        }
        finally {
            if (process != null) {
                process.destroy();
            }
        }
    }

    private static boolean checkIfSuperuserApkExists() {
        try {
            File file = new File("/system/app/Superuser.apk");

            return file.exists();
        }
        catch (Exception e) {
            return false;
        }
    }

    /**
     * Pairs a report label with its check outcome. The label is appended only when the outcome is
     * true.
     */
    private static class Check {
        private String label;
        private boolean result;

        public Check(String label, boolean result) {
            this.label = label;
            this.result = result;
        }
    }
}
