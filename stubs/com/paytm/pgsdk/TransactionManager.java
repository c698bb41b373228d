// Stands in for the Paytm All-in-One SDK's TransactionManager (com.paytm.pgsdk, not served). There is no
// Paytm app or payment page here: a transaction answers at once, through the calling activity's
// onActivityResult for the request code, as cancelled (RESULT_CANCELED, no data) unless a test has set a
// result with setNextResult.
package com.paytm.pgsdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;

public class TransactionManager {
    private static Bundle nextResult;

    private final PaytmOrder order;
    private final PaytmPaymentTransactionCallback callback;
    private boolean appInvokeEnabled;
    private String showPaymentUrl;

    public TransactionManager(PaytmOrder order, PaytmPaymentTransactionCallback callback) {
        this.order = order;
        this.callback = callback;
    }

    /**
     * Test hook: the next transaction answers RESULT_OK with these extras, as the Paytm app does (the app
     * reads "response", a JSON string with STATUS, ORDERID, TXNAMOUNT, TXNDATE, and the extras TXNID,
     * TXNDATE). Used once; null clears it.
     */
    public static void setNextResult(Bundle extras) {
        nextResult = extras;
    }

    public void setAppInvokeEnabled(boolean enabled) {
        appInvokeEnabled = enabled;
    }

    public void setShowPaymentUrl(String url) {
        showPaymentUrl = url;
    }

    public void startTransactionAfterCheckingLoginStatus(final Activity activity, String clientId, final int requestCode) {
        final Bundle result = nextResult;
        nextResult = null;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Intent data = result == null ? null : new Intent().putExtras(result);
                int resultCode = result == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK;
                try {
                    Method onActivityResult = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
                    onActivityResult.setAccessible(true);
                    onActivityResult.invoke(activity, requestCode, resultCode, data);
                } catch (ReflectiveOperationException e) {
                    throw new RuntimeException(e);
                }
            }
        });
    }
}
