/*
 * Offers two independent, stateless heuristics for ad blocking. One reads the listed hosts files
 * line by line and reports whether any line contains one of the listed substrings. The other
 * judges a failed ad load as blocked when the error carries no data at all from any ad response.
 */
package com.garrolia.utils;

import android.text.TextUtils;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.ResponseInfo;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class AdBlockChecker {

    /**
     * These paths are tried in order, and a path that is missing or unreadable is simply skipped.
     */
    private static final String[] HOSTS_FILES = new String[] {
            "/etc/hosts",           // Most Unixes
            "/system/etc/hosts",    // Android
            "/data/data/hosts"      // Some Android devices may have this path
    };

    // Content for each host file is a variable length list of lines, formatted as:
    // ip_address hostname
    private static final String[] BLOCKED_HOSTS = new String[] {
            "admob",
            "doubleclick",
            "ads",
            "applovin",
            "vungle",
            "appsflyer",
            "flurry",
            "measurement"
    };

    /**
     * Once the flag is set it is never cleared. The remaining files are still opened, but each one
     * stops after its first line because of the check below.
     */
    public static boolean isHostsFileEdited() {
        boolean isAnyHostsFileEdited = false;
        for (String hostsFile : HOSTS_FILES) {
            BufferedReader bufferedReader = null;
            try {
                bufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream(hostsFile)));
                String line;
                while ((line = bufferedReader.readLine()) != null) {
                    for (String blockedHost : BLOCKED_HOSTS) {
                        // The match is a case-sensitive substring test anywhere in the line, so a
                        // line containing "ads" inside a longer word also counts.
                        if (line.contains(blockedHost)) {
                            isAnyHostsFileEdited = true;
                            break;
                        }
                    }

                    // Exit the loop if any hosts file is found to be edited
                    if (isAnyHostsFileEdited) {
                        break;
                    }
                }
            } catch (Exception e) {
                // Unable to read host file, consider it a non-breaking error
            } finally {
                try {
                    if (bufferedReader != null) {
                        bufferedReader.close();
                    }
                } catch (IOException e) {
                    // Not breaking
                }
            }
        }
        return isAnyHostsFileEdited;
    }

    /**
     * Returns true only when all five signals are empty at once: code 0, no cause, no response ID,
     * an empty adapter class name and zero adapter responses. A null ResponseInfo would make the
     * dereference below throw.
     */
    public static boolean isAdBlocked(LoadAdError error) {
        ResponseInfo responseInfo = error.getResponseInfo();
        int code = error.getCode();
        Throwable cause = error.getCause();
        String responseId = responseInfo.getResponseId();
        String mediationAdapterClassName = responseInfo.getMediationAdapterClassName();
        int adapterResponsesSize = responseInfo.getAdapterResponses().size();

        return (code == 0
                && cause == null
                && responseId == null
                && TextUtils.isEmpty(mediationAdapterClassName)
                && adapterResponsesSize == 0) ;
    }

}
