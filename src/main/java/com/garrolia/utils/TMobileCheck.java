/*
 * Reports whether the network operator name matches one of the listed carrier names while the SIM
 * operator code equals TMOBILE_OPERATOR_CODE. Both must hold; otherwise, or when either value is
 * null, the method returns false.
 */
package com.garrolia.utils;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;

public class TMobileCheck {
    private static final String[] TMOBILE_LIST_NAME = new String[]{"Telekom", "Telekom.de", "Telekom D", "T-Mobile", "T-Mobile.de", "T-Mobile D"};
    private static final String TMOBILE_OPERATOR_CODE = "26201";
    public static final String TMOBILE_CODE_NAME = "TMobile";

    public static boolean isTMobile(Activity activity) {
        TelephonyManager manager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        String carrierName = manager.getNetworkOperatorName();
        String sim = manager.getSimOperator();

        if(carrierName != null && sim != null) {
            for(String carrier : TMobileCheck.TMOBILE_LIST_NAME) {
                // The comparison is exact and case-sensitive, so a listed name written in
                // different letter case, or a matching name with another SIM code, returns false.
                if(carrier.equals(carrierName) && sim.equals(TMobileCheck.TMOBILE_OPERATOR_CODE)) {
                    return true;
                }
            }
        }
        return false;
    }
}
