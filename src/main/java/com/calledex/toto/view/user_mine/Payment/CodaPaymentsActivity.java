/*
 * Shows the order summary passed in the launching Intent and loads the gateway's begin page for
 * txnId in a JavaScript-enabled WebView. Three events lead to endPayment: a main-frame load error,
 * an HTTP error status on the main frame, and the back button. endPayment forwards the order
 * fields plus several extras read again from the Intent to PaymentTransactionResult, then finishes
 * this activity. The is_ended flag makes the first of these events the only one that opens a
 * result screen.
 */
package com.calledex.toto.view.user_mine.Payment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.calledex.toto.R;
import com.calledex.toto.rtm.AGApplication;

/**
 * The Coda (Easypaisa / JazzCash) payment page for the transaction Mine_Settings_Vip_Payment_Activity
 * opened. When the page cannot be loaded or the user backs out, the payment ends as the other
 * gateways end: on PaymentTransactionResult with txStatus "FAILURE".
 */
public class CodaPaymentsActivity extends AppCompatActivity {

    private TextView coda_plan_textview, coda_amount_textview, coda_order_id_textview, coda_payment_mode_textview;
    private WebView coda_payment_webview;
    /**
     * Copied from the launching Intent in onCreate and passed on unchanged by endPayment; a
     * missing extra stays null.
     */
    private String txnId, payment_mode, product_Id, orderID, paymentMode, orderAmount, contactNumber, plan, product_type, currency;
    /**
     * Set once by endPayment; both WebView error callbacks and back can fire for the same page.
     */
    private boolean is_ended = false;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coda_payments);
        getSupportActionBar().hide();

        Intent intent = getIntent();
        txnId = intent.getStringExtra("txnId");
        payment_mode = intent.getStringExtra("payment_mode");
        product_Id = intent.getStringExtra("product_Id");
        orderID = intent.getStringExtra("orderID");
        paymentMode = intent.getStringExtra("paymentMode");
        orderAmount = intent.getStringExtra("orderAmount");
        contactNumber = intent.getStringExtra("contactNumber");
        plan = intent.getStringExtra("plan");
        product_type = intent.getStringExtra("product_type");
        currency = intent.getStringExtra("currency");

        initViews();
        coda_plan_textview.setText(plan);
        coda_amount_textview.setText(currency + " " + orderAmount);
        coda_order_id_textview.setText("Order ID: " + orderID);
        coda_payment_mode_textview.setText("Payment method: " + payment_mode);

        coda_payment_webview.getSettings().setJavaScriptEnabled(true);
        coda_payment_webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Failures of subresources such as images or scripts are ignored; only the page
                // itself failing ends the payment.
                if (request.isForMainFrame()) {
                    Log.e("coda", "page error " + error.getDescription());
                    endPayment("FAILURE");
                }
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                // Any HTTP error status on the page itself, e.g. 404 or 500, ends it as a failure.
                if (request.isForMainFrame()) {
                    Log.e("coda", "page error " + errorResponse.getStatusCode());
                    endPayment("FAILURE");
                }
            }
        });
        // The path is appended to AGApplication.CODA_URL with no separator, so that base must end
        // with a slash; the transaction id travels in the query string.
        coda_payment_webview.loadUrl(AGApplication.CODA_URL + "airtime/begin?type=3&txn_id=" + txnId);
    }

    private void initViews() {
        coda_plan_textview = findViewById(R.id.coda_plan_textview);
        coda_amount_textview = findViewById(R.id.coda_amount_textview);
        coda_order_id_textview = findViewById(R.id.coda_order_id_textview);
        coda_payment_mode_textview = findViewById(R.id.coda_payment_mode_textview);
        coda_payment_webview = findViewById(R.id.coda_payment_webview);
    }

    /**
     * Leaving the page before it completes cancels the payment.
     */
    @Override
    public void onBackPressed() {
        // No super call, so the activity finishes only inside endPayment.
        endPayment("FAILURE");
    }

    /**
     * Opens the result screen once, with the extras Mine_Settings_Vip_Payment_Activity gives it
     * ("product_Id" carries the service id, as on that screen's own results).
     */
    private void endPayment(String txStatus) {
        // Any call after the first returns at once, so one page never opens two result screens.
        if (is_ended) {
            return;
        }
        is_ended = true;
        // The failure toast shows for whatever txStatus is passed; each caller here passes
        // "FAILURE".
        Toast.makeText(getApplicationContext(), R.string.payment_failed_msg, Toast.LENGTH_SHORT).show();

        Intent intent = getIntent();
        Intent i1 = new Intent(CodaPaymentsActivity.this, PaymentTransactionResult.class);
        i1.putExtra("product_Id", product_Id);
        i1.putExtra("txStatus", txStatus);
        i1.putExtra("orderID", orderID);
        i1.putExtra("paymentMode", paymentMode);
        i1.putExtra("orderAmount", orderAmount);
        i1.putExtra("contactNumber", contactNumber);
        i1.putExtra("plan", plan);
        i1.putExtra("txnDate", "");
        i1.putExtra("txnId", txnId);
        i1.putExtra("product_type", product_type);
        i1.putExtra("currency", currency);
        // price_usd falls back to 1.0 when the launching Intent has none; the next four extras are
        // passed through as received, null when absent.
        i1.putExtra("price_usd", intent.getFloatExtra("price_usd", (float) 1.0));
        i1.putExtra("prod_id", intent.getStringExtra("prod_id"));
        i1.putExtra("serv_id", intent.getStringExtra("serv_id"));
        i1.putExtra("package", intent.getStringExtra("package"));
        i1.putExtra("price", intent.getStringExtra("price"));
        i1.putExtra("from", intent.getStringExtra("from"));
        startActivity(i1);
        // Finishing removes this page from the back stack, so back from the result screen does not
        // return to the payment page.
        finish();
    }
}
