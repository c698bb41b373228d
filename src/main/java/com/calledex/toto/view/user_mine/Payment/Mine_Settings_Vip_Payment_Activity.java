/*
 * Lets the user pay for a VIP or diamonds package through one of several gateways, then hands the
 * outcome to PaymentTransactionResult. onCreate reads the package, price and product ids from the
 * launching Intent and the user's details from shared preferences. It splits the price into
 * finalAmount and finalCurrency, asks the server which payment methods to show, and connects a
 * Google Play BillingClient. Choosing a method sets payment_mode through setFocus; confirming maps
 * it to a gateway label, records the order in savePaymentSchedule, and starts Paytm, Cashfree,
 * Razorpay, Play Billing or a Coda init request only once that call answers. Results return
 * through the billing listener, the Razorpay callbacks, the Paytm callback or onActivityResult,
 * and most of them build the same extras for the result screen from the shared order, amount and
 * mode fields.
 */
package com.calledex.toto.view.user_mine.Payment;

import static android.content.ContentValues.TAG;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import androidx.loader.app.LoaderManager;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.cashfree.pg.CFPaymentService;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.snackbar.Snackbar;
import com.paytm.pgsdk.PaytmOrder;
import com.paytm.pgsdk.PaytmPaymentTransactionCallback;
import com.paytm.pgsdk.TransactionManager;
import com.razorpay.Checkout;
import com.razorpay.PaymentData;
import com.razorpay.PaymentResultWithDataListener;
import com.calledex.toto.R;
import com.calledex.toto.Retrofit.RetrofitClientInstance;
import com.calledex.toto.model.ApiResultModel.PaymentModes.PaymentModesModel;
import com.calledex.toto.model.ApiResultModel.PaymentModes.Payment_Mode_Model;
import com.calledex.toto.model.ApiResultModel.ResponseModel;
import com.calledex.toto.model.CashFreeTokenModel;
import com.calledex.toto.model.Token_Res;
import com.calledex.toto.rtm.AGApplication;
import com.calledex.toto.util.ConnectionReceiver;
import com.calledex.toto.util.Constants;
import com.calledex.toto.util.LoadingDialog;
import com.calledex.toto.view.user_mine.Diamonds.Mine_Diamonds_Activity;
import com.calledex.toto.view.user_mine.Mine_Details_Activity;
import com.calledex.toto.view.user_mine.VIP.Mine_My_Vip_Activity;
import com.wangsun.upi.payment.UpiPayment;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TimeZone;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Mine_Settings_Vip_Payment_Activity extends AppCompatActivity implements PaymentResultWithDataListener, ConnectionReceiver.ReceiverListener {
    /**
     * Hold the exact server method name ("Phonepe Cashfree" or "Phonepe Razorpay", "Cashfree UPI"
     * or "Razorpay UPI"), which decides the gateway used for the phonepe and upi choices.
     * fetchPaymentMode sets them only for methods whose status is "1".
     */
    private String PhonePe_mode,Upi_mode;
    private RelativeLayout paytm_upi_layout;
    private RadioButton paytm_upi_radio;
    /**
     * The radio checked most recently through setFocus. It is unchecked on the next choice, which
     * gives single selection across radios that sit in separate layouts rather than in one group.
     */
    private RadioButton btn_unfocus = null;
    private boolean isConnected;
    /**
     * Label sent to savePaymentScheduler. The confirm handler sets it from payment_mode and, for
     * phonepe and upi, from PhonePe_mode or Upi_mode.
     */
    String gateway;
    private ConnectionReceiver broadcastReceiver;
    /**
     * Stays 0 until a method has been chosen. setFocus sets it to 1, and the confirm handler will
     * not continue while it is 0.
     */
    int radio_selected = 0;
    /**
     * Key of the chosen method: "phonepe", "upi", "paytm", "Paytm UPI", "gpay", "easypaisa" or
     * "jazzCash". It is compared case-insensitively when dispatching and forwarded as the
     * paymentMode extra.
     */
    String payment_mode = "";
    private View root_layout;
    TextView vip_payment_package_textview,vip_payment_price_textview;
    /**
     * Copied from the launching Intent. The first space-separated word of package_value is parsed
     * as the plan count in savePaymentSchedule, price_value is split in initviews, and from picks
     * the screen onBackPressed opens.
     */
    String package_value,product_Id,service_Id,product_type,price_value,from;
    private String userId,country,zone_Id,mobile_number,emailId,name,registration_dateTime,ORDER_ID,sendAmount;
    Button payment_confirm_button;
    /**
     * order is the one order id every gateway on this screen uses. finalAmount and finalCurrency
     * come from splitting price_value in initviews, and getProductDetails overwrites finalAmount
     * with the Play price before a billing purchase.
     */
    private String txnTokenString,order,vipPlan,diamondsPlan,status,finalCurrency,finalAmount,UpiId;
    private int vip_Plan,diamonds_Plan;
    /**
     * Static. savePaymentSchedule copies Mine_My_Vip_Activity.vip_days into it for VIP packages
     * and sets it to 0 otherwise; it is the days value sent to the server.
     */
    public static int vip_days;
    private Animation animation;
    private ShimmerFrameLayout payment_modes_shimmer_layout;
    private ScrollView payment_modes_layout;

    RadioButton gpay_radio;
    RadioButton paytm_radio;
    RadioButton upi_radio;
    RadioButton phonepe_radio;
    private RadioButton jazzCash_radio,easyPaisa_radio;

    private RelativeLayout jazzCash_layout,easyPaisa_layout,payment_price_layout;
    RelativeLayout gpay_layout;
    RelativeLayout paytm_layout;
    RelativeLayout upi_layout;
    RelativeLayout phonepe_layout ;
    Intent intent ;

    private BillingClient billingClient;

    Context context = this ;
    Activity activity = this ;
    /**
     * Last details returned by querySkuDetailsAsync. An empty answer leaves it unchanged, so
     * getProductDetails checks it for null before it starts a purchase.
     */
    private SkuDetails skuDetails = null;
    private String msgNote;
    /**
     * Filled from a Paytm response or a result bundle and turned into strings with String.valueOf,
     * so a field that was never filled appears as "null" in the extras.
     */
    private Object txTime, orderAmount;
    private Object paymentMode, orderID;
    private Object txStatus;
    /**
     * Request code given to the Paytm TransactionManager. onActivityResult recognises the Paytm
     * app's reply by this same value, 80.
     */
    private int requestCode = 80 ;
    CFPaymentService cfPaymentService = CFPaymentService.getCFPaymentServiceInstance();
    /**
     * Environment name passed to both CFPaymentService payment calls.
     */
    private final String cashfree_stage = "PROD";

    private TransactionManager transactionManager;
    private LoaderManager loaderManager;
    private Bundle bundle;
    /**
     * Milliseconds taken once in onCreate. It is the suffix of both the order id and the Paytm
     * callback path, so the two always carry the same number.
     */
    private long rand_int;

    public static final String GPAY_PACKAGE_NAME = "com.google.android.apps.nbu.paisa.user";
    private Uri uri;
    /**
     * Read from preferences with default true. It decides how initviews splits price_value and
     * whether the price row is shown.
     */
    private boolean is_asia;
    private String payerName;
    private Random random;
    private LoadingDialog loadingDialog;
    private int rand_int1;
    /**
     * Defaults to 1.0 when the Intent has no price_usd extra. It is passed unchanged to the server
     * and to every result screen.
     */
    private Float price_usd;

    /**
     * The setup steps run in a fixed order. User fields and Intent extras are read first, because
     * initviews needs package_value, price_value and is_asia. The payment mode request and the
     * BillingClient follow, and the click listeners come last because they use the views initviews
     * looked up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_settings_vip_payment);
        getSupportActionBar().hide();

        payment_modes_shimmer_layout = findViewById(R.id.payment_modes_shimmer_layout);
        // The shimmer placeholder keeps running until fetchPaymentMode's response hides it and
        // reveals the method list.
        payment_modes_shimmer_layout.startShimmer();
        payment_modes_layout = findViewById(R.id.payment_modes_layout);

        animation = AnimationUtils.loadAnimation(this, R.anim.bounce);
        SharedPreferences sharedPreferences = getSharedPreferences(Constants.share_name, Context.MODE_PRIVATE);
        name = sharedPreferences.getString("name", "");
        userId = sharedPreferences.getString("userId", "");
        country = sharedPreferences.getString("country", "");
        mobile_number = sharedPreferences.getString("phone_number", "");
        emailId = sharedPreferences.getString("email", "");
        random = new Random();
        rand_int = System.currentTimeMillis();
        // The order id is built once per screen, so a second attempt from the same screen reuses
        // it. With rand_int 42 it is "ORDERID_42".
        order = "ORDERID_" + rand_int ;

        broadcastReceiver = new ConnectionReceiver(this);
        root_layout = findViewById(R.id.diamonds_payment_root_layout);
        loadingDialog = new LoadingDialog(this);
        // Orientation for the Cashfree payment screens; it is set before any payment can start.
        cfPaymentService.setOrientation(0);

        intent = getIntent();
        package_value = intent.getStringExtra("package");
        price_value = intent.getStringExtra("price");
        product_Id = intent.getStringExtra("product_Id");
        product_type = intent.getStringExtra("product_type");
        service_Id = intent.getStringExtra("service_Id");
        price_usd = intent.getFloatExtra("price_usd",(float) 1.0);
        from = intent.getStringExtra("from");
        is_asia = sharedPreferences.getBoolean("is_asia", true);


        initviews();

        fetchPaymentMode();

        // Receives the outcome of the launchBillingFlow call started in getProductDetails. On OK
        // with purchases, it opens the result screen with SUCCESS and then consumes the first
        // purchase so the same in-app product can be bought again. A cancel or any other code only
        // shows a toast.
        billingClient = BillingClient.newBuilder(this)
                .setListener(new PurchasesUpdatedListener() {
                    @Override
                    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
                            Toast.makeText(context, "Completed...", Toast.LENGTH_SHORT).show();

                            Date date;
                            SimpleDateFormat formatter;
                            date = new Date();

                            // The zzz part yields either a GMT form such as "GMT+05:30" or a short
                            // name such as "IST". The branch below turns either into a bare
                            // offset: "...GMT+05:30" becomes "...+05:30", and "...IST" becomes
                            // "...+05:30".
                            formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSzzz");
                            TimeZone tz = TimeZone.getDefault();
                            String currentTime = formatter.format(date);

                            if(currentTime.contains("GMT")) {
                                Log.e("date 3", formatter.format(date).replace("GMT", ""));
                                currentTime = String.valueOf(formatter.format(date).replace("GMT", ""));
                            } else {
                                Log.e("date 3", formatter.format(date).replace("IST", "+05:30"));
                                currentTime = String.valueOf(formatter.format(date).replace("IST", "+05:30"));
                            }
                            Intent i1 = new Intent(Mine_Settings_Vip_Payment_Activity.this, PaymentTransactionResult.class);
                            i1.putExtra("product_Id", service_Id);
                            i1.putExtra("txStatus", "SUCCESS");
                            i1.putExtra("orderID", order);
                            i1.putExtra("paymentMode", payment_mode);
                            // At this point finalAmount holds the Play price taken in
                            // getProductDetails, not the value split from price_value.
                            i1.putExtra("orderAmount", finalAmount);
                            i1.putExtra("contactNumber", mobile_number);
                            i1.putExtra("plan", package_value);
                            i1.putExtra("txnDate", currentTime);
                            i1.putExtra("txnId", "");
                            i1.putExtra("product_type", product_type);
                            i1.putExtra("currency", finalCurrency);
                            i1.putExtra("price_usd", price_usd);

                            Log.e("response", service_Id + "--" + product_Id);

                            i1.putExtra("prod_id", product_Id);
                            i1.putExtra("serv_id", service_Id);
                            i1.putExtra("package", package_value);
                            i1.putExtra("price", price_value);
                            i1.putExtra("from", from);
                            startActivity(i1);

                            // Only the first purchase in the list is consumed, and the consume
                            // result is only logged.
                            ConsumeParams consumeParams =
                                    ConsumeParams.newBuilder()
                                            .setPurchaseToken(purchases.get(0).getPurchaseToken())
                                            .build();

                            billingClient.consumeAsync(consumeParams, new ConsumeResponseListener() {
                                @Override
                                public void onConsumeResponse(@NonNull BillingResult billingResult1, @NonNull String s) {

                                    Log.e("value", billingResult1.toString());
                                }
                            });
                        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
                            Toast.makeText(context, R.string.transaction_cancel_error, Toast.LENGTH_SHORT).show();

                        } else {
                            Toast.makeText(context, R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
                        }
                    }
                })
                .enablePendingPurchases()
                .build();

        // startConnection is asynchronous. The client is only queried later, in getProductDetails,
        // after the user confirms and the server answers.
        connectToGooglePlayBilling();

        // Each method row and its radio carry the same handler, so tapping either one selects that
        // method.
        paytm_upi_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payment_mode = "Paytm UPI";
                setFocus(btn_unfocus, paytm_upi_radio);
            }
        });

        phonepe_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payment_mode = "phonepe";
                setFocus(btn_unfocus, phonepe_radio);
            }
        });

        upi_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payment_mode = "upi";
                // Loads Razorpay Checkout resources ahead of fetchRazorPay or startPhonePePayment.
                // Only the upi row does this; the upi radio handler does not.
                Checkout.preload(getApplicationContext());
                setFocus(btn_unfocus, upi_radio);
            }
        });

        paytm_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payment_mode = "paytm";
                setFocus(btn_unfocus, paytm_radio);
            }
        });

        gpay_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payment_mode = "gpay";
                setFocus(btn_unfocus, gpay_radio);
            }
        });

        easyPaisa_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payment_mode = "easypaisa";
                setFocus(btn_unfocus, easyPaisa_radio );
            }
        });

        jazzCash_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payment_mode = "jazzCash";
                setFocus(btn_unfocus, jazzCash_radio );
            }
        });

        paytm_upi_radio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payment_mode = "Paytm UPI";
                setFocus(btn_unfocus, paytm_upi_radio);
            }
        });

        phonepe_radio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payment_mode = "phonepe";
                setFocus(btn_unfocus, phonepe_radio);
            }
        });

        upi_radio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payment_mode = "upi";
                setFocus(btn_unfocus, upi_radio);
            }
        });

        paytm_radio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payment_mode = "paytm";
                setFocus(btn_unfocus, paytm_radio);
            }
        });

        gpay_radio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payment_mode = "gpay";
                setFocus(btn_unfocus, gpay_radio);
            }
        });

        easyPaisa_radio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payment_mode = "easypaisa";
                setFocus(btn_unfocus, easyPaisa_radio);
            }
        });

        jazzCash_radio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payment_mode = "jazzCash";
                setFocus(btn_unfocus, jazzCash_radio);
            }
        });

        // The confirm handler only prepares gateway and records the order. The payment itself
        // starts in savePaymentSchedule's response.
        payment_confirm_button.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.O)
            @Override
            public void onClick(View v) {
                payment_confirm_button.startAnimation(animation);

                // Continues only after setFocus has run at least once; otherwise it shows the
                // payment-mode toast.
                if(radio_selected == 1) {
                    // Maps payment_mode to the gateway label sent to the server. For phonepe and
                    // upi, the variant the server enabled decides it; both Coda methods share
                    // "codapay". Example: mode "upi" with Upi_mode "Razorpay UPI" gives
                    // "Razorpay".
                    if (payment_mode.equalsIgnoreCase("phonepe")) {
                        if (PhonePe_mode.equalsIgnoreCase("Phonepe Cashfree")) {
                            gateway = "Cashfree";
                        } else if (PhonePe_mode.equalsIgnoreCase("Phonepe Razorpay")) {
                            gateway = "Razorpay";
                        }
                    } else if(payment_mode.equalsIgnoreCase("paytm")) {
                        gateway = "paytm";

                    } else if(payment_mode.equalsIgnoreCase("Paytm UPI")) {
                        gateway = "Paytm UPI";
                    } else if (payment_mode.equalsIgnoreCase("gpay")) {
                        gateway = "gpay";
                    } else if (payment_mode.equalsIgnoreCase("upi")) {
                        if (Upi_mode.equalsIgnoreCase("Cashfree UPI")) {
                            gateway = "Cashfree";
                        } else if (Upi_mode.equalsIgnoreCase("Razorpay UPI")) {
                            gateway = "Razorpay";
                        }
                    } else if(payment_mode.equalsIgnoreCase("easypaisa")) {
                        gateway = "codapay";
                    } else if(payment_mode.equalsIgnoreCase("jazzcash")) {
                        gateway = "codapay";
                    }
                    savePaymentSchedule();

                } else {
                    Toast.makeText(Mine_Settings_Vip_Payment_Activity.this, R.string.payment_mode_error, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Records the pending order with the server, then starts the gateway for payment_mode from the
     * response callback. It needs product_type and package_value to be non-null. The old zone id
     * "Asia/Calcutta" is sent as "Asia/Kolkata"; any other device zone id is sent unchanged.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private void savePaymentSchedule() {
        TimeZone tz = TimeZone.getDefault();
        if(tz.getID().equalsIgnoreCase("Asia/Calcutta")){
            zone_Id ="Asia/Kolkata";
        }else {
            zone_Id = tz.getID();
        }

        Log.e("data", "TimeZone   " + tz.getDisplayName(false, TimeZone.SHORT)+" Timezone id :: " +tz.getID());
        // Takes the first word of package_value as the plan count and empties the other plan. With
        // product_type "vip", "30 Days" gives vipPlan "30"; otherwise "500 Diamonds" gives
        // diamondsPlan "500".
        if (product_type.equalsIgnoreCase("vip")) {
            vipPlan = (package_value.split(" "))[0];
            diamondsPlan = "";
        } else {
            diamondsPlan = (package_value.split(" "))[0];
            vipPlan = "";
        }

        // parseInt throws NumberFormatException when the first word is not a number, and that
        // would stop the confirm handler before any request is sent.
        if (!vipPlan.equalsIgnoreCase("")) {
            vip_Plan = Integer.parseInt(vipPlan);
            vip_days = Mine_My_Vip_Activity.vip_days;
        } else {
            vip_Plan = 0;
            vip_days = 0;
        }

        if (!diamondsPlan.equalsIgnoreCase("")) {
            diamonds_Plan = Integer.parseInt(diamondsPlan);
        } else {
            diamonds_Plan = 0;


        }


        // gateway here is the label set by the confirm handler; the reassignments in the response
        // below happen after this request is built.
        Call<ResponseModel> call = RetrofitClientInstance.getInstance().getMyApi().savePaymentScheduler(userId, service_Id, zone_Id, order, finalAmount,
                payment_mode, product_type , vip_days, diamonds_Plan, package_value, Constants.app_name, country,price_usd,gateway);
        // Retrofit calls onResponse for any HTTP status, error codes included, and onFailure only
        // for network or conversion failures. The dispatch below does not read the response body.
        call.enqueue(new Callback<ResponseModel>() {
            @Override
            public void onResponse(Call<ResponseModel> call, Response<ResponseModel> response) {
                // Starts the gateway for the chosen mode. Both "paytm" and "Paytm UPI" go through
                // getPayTmToken, which branches again on payment_mode, and "upi" is routed by
                // startUpiPayment.
                if (payment_mode.equalsIgnoreCase("phonepe")) {
                    if (PhonePe_mode.equalsIgnoreCase("Phonepe Cashfree")) {
                        gateway = "Cashfree";
                        getCashFreeToken();
                    } else if (PhonePe_mode.equalsIgnoreCase("Phonepe Razorpay")) {
                        gateway = "Razorpay";
                        fetchRazorPay();
                    }
                } else if (payment_mode.equalsIgnoreCase("paytm")) {
                    gateway = "paytm";
                    getPayTmToken();
                } else if (payment_mode.equalsIgnoreCase("Paytm UPI")) {
                    // For Paytm UPI the gateway label becomes "paytm", although the request was
                    // already sent with "Paytm UPI".
                    gateway = "paytm";
                    getPayTmToken();

                } else if (payment_mode.equalsIgnoreCase("gpay")) {
                    gateway = "gpay";
                    getProductDetails();
                } else if (payment_mode.equalsIgnoreCase("upi")) {
                    if (Upi_mode.equalsIgnoreCase("Cashfree UPI")) {
                        gateway = "Cashfree";
                    } else if (Upi_mode.equalsIgnoreCase("Razorpay UPI")) {
                        gateway = "Razorpay";
                    }
                    startUpiPayment();
                } else if(payment_mode.equalsIgnoreCase("easypaisa")) {
                    gateway = "codapay";
                    fetchEasyPaisa(payment_mode);
                } else if(payment_mode.equalsIgnoreCase("jazzcash")) {
                    gateway = "codapay";
                    fetchJazzCash(payment_mode);
                }
            }

            @Override
            public void onFailure(Call<ResponseModel> call, Throwable t) {
                // On failure only the error message is shown, and no gateway starts.
                Toast.makeText(context, t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Builds the Coda init JSON by string concatenation; it differs from fetchEasyPaisa only in
     * its payType number. finalAmount goes in unquoted, so it must be numeric text: "499" gives
     * "price": 499.
     */
    private void fetchJazzCash(String payment_mode) {
        String call_json = "{\n" +
                "  \"initRequest\": {\n" +
                "    \"country\":586,\n" +
                "    \"currency\":586,\n" +
                "    \"orderId\": \"" + order + "\",\n" +
                "    \"apiKey\": \"YOUR_CODAPAY_API_KEY\",\n" +
                "    \"payType\": 395,\n" +
                "    \"items\": [\n" +
                "      {\n" +
                "        \"code\": \"" + product_Id + "\",\n" +
                "        \"name\": \"" + package_value + "\",\n" +
                "        \"price\": " + finalAmount + ",\n" +
                "        \"type\":1\n" +
                "      }\n" +
                "    ],\n" +
                "    \"profile\": {\n" +
                "      \"entry\": [\n" +
                "        {\n" +
                "          \"key\": \"user_id\",\n" +
                "          \"value\": \"" + userId + "\"\n" +
                "        },\n" +
                "        {\n" +
                "          \"key\": \"need_mno_id\",\n" +
                "          \"value\": \"yes\"\n" +
                "        }\n" +
                "      ]\n" +
                "    }\n" +
                "  }\n" +
                "}";
        fetchCodaTxnId(call_json, payment_mode);
    }

    /**
     * Same request body as fetchJazzCash with a different payType. Both pass the mode along so
     * CodaPaymentsActivity and the result know which one was used.
     */
    private void fetchEasyPaisa(String payment_mode) {
        String call_json = "{\n" +
                "  \"initRequest\": {\n" +
                "    \"country\":586,\n" +
                "    \"currency\":586,\n" +
                "    \"orderId\": \"" + order + "\",\n" +
                "    \"apiKey\": \"YOUR_CODAPAY_API_KEY\",\n" +
                "    \"payType\": 394,\n" +
                "    \"items\": [\n" +
                "      {\n" +
                "        \"code\": \"" + product_Id + "\",\n" +
                "        \"name\": \"" + package_value + "\",\n" +
                "        \"price\": " + finalAmount + ",\n" +
                "        \"type\":1\n" +
                "      }\n" +
                "    ],\n" +
                "    \"profile\": {\n" +
                "      \"entry\": [\n" +
                "        {\n" +
                "          \"key\": \"user_id\",\n" +
                "          \"value\": \"" + userId + "\"\n" +
                "        },\n" +
                "        {\n" +
                "          \"key\": \"need_mno_id\",\n" +
                "          \"value\": \"yes\"\n" +
                "        }\n" +
                "      ]\n" +
                "    }\n" +
                "  }\n" +
                "}";
        fetchCodaTxnId(call_json, payment_mode);
    }

    /**
     * POSTs the body to the init path under AGApplication.CODA_URL. OkHttp runs the callback on a
     * background thread. The txnId read from initResult is passed to CodaPaymentsActivity together
     * with the order extras that the other routes also send.
     */
    private void fetchCodaTxnId(String call_json, String payment_mode) {
        OkHttpClient client = new OkHttpClient().newBuilder()
                .build();
        MediaType mediaType = MediaType.parse("application/json");
        RequestBody body = RequestBody.create(call_json,mediaType);
        Request request = new Request.Builder()
                .url(AGApplication.CODA_URL + "airtime/api/restful/v1.0/Payment/init.json")
                .method("POST", body)
                .addHeader("Content-Type", "application/json")
                .build();
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(@NotNull okhttp3.Call call, @NotNull IOException e) {
                // A network failure is only logged, so the user stays on this screen with no
                // message.
                Log.e("response_user 1", e.getMessage().toString());
            }

            @Override
            public void onResponse(@NotNull okhttp3.Call call, @NotNull okhttp3.Response response) throws IOException {
                Log.e("response_user 2", String.valueOf(response.body().contentLength()));
                // An OkHttp body can be read only once, so it is kept in response_body for both
                // logging and parsing.
                String response_body = response.body().string();
                Log.e("response_user 2", response_body);
                try {
                    // If the JSON has no initResult or no txnId, getJSONObject or getString
                    // throws, and the catch below only prints it, so CodaPaymentsActivity does not
                    // open.
                    JSONObject jsonObject = new JSONObject(response_body);
                    JSONObject jsonObject1 = jsonObject.getJSONObject("initResult");
                    Log.e("response_user 2", jsonObject1.getString("resultCode") + "---" + jsonObject1.getString("txnId"));
                    Log.e("response_user 2", response_body);
                    Intent intent1 = new Intent(Mine_Settings_Vip_Payment_Activity.this, CodaPaymentsActivity.class);
                    intent1.putExtra("txnId",jsonObject1.getString("txnId"));
                    intent1.putExtra("payment_mode",payment_mode);
                    intent1.putExtra("product_Id", service_Id);
                    intent1.putExtra("orderID", order);
                    intent1.putExtra("paymentMode", payment_mode);
                    intent1.putExtra("orderAmount", finalAmount);
                    intent1.putExtra("contactNumber", mobile_number);
                    intent1.putExtra("plan", package_value);
                    intent1.putExtra("product_type", product_type);
                    intent1.putExtra("currency", finalCurrency);
                    intent1.putExtra("price_usd", price_usd);
                    intent1.putExtra("prod_id", product_Id);
                    intent1.putExtra("serv_id", service_Id);
                    intent1.putExtra("package", package_value);
                    intent1.putExtra("price", price_value);
                    intent1.putExtra("from", from);
                    startActivity(intent1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Checks connectivity first. With no active network it only shows a toast, and the shimmer
     * keeps running. Otherwise it requests the methods for country and the lower-cased app name
     * with a fixed version string, then reveals the row of each method whose status is "1".
     */
    private void fetchPaymentMode() {

        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

        if (activeNetwork != null && activeNetwork.isConnected()) {
            // Replaces the LoadingDialog created in onCreate; later dismiss calls act on whichever
            // instance was assigned last.
            loadingDialog = new LoadingDialog(this);
            String appid = Constants.app_name.toLowerCase(Locale.ROOT);

            Log.e("name", appid+"--"+country+"--1.1.7");
            Call<PaymentModesModel> call = RetrofitClientInstance.getInstance().getMyApi().fetchPaymentModes(country, appid, "1.1.7");
            call.enqueue(new Callback<PaymentModesModel>() {

                @Override
                public void onResponse(Call<PaymentModesModel> call, Response<PaymentModesModel> response) {
                    Log.e("vip response", response.body().toString());
                    // When the server reports an error, the list area is shown with no method
                    // revealed, and the confirm button's visibility is left unchanged.
                    if (response.body().getError()) {
                        payment_modes_shimmer_layout.stopShimmer();
                        payment_modes_shimmer_layout.setVisibility(View.GONE);
                        payment_modes_layout.setVisibility(View.VISIBLE);
                        Toast.makeText(Mine_Settings_Vip_Payment_Activity.this, context.getResources().getString(R.string.no_payment_modes), Toast.LENGTH_SHORT).show();
                    } else {
                        // The confirm button is made visible only when the server returned
                        // methods.
                        payment_confirm_button.setVisibility(View.VISIBLE);

                        payment_modes_shimmer_layout.stopShimmer();
                        payment_modes_shimmer_layout.setVisibility(View.GONE);
                        payment_modes_layout.setVisibility(View.VISIBLE);


                        List<Payment_Mode_Model> paymentModelList = response.body().getPayment_mode();
                        for (int i = 0; i < response.body().getPayment_mode().size(); i++) {
                            Payment_Mode_Model payment_mode_model = paymentModelList.get(i);
                            // Method names not matched by a case are ignored. If both PhonePe
                            // variants, or both UPI variants, have status "1", the one later in
                            // the list wins, because each one overwrites PhonePe_mode or Upi_mode.
                            switch (payment_mode_model.getPayment_method()) {
                                case "Google Pay":
                                    if (payment_mode_model.getStatus().equalsIgnoreCase("1")) {
                                        gpay_layout.setVisibility(View.VISIBLE);
                                    }
                                    break;
                                case "Phonepe Cashfree":
                                case "Phonepe Razorpay":
                                    if (payment_mode_model.getStatus().equalsIgnoreCase("1")) {
                                        phonepe_layout.setVisibility(View.VISIBLE);
                                        PhonePe_mode = payment_mode_model.getPayment_method();
                                    }
                                    break;
                                case "Razorpay UPI":
                                case "Cashfree UPI":
                                    if (payment_mode_model.getStatus().equalsIgnoreCase("1")) {
                                        upi_layout.setVisibility(View.VISIBLE);
                                        Upi_mode = payment_mode_model.getPayment_method();
                                    }
                                    break;
                                case "Paytm":
                                    if (payment_mode_model.getStatus().equalsIgnoreCase("1")) {
                                        paytm_layout.setVisibility(View.VISIBLE);
                                    }
                                    break;
                                case "Easy Paisa":
                                    if (payment_mode_model.getStatus().equalsIgnoreCase("1")) {
                                        easyPaisa_layout.setVisibility(View.VISIBLE);

                                    }
                                    break;
                                case "Paytm UPI":
                                    if (payment_mode_model.getStatus().equalsIgnoreCase("1")) {
                                        paytm_upi_layout.setVisibility(View.VISIBLE);

                                    }
                                    break;
                                case "Jazz Cash":
                                    if (payment_mode_model.getStatus().equalsIgnoreCase("1")) {
                                        jazzCash_layout.setVisibility(View.VISIBLE);

                                    }
                                    break;
                            }
                        }
                        Log.e("data", Upi_mode + "---" + PhonePe_mode);
                    }
                }

                @Override
                public void onFailure(Call<PaymentModesModel> call, Throwable t) {
                    Toast.makeText(Mine_Settings_Vip_Payment_Activity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
                    Log.e(TAG, " response error " + t.toString());

                    // When the request fails, the user is sent to Mine_Details_Activity after the
                    // toast.
                    Intent i = new Intent(context, Mine_Details_Activity.class);
                    startActivity(i);
                }
            });
        } else {
            Toast.makeText(context, getResources().getString(R.string.internet_notavailable), Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * Upi_mode picks the Cashfree UPI flow or Razorpay Checkout; any other value starts nothing.
     */
    private void startUpiPayment() {
        if (Upi_mode.equalsIgnoreCase("Cashfree UPI")) {
            getCashFreeToken();
        } else if (Upi_mode.equalsIgnoreCase("Razorpay UPI")) {
            fetchRazorPay();
        }
    }

    /**
     * Opens Razorpay Checkout for the order in INR. Because this activity implements
     * PaymentResultWithDataListener and is passed to open, the outcome arrives in onPaymentSuccess
     * or onPaymentError.
     */
    private void fetchRazorPay() {
        final Checkout co = new Checkout();
        co.setKeyID(getResources().getString(R.string.razorPay_key));
        co.setImage(R.drawable.logo);
        try {
            JSONObject options = new JSONObject();
            options.put("name", "ToTo");
            options.put("description", "Order Id :" + order);
            options.put("image", "https://s3.amazonaws.com/rzp-mobile/images/rzp.png");
            options.put("theme.color", "#34343");
            options.put("currency", "INR");
            // The amount is sent in the smallest currency unit: finalAmount "499" gives 49900.0,
            // sent as "49900.0". A non-numeric finalAmount throws here and lands in the catch
            // below, so no checkout opens.
            float amount = Float.parseFloat(finalAmount)*100;
            options.put("amount", String.valueOf(amount));
            // An empty email is replaced by a fixed fallback address. The contact number is sent
            // as it is, even when empty.
            if (emailId.equalsIgnoreCase("")) {
                options.put("prefill.email", "support@mail.example");
            } else {
                options.put("prefill.email", emailId);
            }

            options.put("prefill.contact", mobile_number);
            // Lets Checkout retry within its own screen up to four times before it reports an
            // error.
            JSONObject retryObj = new JSONObject();
            retryObj.put("enabled", true);
            retryObj.put("max_count", 4);
            options.put("retry", retryObj);

            JSONObject options1 = new JSONObject();
            options1.put("amount", String.valueOf(amount));
            options1.put("email", emailId);
            options1.put("contact", mobile_number);

            options1.put("method","upi");
             options1.put("_[flow]","intent");

            co.open(activity, options);


        } catch (Exception e) {
            // Any exception from building options or opening Checkout is only logged, and the user
            // stays on this screen.
            Log.e(TAG, "Error in starting Razorpay Checkout", e);
        }
    }

    /**
     * Shows the wait dialog and requests a Cashfree token for order, finalAmount and "INR". In the
     * response, mode "upi" starts the UPI intent flow and any other mode starts the wallet flow
     * used for phonepe. The next step dismisses the dialog.
     */
    private void getCashFreeToken() {
        loadingDialog.loadingAlertDialog(getResources().getString(R.string.please_wait));
        Call<CashFreeTokenModel> call = RetrofitClientInstance.getInstance().getMyApi().generateCashFreeTokenCall(
                order,
                finalAmount,
                "INR"
        );
        call.enqueue(new Callback<CashFreeTokenModel>() {
            @Override
            public void onResponse(Call<CashFreeTokenModel> call, Response<CashFreeTokenModel> response) {
                Log.e("cashfree token", response.body().toString());
                // Reads the body without a null check; a failed HTTP status gives a null body and
                // throws here.
                String cftoken = response.body().getCftoken();
                Log.e("cashfree token", "token received");

                if (payment_mode.equalsIgnoreCase("upi")) {
                    cashFreePayment(cftoken, order);
                } else {
                    cashFreePhonePePayment(cftoken, order);
                }
            }

            @Override
            public void onFailure(Call<CashFreeTokenModel> call, Throwable t) {

            }
        });
    }

    /**
     * Starts a Cashfree wallet payment with the shared input params plus paymentOption "wallet"
     * and a fixed paymentCode.
     */
    private void cashFreePhonePePayment(String cftoken, String order) {
        loadingDialog.dismissDialog();
        Map<String, String> param = getInputParams(order);
        param.put("paymentOption", "wallet");
        param.put("paymentCode", "4009");
        Log.e("data",param.toString());
        cfPaymentService.doPayment(Mine_Settings_Vip_Payment_Activity.this, param, cftoken, cashfree_stage);
    }

    /**
     * Needs at least one UPI app found by UpiPayment.getExistingUpiApps. With none, a toast is
     * shown and no payment starts; otherwise the Cashfree UPI payment opens with fresh input
     * params.
     */
    private void cashFreePayment(String cashFreeToken, String order) {
        loadingDialog.dismissDialog();

        ArrayList<String> installedUpiApps = UpiPayment.getExistingUpiApps(context);

        Log.e("cashfree", "" + cfPaymentService.getUpiClients(context).length);
        if (installedUpiApps.size() == 0) {
            Toast.makeText(getApplicationContext(), R.string.installed_app_error, Toast.LENGTH_SHORT).show();
        } else {
            cfPaymentService.upiPayment(this, getInputParams(order), cashFreeToken, cashfree_stage);

        }

    }

    /**
     * Builds the Cashfree parameter map from the current fields, so finalAmount and the user's
     * details must already be set. The currency is fixed to "INR", and an empty phone or email is
     * replaced by a fixed fallback value.
     */
    private Map<String, String> getInputParams(String ORDER_ID) {

        Map<String, String> params = new HashMap<>();
        params.put("appId", getResources().getString(R.string.cashfree_app_id));
        params.put("orderId", ORDER_ID);
        params.put("orderAmount", finalAmount);
        params.put("orderNote", "purchase");
        params.put("customerName", name);
        if(mobile_number.equalsIgnoreCase("")){

            params.put("customerPhone", "+910000000000");
        }else {
            params.put("customerPhone", mobile_number);
        }
        if(emailId.equalsIgnoreCase("")) {
            params.put("customerEmail", "support@mail.example");
        } else {
            params.put("customerEmail", emailId);

        }
        params.put("orderCurrency", "INR");

        Log.e("params", params.toString());
        return params;
    }

    /**
     * Opens Razorpay Checkout with method "upi" preset and the user's name as the title. Unlike
     * fetchRazorPay, it sends email and contact unchanged, and it converts the amount the same
     * way: "499" gives "49900.0".
     */
    private void startPhonePePayment() {
        Checkout.preload(getApplicationContext());

        // initialize Razorpay account.
        Checkout checkout = new Checkout();
        checkout.setKeyID(getResources().getString(R.string.razorPay_key));

        checkout.setImage(R.drawable.logo);

        try {
            JSONObject options = new JSONObject();
            options.put("name", name);
            options.put("description", "Reference No. #123456");
            options.put("image", "https://s3.amazonaws.com/rzp-mobile/images/rzp.png");
            options.put("theme.color", "#3399cc");
            options.put("currency", "INR");
            float amount = Float.parseFloat(finalAmount)*100;
            options.put("amount",  String.valueOf(amount));
            options.put("prefill.email", emailId);
            options.put("prefill.contact", mobile_number);
            options.put("method","upi");
            JSONObject retryObj = new JSONObject();
            retryObj.put("enabled", true);
            retryObj.put("max_count", 4);
            options.put("retry", retryObj);

            checkout.open(Mine_Settings_Vip_Payment_Activity.this, options);

        } catch (Exception e) {
            Log.e(TAG, "Error in starting Razorpay Checkout", e);
        }
    }

    /**
     * Requests a Paytm transaction token for order, userId and finalAmount. With a successful
     * response and a non-empty token, mode "paytm" starts the SDK flow, and any other mode, which
     * here can only be "Paytm UPI", starts the UPI intent flow.
     */
    private void getPayTmToken() {
         // A new dialog each time, so the dismissDialog calls in this flow act on this instance.
         loadingDialog = new LoadingDialog(this);
        loadingDialog.loadingAlertDialog(getResources().getString(R.string.please_wait));

        Log.e("transaction", String.valueOf(rand_int)+"--"+ userId+"--"+finalAmount);

        Call<Token_Res> call = RetrofitClientInstance.getInstance().getMyApi().generateTokenCall(order, userId, finalAmount);
        call.enqueue(new Callback<Token_Res>() {
            @Override
            public void onResponse(Call<Token_Res> call, Response<Token_Res> response) {
                Log.e(TAG, response.toString());

                // Exceptions from either start, including JSONException from startPaytmUpi or a
                // missing body object, are caught and logged here.
                try {
                    if (response.isSuccessful() && response.body() != null) {
                        if (!"".equals(response.body().getBody().getTxnToken())) {
                            Log.e(TAG, " transaction token received");

                            if (payment_mode.equalsIgnoreCase("paytm")) {
                                startPaytmPayment(response.body().getBody().getTxnToken(), order, userId, rand_int);
                            } else {
                                startPaytmUpi(response.body().getBody().getTxnToken());
                            }

                        } else {
                            Log.e(TAG, " Token status false");

                        }
                    }
                } catch (Exception e) {
                    Log.e(TAG, " error in Token Res " + e.toString());
                }
            }

            // A network failure closes the wait dialog and only logs, so the user stays on this
            // screen.
            @Override
            public void onFailure(Call<Token_Res> call, Throwable t) {
                loadingDialog.dismissDialog();
                Log.e(TAG, " response error " + t.toString());
            }
        });
    }

    /**
     * Calls Paytm's processTransaction endpoint directly with the token and asks for UPI_INTENT.
     * It then opens the returned deep link in a chooser with request code 1, whose reply
     * onActivityResult reads from "Status".
     */
    private void startPaytmUpi(String txnToken) throws JSONException {

        JSONObject jsonObject = new JSONObject();
        JSONObject json = new JSONObject();
        json.put("requestType", "NATIVE");
        json.put("mid", getResources().getString(R.string.midString_paytm));
        json.put("orderId", order);
        json.put("paymentMode", "UPI_INTENT");
        JSONObject head = new JSONObject();
        head.put("txnToken", txnToken);
        // The request wraps the order fields in "body" and the token in "head", the shape the
        // endpoint reads.
        jsonObject.put("body", json);
        jsonObject.put("head", head);

        String postData = jsonObject.toString();
        Log.e("response_user", userId);
        String URL = "https://securegw.paytm.in/theia/api/v1/processTransaction?mid="+"YOUR_PAYTM_MID"+"&orderId="+order;
        OkHttpClient client = new OkHttpClient().newBuilder()
                .build();
        MediaType mediaType = MediaType.parse("application/json");
        RequestBody body = RequestBody.create(postData,mediaType);
        Request request = new Request.Builder()
                .url(URL)
                .method("POST", body)
                .addHeader("Content-Type", "application/json")
                .build();
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(@NotNull okhttp3.Call call, @NotNull IOException e) {
                Log.e("response_failure", e.getMessage().toString());

                loadingDialog.dismissDialog();
            }

            @Override
            public void onResponse(@NotNull okhttp3.Call call, @NotNull okhttp3.Response response) throws IOException {
                // OkHttp runs this callback off the main thread, which is why the retry toast
                // below is posted with runOnUiThread.
                loadingDialog.dismissDialog();
                final String myResponse = String.valueOf(response.body().string());
                Log.e("response_user", myResponse);

                try {
                    JSONObject jsonObject1 = new JSONObject(myResponse);
                    JSONObject json = jsonObject1.getJSONObject("body");
                    String status0 = json.getJSONObject("resultInfo").getString("resultStatus");

                    String deepLink = "";
                    // Only resultStatus "S" leads to the deep link; any other status shows the
                    // retry toast.
                    if (status0.equalsIgnoreCase("S")) {
                        deepLink = json.getJSONObject("deepLinkInfo").getString("deepLink");
                        loadingDialog.dismissDialog();
                        Intent upiPayIntent = new Intent();
                        upiPayIntent.setAction(Intent.ACTION_VIEW);
                        upiPayIntent.setData(Uri.parse(deepLink));

                        Intent chooser = Intent.createChooser(upiPayIntent, "Pay with...");
                        startActivityForResult(chooser, 1, null);
                    } else {
                        loadingDialog.dismissDialog();

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(Mine_Settings_Vip_Payment_Activity.this, context.getResources().getString(R.string.retry), Toast.LENGTH_SHORT).show();
                            }
                        });
                    }

                    Log.e("response_user", deepLink);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                loadingDialog.dismissDialog();
            }
        });
    }

    /**
     * Starts the Paytm SDK transaction. The callback URL ends with rand_int, the same number as
     * the order suffix: with rand_int 42 the order is "ORDERID_42" and the callback is BASE_URL
     * plus "paytm_status/42". BASE_URL is the value onResume loaded.
     */
    public void startPaytmPayment(String txnToken, String order, String cust_id, long rand_int) {
        loadingDialog.dismissDialog();

        txnTokenString = txnToken;

        Log.e("result code1", finalAmount);
        String callBackUrl = AGApplication.BASE_URL + "paytm_status/" + rand_int;
        PaytmOrder paytmOrder = new PaytmOrder(order, getResources().getString(R.string.midString_paytm), txnTokenString, finalAmount, callBackUrl);

        // onTransactionResponse and onTransactionCancel are the callbacks that act here; cancel
        // only logs the bundle, and the remaining callbacks leave the user on this screen.
        transactionManager = new TransactionManager(paytmOrder, new PaytmPaymentTransactionCallback() {
            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            public void onTransactionResponse(Bundle bundle) {

                if (bundle != null) {
                    Set<String> keys = bundle.keySet();

                    for (String key : keys) {
                        String value = bundle.get(key) != null ? bundle.get(key).toString() : "NULL";
                        Log.e("network", key + " : " + value);
                    }
                }

                // Reads the "body" entry as JSON with a txnInfo object. A JSONException leaves
                // txStatus and the other fields at their previous values, which then go into the
                // extras.
                String msg = (String) bundle.get("body");
                try {
                    JSONObject json = new JSONObject(msg);
                    JSONObject txnInfo = (JSONObject) json.getJSONObject("txnInfo");
                    txStatus = txnInfo.get("STATUS");
                    orderID = txnInfo.get("ORDERID");
                    paymentMode = payment_mode;
                    txTime = txnInfo.get("TXNDATE");
                    orderAmount = txnInfo.get("TXNAMOUNT");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                Intent i1 = new Intent(Mine_Settings_Vip_Payment_Activity.this, PaymentTransactionResult.class);
                i1.putExtra("product_Id", service_Id);
                i1.putExtra("txStatus", String.valueOf(txStatus));
                i1.putExtra("orderID", String.valueOf(orderID));
                i1.putExtra("paymentMode", String.valueOf(paymentMode));
                i1.putExtra("orderAmount", finalAmount);
                i1.putExtra("contactNumber", mobile_number);
                i1.putExtra("plan", package_value);
                // txnDate and txnId come from the bundle's top-level keys, not from txnInfo.
                i1.putExtra("txnDate", String.valueOf(bundle.get("TXNDATE")));
                i1.putExtra("txnId", String.valueOf(bundle.get("TXNID")));
                i1.putExtra("product_type", product_type);
                i1.putExtra("currency", finalCurrency);
                i1.putExtra("price_usd", price_usd);

                Log.e("response", service_Id + "--" + product_Id);

                i1.putExtra("prod_id", product_Id);
                i1.putExtra("serv_id", service_Id);
                i1.putExtra("package", package_value);
                i1.putExtra("price", price_value);
                i1.putExtra("from", from);
                startActivity(i1);
            }

            @Override
            public void networkNotAvailable() {
            }

            @Override
            public void onErrorProceed(String s) {
            }

            @Override
            public void clientAuthenticationFailed(String s) {
            }

            @Override
            public void someUIErrorOccurred(String s) {
            }

            @Override
            public void onErrorLoadingWebPage(int i, String s, String s1) {
            }

            @Override
            public void onBackPressedCancelTransaction() {
            }

            @Override
            public void onTransactionCancel(String s, Bundle bundle) {
                if (bundle != null) {
                    Set<String> keys = bundle.keySet();

                    for (String key : keys) {
                        String value = bundle.get(key) != null ? bundle.get(key).toString() : "NULL";
                        Log.e("network", key + " : " + value);
                    }
                }
            }

        });

        // App invoke lets the installed Paytm app handle the payment. Its reply comes back to
        // onActivityResult with request code 80, read from the "response" extra.
        transactionManager.setAppInvokeEnabled(true);
        transactionManager.startTransactionAfterCheckingLoginStatus(Mine_Settings_Vip_Payment_Activity.this, cust_id, requestCode);

        transactionManager.setShowPaymentUrl("https://securegw.paytm.in/" + "theia/api/v1/showPaymentPage");
    }

    /**
     * An OK result (-1, RESULT_OK) is split by request code: 80 is the Paytm app's JSON in
     * "response", 1 is the UPI chooser, and any other code is read as a bundle carrying txStatus.
     * Any other resultCode, for any request, opens the result screen with FAILURE.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (resultCode == -1) {
            Log.e("network response", data.getExtras().toString());

            // The "response" extra is JSON with STATUS, ORDERID, TXNDATE and TXNAMOUNT; here
            // orderAmount comes from TXNAMOUNT rather than finalAmount.
            if (requestCode == 80) {
                Bundle b = data.getExtras();
                if (b != null) {
                    Set<String> keys = b.keySet();

                    for (String key : keys) {
                        String value = b.get(key) != null ? b.get(key).toString() : "NULL";
                        Log.e("network", key + " : " + value);
                    }
                }
                Log.e("network response", (String) b.get("response"));
                String msg = data.getStringExtra("response");
                try {
                    JSONObject json = new JSONObject(msg);
                    txStatus = json.get("STATUS");
                    Log.e("response status 1", String.valueOf(txStatus));
                    orderID = json.get("ORDERID");
                    paymentMode = payment_mode;
                    txTime = json.get("TXNDATE");
                    orderAmount = json.get("TXNAMOUNT");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Intent i1 = new Intent(Mine_Settings_Vip_Payment_Activity.this, PaymentTransactionResult.class);
                i1.putExtra("product_Id", service_Id);
                i1.putExtra("txStatus", String.valueOf(txStatus));
                i1.putExtra("orderID", String.valueOf(orderID));
                i1.putExtra("paymentMode", String.valueOf(paymentMode));
                i1.putExtra("orderAmount", String.valueOf(orderAmount));
                i1.putExtra("contactNumber", mobile_number);
                i1.putExtra("plan", package_value);
                i1.putExtra("txnDate", String.valueOf(b.get("TXNDATE")));
                i1.putExtra("txnId", String.valueOf(b.get("TXNID")));
                i1.putExtra("product_type", product_type);
                i1.putExtra("currency", finalCurrency);
                i1.putExtra("price_usd", price_usd);

                Log.e("response", service_Id + "--" + product_Id);

                i1.putExtra("prod_id", product_Id);
                i1.putExtra("serv_id", service_Id);
                i1.putExtra("package", package_value);
                i1.putExtra("price", price_value);
                i1.putExtra("from", from);
                startActivity(i1);

            } else if (requestCode == 1) {
                Bundle b = data.getExtras();
                if (b != null) {
                    Set<String> keys = b.keySet();

                    for (String key : keys) {
                        String value = b.get(key) != null ? b.get(key).toString() : "NULL";
                        Log.e("network", key + " : " + value);
                    }
                }
                String s=(String) b.get("Status");
                Log.e("status",s);


                if (s.equalsIgnoreCase("Success")){

                    Intent i1 = new Intent(Mine_Settings_Vip_Payment_Activity.this, PaymentTransactionResult.class);
                    i1.putExtra("product_Id", service_Id);
                    i1.putExtra("txStatus", s);
                    i1.putExtra("orderID", order);
                    i1.putExtra("paymentMode", payment_mode);
                    i1.putExtra("orderAmount", price_value);
                    i1.putExtra("contactNumber", mobile_number);
                    i1.putExtra("plan", package_value);
                    i1.putExtra("txnDate", String.valueOf(b.get("txTime")));
                    i1.putExtra("txnId", String.valueOf(b.get("txnRef")));
                    i1.putExtra("product_type", product_type);
                    i1.putExtra("currency", finalCurrency);
                    i1.putExtra("price_usd", price_usd);

                    Log.e("response", service_Id + "--" + product_Id);

                    i1.putExtra("prod_id", product_Id);
                    i1.putExtra("serv_id", service_Id);
                    i1.putExtra("package", package_value);
                    i1.putExtra("price", price_value);
                    i1.putExtra("from", from);
                    startActivity(i1);
           }

                           } else {

                // Reads txStatus, orderId, paymentMode, txTime, orderAmount and referenceId from
                // the result bundle. "SUCCESS" takes the order, mode (lower-cased) and amount from
                // the bundle; any other status uses this screen's order, payment_mode and
                // price_value.
                bundle = data.getExtras();
                for (String key : bundle.keySet()) {
                    if (bundle.getString(key) != null) {
                        Log.e(TAG, key + " : " + bundle.getString(key));
                    }
                }
                if (bundle != null) {
                    Object status0 =(bundle.get("txStatus"));

                    Log.e("response status 2", String.valueOf(status0));
                    if (status0.equals("SUCCESS")) {
                        orderID = bundle.get("orderId");
                        paymentMode = bundle.get("paymentMode");
                        txTime = bundle.get("txTime");
                        orderAmount = bundle.get("orderAmount");
                        Intent i1 = new Intent(Mine_Settings_Vip_Payment_Activity.this, PaymentTransactionResult.class);
                        i1.putExtra("product_Id", service_Id);
                        i1.putExtra("txStatus", String.valueOf(status0));
                        i1.putExtra("orderID", String.valueOf(orderID));
                        i1.putExtra("paymentMode", String.valueOf(paymentMode).toLowerCase(Locale.ROOT));
                        i1.putExtra("orderAmount", String.valueOf(orderAmount));
                        i1.putExtra("contactNumber", mobile_number);
                        i1.putExtra("plan", package_value);
                        i1.putExtra("txnDate", String.valueOf(bundle.get("txTime")));
                        i1.putExtra("txnId", String.valueOf(bundle.get("referenceId")));
                        i1.putExtra("product_type", product_type);
                        i1.putExtra("currency", finalCurrency);
                        i1.putExtra("price_usd", price_usd);

                        Log.e("response", service_Id + "--" + product_Id);

                        i1.putExtra("prod_id", product_Id);
                        i1.putExtra("serv_id", service_Id);
                        i1.putExtra("package", package_value);
                        i1.putExtra("price", price_value);
                        i1.putExtra("from", from);
                        startActivity(i1);
                    } else {

                        Intent i1 = new Intent(Mine_Settings_Vip_Payment_Activity.this, PaymentTransactionResult.class);
                        i1.putExtra("product_Id", service_Id);
                        i1.putExtra("txStatus", String.valueOf(status0));
                        i1.putExtra("orderID", order);
                        i1.putExtra("paymentMode", payment_mode);
                        i1.putExtra("orderAmount", price_value);
                        i1.putExtra("contactNumber", mobile_number);
                        i1.putExtra("plan", package_value);
                        i1.putExtra("txnDate", String.valueOf(bundle.get("txTime")));
                        i1.putExtra("txnId", String.valueOf(bundle.get("referenceId")));
                        i1.putExtra("product_type", product_type);
                        i1.putExtra("currency", finalCurrency);
                        i1.putExtra("price_usd", price_usd);

                        Log.e("response", service_Id + "--" + product_Id);

                        i1.putExtra("prod_id", product_Id);
                        i1.putExtra("serv_id", service_Id);
                        i1.putExtra("package", package_value);
                        i1.putExtra("price", price_value);
                        i1.putExtra("from", from);
                        startActivity(i1);
                    }

                }

            }
        } else {
            // Every non-OK result, whatever its request code, is reported as FAILURE with empty
            // date and id.
            Toast.makeText(context, R.string.payment_failed_msg, Toast.LENGTH_SHORT).show();

            Log.e("network paytm", resultCode + "--- payment failed");

            Intent i1 = new Intent(Mine_Settings_Vip_Payment_Activity.this, PaymentTransactionResult.class);
            i1.putExtra("product_Id", service_Id);
            i1.putExtra("txStatus", "FAILURE");
            i1.putExtra("orderID", order);
            i1.putExtra("paymentMode", payment_mode);
            i1.putExtra("orderAmount", price_value);
            i1.putExtra("contactNumber", mobile_number);
            i1.putExtra("plan", package_value);
            i1.putExtra("txnDate", "");
            i1.putExtra("txnId", "");
            i1.putExtra("product_type", product_type);
            i1.putExtra("currency", finalCurrency);
            i1.putExtra("price_usd", price_usd);

            Log.e("response", service_Id + "--" + product_Id);

            i1.putExtra("prod_id", product_Id);
            i1.putExtra("serv_id", service_Id);
            i1.putExtra("package", package_value);
            i1.putExtra("price", price_value);
            i1.putExtra("from", from);
            startActivity(i1);

        }
    }

    /**
     * Splits price_value into amount and currency. With is_asia, "INR 499" gives currency "INR"
     * and amount "499", and a value without a space throws ArrayIndexOutOfBoundsException.
     * Otherwise "$4.99" gives currency "$" and amount "4.99". It also looks up the views the
     * listeners use and hides the price row when is_asia is false.
     */
    private void initviews() {
        vip_payment_package_textview = (TextView) findViewById(R.id.vip_payment_package_textview);
        vip_payment_price_textview = (TextView) findViewById(R.id.vip_payment_price_textview);
        vip_payment_package_textview.setText(package_value);
        String price = price_value;

        if(is_asia) {
            finalAmount = price.split(" ")[1];
            finalCurrency = price.split(" ")[0];

        } else {
            finalAmount = price.substring(1);
            finalCurrency = String.valueOf(price.charAt(0));
        }
            vip_payment_price_textview.setText(price_value);

        payment_confirm_button = (Button) findViewById(R.id.payment_confirm_button);
        phonepe_radio = (RadioButton) findViewById(R.id.phonpe_radio);
        upi_radio = (RadioButton) findViewById(R.id.upi_radio);
        paytm_radio = (RadioButton) findViewById(R.id.paytm_radio);
        gpay_radio = (RadioButton) findViewById(R.id.gpay_radio);

        paytm_upi_radio = (RadioButton) findViewById(R.id.paytm_upi_radio);
        paytm_upi_layout = (RelativeLayout) findViewById(R.id.paytm_upi_layout);

        gpay_layout = (RelativeLayout) findViewById(R.id.gpay_layout);
        paytm_layout = (RelativeLayout) findViewById(R.id.paytm_layout);
        upi_layout = (RelativeLayout) findViewById(R.id.upi_layout);
        phonepe_layout = (RelativeLayout) findViewById(R.id.phonePe_layout);

        easyPaisa_layout = (RelativeLayout) findViewById(R.id.easyPaisa_layout);
        jazzCash_layout = (RelativeLayout) findViewById(R.id.jazzCash_layout);
        jazzCash_radio = (RadioButton) findViewById(R.id.jazzCash_radio);
        easyPaisa_radio = (RadioButton) findViewById(R.id.easyPaisa_radio);

        payment_price_layout = (RelativeLayout) findViewById(R.id.payment_price_layout);

        if(!is_asia){
            payment_price_layout.setVisibility(View.GONE);
        }

    }

    /**
     * The parameter shadows the btn_unfocus field, and every caller passes that field. The
     * previously checked radio is unchecked, the new one is checked and remembered, and
     * radio_selected becomes 1.
     */
    private void setFocus(RadioButton btn_unfocus, RadioButton check) {
        if (btn_unfocus != null) {
            btn_unfocus.setChecked(false);
        }
        radio_selected = 1;
        check.setChecked(true);
        this.btn_unfocus = check;
    }

    /**
     * Starts the asynchronous billing connection and only shows a toast for its result. The second
     * log can run before setup finishes, so it may show a state that is still connecting.
     */
    private void connectToGooglePlayBilling() {
        Log.e("id", product_Id + "---" + billingClient.getConnectionState());

        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    Toast.makeText(context, "OK", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                Toast.makeText(context, "NOT-OK", Toast.LENGTH_SHORT).show();
            }
        });

        Log.e("id", product_Id + "---" + billingClient.getConnectionState());
    }

    /**
     * Queries one INAPP product, product_Id, then drops the price's first character: "$4.99" gives
     * finalAmount "4.99". It then launches the purchase flow, whose result goes to the purchases
     * listener set in onCreate.
     */
    private void getProductDetails() {

        Log.e("id", product_Id);

        List<String> skuList = new ArrayList<>();
        skuList.add(product_Id);
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
        billingClient.querySkuDetailsAsync(params.build(),
                new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {

                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            if (!skuDetailsList.isEmpty()) {
                                skuDetails = skuDetailsList.get(0);
                            }
                        }
                        // Also catches a failed or empty query when no earlier details exist;
                        // otherwise details from an earlier query are reused.
                        if (skuDetails == null) {
                            Toast.makeText(context, R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
                        } else {
                            finalAmount = skuDetails.getPrice().substring(1);
                            Log.e("price", finalAmount);

                            BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                                    .setSkuDetails(skuDetails)
                                    .build();

                            BillingResult result = billingClient.launchBillingFlow(activity, billingFlowParams);
                        }
                    }
                });
    }

    /**
     * Called by ConnectionReceiver. A lost connection shows an indefinite snackbar and sets
     * isSnack, so the "available" snackbar appears only after a loss has been seen.
     */
    @Override
    public void onNetworkChange(boolean isConnected) {
        this.isConnected = isConnected;
        if (isConnected) {
            if (isSnack) {

                Snackbar snackbar = Snackbar
                        .make(root_layout, getResources().getString(R.string.internet_available), Snackbar.LENGTH_LONG);
                snackbar.show();
            }
        } else {
            isSnack = true;

            Snackbar snackbar = Snackbar
                    .make(root_layout, getResources().getString(R.string.internet_notavailable), Snackbar.LENGTH_INDEFINITE);
            snackbar.show();
        }
    }

    /**
     * Only ever set to true, in onNetworkChange; it starts false.
     */
    private boolean isSnack = false;

    //register
    protected void registerBroadcast() {
        // Registered only on API N and later, where CONNECTIVITY_ACTION reaches only receivers
        // registered at runtime. It is called on every onResume and unregistered in onDestroy.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            registerReceiver(broadcastReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    //Unregister
    protected void unRegisterBroadcast() {
        unregisterReceiver(broadcastReceiver);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.e("android", "start");

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unRegisterBroadcast();
    }

    /**
     * Besides registering the receiver, reloads BASE_URL from preferences into the static
     * AGApplication.BASE_URL, with a fixed default when it is missing. startPaytmPayment builds
     * its callback URL from this value.
     */
    @Override
    protected void onResume() {
        super.onResume();
        registerBroadcast();
        SharedPreferences preference = getSharedPreferences(Constants.share_name, Context.MODE_PRIVATE);
        String BASE_URL = preference.getString("BASE_URL", "http://api.example/");
        AGApplication.BASE_URL = BASE_URL;
    }

    /**
     * Opens Mine_My_Vip_Activity when from is "vip" and the diamonds screen otherwise, passing
     * "mine" as from. super is not called, so back does not finish this activity.
     */
    @Override
    public void onBackPressed() {
        if(from.equalsIgnoreCase("vip")) {
            Intent i = new Intent(context, Mine_My_Vip_Activity.class);
            i.putExtra("from", "mine");
            startActivity(i);
        } else {
            Intent i = new Intent(context, Mine_Diamonds_Activity.class);
            i.putExtra("from", "mine");
            startActivity(i);
        }
    }

    /**
     * Changes the process-wide default TimeZone according to country, then returns Date.toString.
     * That formats with the default zone at call time, so the string shows the new zone. The
     * change also affects every later default-zone formatter, such as those in the payment
     * callbacks.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    public String fetchTransactionTime() {
        Date date = new Date();
        if (country.equalsIgnoreCase("India")) {
            TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        } else if (country.equalsIgnoreCase("Pakistan")) {
            TimeZone.setDefault(TimeZone.getTimeZone("Asia/Karachi"));
        } else if (country.equalsIgnoreCase("Bangladesh")) {
            TimeZone.setDefault(TimeZone.getTimeZone("Asia/Dhaka"));
        } else {
            TimeZone.setDefault(TimeZone.getTimeZone("Asia/Chicago"));
        }

        Log.e("date 2", String.valueOf(date));
        registration_dateTime = String.valueOf(date);

        return registration_dateTime;
    }

    /**
     * Razorpay success callback. It forwards the callback's string as txnId, with order,
     * finalAmount and payment_mode from this screen and a timestamp normalised as in the billing
     * listener.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    public void onPaymentSuccess(String s, PaymentData paymentData) {
        Date date;
        SimpleDateFormat formatter;
        date = new Date();

        formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSzzz");
        String currentTime = formatter.format(date);

        if(currentTime.contains("GMT")){
            Log.e("date 3",formatter.format(date).replace("GMT",""));
            currentTime = String.valueOf(formatter.format(date).replace("GMT",""));
        }else {
            Log.e("date 3", formatter.format(date).replace("IST", "+05:30"));
            currentTime = String.valueOf(formatter.format(date).replace("IST", "+05:30"));
        }
        Intent i1 = new Intent(Mine_Settings_Vip_Payment_Activity.this, PaymentTransactionResult.class);
        i1.putExtra("product_Id", service_Id);
        i1.putExtra("txStatus", "SUCCESS");
        i1.putExtra("orderID", order);
        i1.putExtra("paymentMode", payment_mode);
        i1.putExtra("orderAmount", finalAmount);
        i1.putExtra("contactNumber", mobile_number);
        i1.putExtra("plan", package_value);
        i1.putExtra("txnDate", currentTime);
        i1.putExtra("txnId", s);
        i1.putExtra("product_type", product_type);
        i1.putExtra("currency", finalCurrency);
        i1.putExtra("price_usd", price_usd);

        Log.e("response", service_Id + "--" + product_Id);

        i1.putExtra("prod_id", product_Id);
        i1.putExtra("serv_id", service_Id);
        i1.putExtra("package", package_value);
        i1.putExtra("price", price_value);
        i1.putExtra("from", from);
        startActivity(i1);
    }

    /**
     * Razorpay error callback. It builds the same extras with status FAILURE and forwards the
     * callback's string as txnId; the local txStatus shadows the field.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    public void onPaymentError(int i, String s, PaymentData paymentData) {

        Date date;
        SimpleDateFormat formatter;
        date = new Date();

        formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSzzz");
        String currentTime = formatter.format(date);

        if(currentTime.contains("GMT")){
            Log.e("date 3",formatter.format(date).replace("GMT",""));
            currentTime = String.valueOf(formatter.format(date).replace("GMT",""));
        }else {
            Log.e("date 3", formatter.format(date).replace("IST", "+05:30"));
            currentTime = String.valueOf(formatter.format(date).replace("IST", "+05:30"));
        }
        String txStatus = "FAILURE";
        Intent i1 = new Intent(Mine_Settings_Vip_Payment_Activity.this, PaymentTransactionResult.class);
        i1.putExtra("product_Id", service_Id);
        i1.putExtra("txStatus", txStatus);
        i1.putExtra("orderID", order);
        i1.putExtra("paymentMode", payment_mode);
        i1.putExtra("orderAmount", finalAmount);
        i1.putExtra("contactNumber", mobile_number);
        i1.putExtra("plan", package_value);
        i1.putExtra("txnDate", currentTime);
        i1.putExtra("txnId", s);
        i1.putExtra("product_type", product_type);
        i1.putExtra("currency", finalCurrency);
        i1.putExtra("price_usd", price_usd);

        Log.e("response", service_Id + "--" + product_Id);

        i1.putExtra("prod_id", product_Id);
        i1.putExtra("serv_id", service_Id);
        i1.putExtra("package", package_value);
        i1.putExtra("price", price_value);
        i1.putExtra("from", from);
        startActivity(i1);
    }


}
