// Stands in for the upi-payment library's UpiPayment (com.wangsun.upi.payment, not served): lists the
// installed UPI apps.
package com.wangsun.upi.payment;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.util.ArrayList;

public class UpiPayment {
    /** Packages of the installed apps that handle upi://pay links. */
    public static ArrayList<String> getExistingUpiApps(Context context) {
        ArrayList<String> packages = new ArrayList<>();
        for (ResolveInfo info : context.getPackageManager().queryIntentActivities(
                new Intent(Intent.ACTION_VIEW, Uri.parse("upi://pay")), 0)) {
            packages.add(info.activityInfo.packageName);
        }
        return packages;
    }
}
