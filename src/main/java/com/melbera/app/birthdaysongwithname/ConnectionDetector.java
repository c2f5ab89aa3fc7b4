/*
 * Wraps a Context so callers can ask whether the device is online; Utils.CheckNet does the actual
 * check.
 */
package com.melbera.app.birthdaysongwithname;

import android.content.Context;

public class ConnectionDetector {

    private Context context;

    public ConnectionDetector(Context context) {
        this.context = context;
    }

    public boolean isConnectingToInternet() {
        return Utils.CheckNet(context);
    }
}
