// Stands in for the Cashfree payment SDK's CFPaymentService (com.cashfree.pg, not served). There is no
// payment page or UPI app here: a payment answers at once, through the calling activity's
// onActivityResult (RESULT_OK with the SDK's response extras), as cancelled by the user unless a test
// has set a result with setNextResult.
package com.cashfree.pg;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

public class CFPaymentService {
    private static final int REQ_CODE = 9919;
    private static CFPaymentService instance;
    private static Bundle nextResult;

    private int orientation;

    public static CFPaymentService getCFPaymentServiceInstance() {
        if (instance == null) instance = new CFPaymentService();
        return instance;
    }

    /**
     * Test hook: the next payment answers with these extras (the app reads txStatus, orderId,
     * orderAmount, paymentMode, txTime, referenceId). Used once; null clears it.
     */
    public static void setNextResult(Bundle extras) {
        nextResult = extras;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public void doPayment(Activity activity, Map<String, String> params, String token, String stage) {
        answer(activity, params);
    }

    public void upiPayment(Activity activity, Map<String, String> params, String token, String stage) {
        answer(activity, params);
    }

    /** Packages of the installed apps that handle upi://pay links. */
    public String[] getUpiClients(Context context) {
        List<ResolveInfo> apps = context.getPackageManager().queryIntentActivities(
                new Intent(Intent.ACTION_VIEW, Uri.parse("upi://pay")), 0);
        String[] packages = new String[apps.size()];
        for (int i = 0; i < packages.length; i++) packages[i] = apps.get(i).activityInfo.packageName;
        return packages;
    }

    private void answer(final Activity activity, Map<String, String> params) {
        Bundle result = nextResult;
        nextResult = null;
        if (result == null) {
            result = new Bundle();
            result.putString("orderId", params.get("orderId"));
            result.putString("orderAmount", params.get("orderAmount"));
            result.putString("txStatus", "CANCELLED");
            result.putString("txMsg", "Transaction cancelled by user");
        }
        final Intent data = new Intent().putExtras(result);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    Method onActivityResult = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
                    onActivityResult.setAccessible(true);
                    onActivityResult.invoke(activity, REQ_CODE, Activity.RESULT_OK, data);
                } catch (ReflectiveOperationException e) {
                    throw new RuntimeException(e);
                }
            }
        });
    }
}
