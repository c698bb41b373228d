/*
 * Shows the outcome of a payment and reports it to the backend. onCreate has to call initViews
 * first, because initViews reads every intent extra into fields, rewrites the amount into the
 * "<currency> <amount>" form and fills the receipt views. onCreate then picks the success or
 * failure branch from the status extra. The failure branch always calls saveTransaction, while the
 * success branch calls it only when a network is available and also logs a purchase app event. A
 * non-error reply then starts fetchVipDays and fetchDiamonds, which refresh the VIP flag and
 * diamond balance kept in the shared preferences file that all methods use.
 */
package com.calledex.toto.view.user_mine.Payment;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.airbnb.lottie.LottieAnimationView;
import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;
import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;
import com.calledex.toto.R;
import com.calledex.toto.Retrofit.RetrofitClientInstance;
import com.calledex.toto.RoomDatabase.Database.DatabaseClient;
import com.calledex.toto.model.ApiResultModel.DiamondsResponseModel;
import com.calledex.toto.model.ApiResultModel.ResponseModel;
import com.calledex.toto.model.ApiResultModel.VipResponseModel;
import com.calledex.toto.rtm.AGApplication;
import com.calledex.toto.util.ConnectionReceiver;
import com.calledex.toto.util.Constants;
import com.calledex.toto.view.MainActivity;
import com.calledex.toto.view.user_mine.VIP.Mine_My_Vip_Activity;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PaymentTransactionResult extends AppCompatActivity implements ConnectionReceiver.ReceiverListener {

    /**
     * Filled from intent extras in initViews; status decides the success or failure branch in
     * onCreate and again in the saveTransaction callback.
     */
    private String status, orderId, paymentMode, orderAmount, txnId, contactNumber;
    private TextView payment_status_textview, payment_orderid_textview, payment_amount_textview,
            payment_mode_textview, payment_contact_textview;
    LottieAnimationView btn_success, btn_failure;
    private ConnectionReceiver broadcastReceiver;
    private boolean isConnected;
    private SharedPreferences sharedPreferences;
    /**
     * vipPlan and diamondsPlan are set so that exactly one is non-empty, depending on
     * product_type; the remaining strings are kept only so a retry can reopen the payment screen
     * with the same extras.
     */
    private String userId, vipPlan, diamondsPlan, product_type, product_Id, currency, package_value, price_value, prod_Id
            ,service_Id,from;
    private String plan_name, zone_Id, txnDate;
    /**
     * vip_days is what the backend receives as the VIP duration: it is copied from the VIP
     * screen's static value for VIP purchases and forced to 0 for diamond purchases.
     */
    private int vip_days, vip_Plan, diamonds_Plan;
    private Context context;
    private String country;
    private CardView payment_transaction_home_button,payment_transaction_again_button;
    /**
     * Defaults to 1 when the intent carries no "price_usd" extra, and is forwarded unchanged to
     * the backend and to the retry screen.
     */
    private float price_usd;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_payment_transaction_result);
        context = getApplicationContext();
        sharedPreferences = getSharedPreferences(Constants.share_name, MODE_PRIVATE);
        country  =  sharedPreferences.getString("country","");
        // Must run before the status check below, because status and the other transaction fields
        // are only assigned inside initViews.
        initViews();
        userId = sharedPreferences.getString("userId", "");
        Toast.makeText(context, getResources().getString(R.string.please_wait), Toast.LENGTH_SHORT).show();
        if (status.equalsIgnoreCase("SUCCESS") || status.equalsIgnoreCase("TXN_SUCCESS")) {
            // A status of "SUCCESS" or "TXN_SUCCESS" (any letter case) counts as success; every
            // other value, including an unknown one, takes the failure branch.
            AGApplication.splash_called = true;
            payment_status_textview.setText(getResources().getString(R.string.payment_success_text));
            btn_failure.setVisibility(View.GONE);
            btn_success.setVisibility(View.VISIBLE);
            ConnectivityManager connectivityManager1 = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = connectivityManager1.getActiveNetworkInfo();
            // Without a network nothing is saved or logged on success, so the home and retry
            // buttons, which only the save callback makes visible, stay hidden.
            if (activeNetwork == null || !activeNetwork.isConnected()) {
                Toast.makeText(context, getResources().getString(R.string.internet_notavailable), Toast.LENGTH_SHORT).show();
            } else {
                // Marks the user as VIP straight away; fetchVipDays later overwrites this flag
                // with the server's value once the save succeeds.
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putBoolean("is_vip",true);
                editor.commit();
                try {
                    saveTransaction("SUCCESS");
                } catch (IOException e) {
                    e.printStackTrace();
                }
                FacebookSdk.setIsDebugEnabled(true);
                FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);
                AppEventsLogger logger = AppEventsLogger.newLogger(context);
                // orderAmount has the form "<currency> <amount>"
                Bundle params = new Bundle();
                // Relies on orderAmount having been normalised in initViews: for "INR 499" the
                // currency parameter is "INR" and the logged value is Double.parseDouble("499") =
                // 499.0.
                params.putString(AppEventsConstants.EVENT_PARAM_CURRENCY, orderAmount.split(" ")[0]);
                params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE,product_Id);
                params.putString(AppEventsConstants.EVENT_PARAM_CONTENT, "[{\"id\": \"" + product_Id + "\", \"quantity\": 1}]");
                logger.logEvent(AppEventsConstants.EVENT_NAME_PURCHASED, Double.parseDouble(orderAmount.split(" ")[1]), params);
            }
        } else {
            payment_status_textview.setText(getResources().getString(R.string.payment_failure_text));
            btn_failure.setVisibility(View.VISIBLE);
            btn_success.setVisibility(View.GONE);
            try {
                // A failed payment is still recorded, and this happens regardless of connectivity;
                // an offline call ends in onFailure and shows its message.
                saveTransaction("FAILURE");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds the transaction record from the fields set in initViews and sends it asynchronously;
     * the callback runs on the main thread, so it may touch views directly.
     */
    private void saveTransaction(String result) throws IOException {
        TimeZone tz = TimeZone.getDefault();
        // The legacy zone ID "Asia/Calcutta" is sent as "Asia/Kolkata"; any other default zone ID
        // is sent unchanged.
        if (tz.getID().equalsIgnoreCase("Asia/Calcutta")){
            zone_Id = "Asia/Kolkata";
        }else{
            zone_Id = tz.getID();
        }
        Log.e("data", "TimeZone   " + tz.getDisplayName(false, TimeZone.SHORT) + " Timezone id :: " + tz.getID());

        // For a VIP purchase with plan "30 Days", vipPlan is "30", so vip_Plan becomes 30 and
        // vip_days is read from the VIP screen's static field; a non-numeric first word throws
        // NumberFormatException.
        if (!vipPlan.equalsIgnoreCase("")){
                vip_Plan = Integer.parseInt(vipPlan);
                vip_days = Mine_My_Vip_Activity.vip_days;
        } else{
            vip_Plan  = 0;
        }

        // Runs after the VIP block, so for a diamond purchase vip_days ends up 0 and diamonds_Plan
        // holds the plan's leading number.
        if (!diamondsPlan.equalsIgnoreCase("")){
                diamonds_Plan = Integer.parseInt(diamondsPlan);
                vip_days = 0;
        }else{
            diamonds_Plan = 0;
        }

        Call<ResponseModel> call = RetrofitClientInstance.getInstance().getMyApi().
                saveTransactionDetails(userId, result, product_Id, zone_Id, txnId, orderId, paymentMode, orderAmount,
                        contactNumber,product_type,vip_days,diamonds_Plan, plan_name, Constants.app_name,country,price_usd);
        Log.e("data",userId + "--" +   status + "--"+ product_Id + "--" +  txnDate +  "--"+ txnId + "--"+ orderId +  "--"+ paymentMode + "--"+  orderAmount+ "--"+ contactNumber+ "--"+product_type + "--"+ vipPlan+ "--"+ diamondsPlan);
        call.enqueue(new Callback<ResponseModel>() {
            @Override
            public void onResponse(Call<ResponseModel> call, Response<ResponseModel> response) {
                // The home button appears as soon as any HTTP response arrives, whether the body
                // reports an error or not.
                payment_transaction_home_button.setVisibility(View.VISIBLE);
                // The retry button is offered only when the payment itself failed, not when saving
                // the record failed.
                if (!status.equalsIgnoreCase("SUCCESS") && !status.equalsIgnoreCase("TXN_SUCCESS")) {
                    payment_transaction_again_button.setVisibility(View.VISIBLE);
                }
                Log.e("list 2", response.body().toString());
                if (response.body().getError()) {
                    Toast.makeText(context, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    // Both refreshes are enqueued back to back and run independently, so their
                    // results can arrive in either order; each writes a different preferences key.
                    fetchVipDays();
                    fetchDiamonds();
                    payment_transaction_home_button.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<ResponseModel> call, Throwable t) {
                Toast.makeText(context, t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Reads the current diamond balance from the server and stores it as a string under
     * "diamonds"; a failed call or an error body leaves the stored value unchanged.
     */
    private void fetchDiamonds() {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        if (activeNetwork == null || !activeNetwork.isConnected()) {
            Toast.makeText(context, getResources().getString(R.string.internet_notavailable), Toast.LENGTH_SHORT).show();
        } else {
            Call<DiamondsResponseModel> call = RetrofitClientInstance.getInstance().getMyApi().fetchDiamonds(userId);
            call.enqueue(new Callback<DiamondsResponseModel>() {
                @Override
                public void onResponse(Call<DiamondsResponseModel> call, Response<DiamondsResponseModel> response) {
                    Log.e("vip response", response.body().toString());
                    if (!response.body().getError()) {
                        String diamonds = String.valueOf(response.body().getDiamonds());
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putString("diamonds", diamonds);
                        editor.commit();
                    }

                }

                @Override
                public void onFailure(Call<DiamondsResponseModel> call, Throwable t) {
                }
            });
        }
    }

    /**
     * Turns the server's remaining VIP days into the "is_vip" flag: the string "0" clears it, and
     * any other value sets it and resets message limits.
     */
    private void fetchVipDays() {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        if (activeNetwork == null || !activeNetwork.isConnected()) {
            Toast.makeText(context, getResources().getString(R.string.internet_notavailable), Toast.LENGTH_SHORT).show();
        } else {
            Call<VipResponseModel> call = RetrofitClientInstance.getInstance().getMyApi().fetchVipDays(userId);
            call.enqueue(new Callback<VipResponseModel>() {
                @Override
                public void onResponse(Call<VipResponseModel> call, Response<VipResponseModel> response) {
                    Log.e("vip response", response.body().toString());
                    if (response.body().getError()) {
                        Toast.makeText(PaymentTransactionResult.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                    } else {
                        // The comparison is on the string form, so only an exact "0" counts as no
                        // VIP; "00" or an empty string would mark the user as VIP.
                        if (response.body().getVip_days().equalsIgnoreCase("0")) {
                            SharedPreferences.Editor editor1 = sharedPreferences.edit();
                            editor1.putBoolean("is_vip", false);
                            editor1.commit();
                        } else {
                            SharedPreferences.Editor editor1 = sharedPreferences.edit();
                            editor1.putBoolean("is_vip", true);
                            // Becoming VIP resets the message counter in preferences to 0, and the
                            // matching Room rows are deleted below.
                            editor1.putInt("msg_count", 0);
                            editor1.commit();
                            // The delete runs on a background thread through AsyncTask because
                            // Room does not allow database queries on the main thread by default;
                            // nothing waits for it to finish.
                            class DeleteMessageCounter extends AsyncTask<Void, Void, Void> {

                                @Override
                                protected Void doInBackground(Void... voids) {
                                    DatabaseClient.getInstance(PaymentTransactionResult.this)
                                            .getAppDatabase()
                                            .messageCounterDAO()
                                            .deleteMessageCounter();
                                    return null;
                                }

                                @Override
                                protected void onPostExecute(Void aVoid) {
                                    super.onPostExecute(aVoid);

                                }
                            }
                            DeleteMessageCounter de = new DeleteMessageCounter();
                            de.execute();

                        }
                        // Reads back the flag that was just committed, so the log shows the value
                        // this callback stored.
                        Log.e("VIP Splash", String.valueOf(sharedPreferences.getBoolean("is_vip", false)));
                    }
                }

                @Override
                public void onFailure(Call<VipResponseModel> call, Throwable t) {
                }
            });
        }
    }

    /**
     * Binds the receipt views and copies the launch intent's extras into fields; onCreate and
     * saveTransaction depend on the fields it assigns.
     */
    private void initViews() {
        payment_transaction_home_button = (CardView) findViewById(R.id.payment_transaction_home_button);
        payment_transaction_again_button = (CardView) findViewById(R.id.payment_transaction_again_button);
        btn_success = (LottieAnimationView) findViewById(R.id.btn_success);
        btn_failure = (LottieAnimationView) findViewById(R.id.btn_failure);
        payment_status_textview = (TextView) findViewById(R.id.payment_status_textview);
        payment_orderid_textview = (TextView) findViewById(R.id.payment_transaction_orderid_textview);
        payment_amount_textview = (TextView) findViewById(R.id.payment_transaction_amount_textview);
        payment_mode_textview = (TextView) findViewById(R.id.payment_transaction_mode_textview);
        payment_contact_textview = (TextView) findViewById(R.id.payment_transaction_contact_textview);
        Intent intent = getIntent();
        status = intent.getStringExtra("txStatus");
        orderId = intent.getStringExtra("orderID");
        paymentMode = intent.getStringExtra("paymentMode");
        orderAmount = intent.getStringExtra("orderAmount");
        contactNumber = intent.getStringExtra("contactNumber");
        product_Id = intent.getStringExtra("product_Id");
        currency = intent.getStringExtra("currency");
        price_usd = intent.getFloatExtra("price_usd",1);
        // prefix the currency when the amount does not already carry it
        if(orderAmount.split(" ").length != 2)
            orderAmount = currency + " " + orderAmount;
        Date calendar_date = new Date();
        TimeZone tz = TimeZone.getDefault();
        Log.e("data", "TimeZone   " + tz.getDisplayName(false, TimeZone.SHORT) + " Timezone id :: " + tz.getID());
        // The "zzz" pattern yields a zone label such as "GMT+05:30" or "IST"; "GMT" is stripped to
        // leave "+05:30", and "IST" is replaced by that offset directly, so both end in a numeric
        // offset.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSzzz");
        if (sdf.format(calendar_date).contains("GMT")) {
            Log.e("date 3", String.valueOf(sdf.format(calendar_date).replace("GMT", "")));
            txnDate = String.valueOf(sdf.format(calendar_date).replace("GMT", ""));
        } else {
            Log.e("date 3", String.valueOf(sdf.format(calendar_date).replace("IST", "+05:30")));
            txnDate = String.valueOf(sdf.format(calendar_date).replace("IST", "+05:30"));
        }
        txnId = intent.getStringExtra("txnId");
        product_type = intent.getStringExtra("product_type");
        plan_name = intent.getStringExtra("plan");
        // The plan extra's first word is taken as the plan number, for example "100 Diamonds"
        // gives diamondsPlan "100"; any product type other than "vip" is treated as diamonds.
        if (product_type.equalsIgnoreCase("vip")) {
            vipPlan = intent.getStringExtra("plan").split(" ")[0];
            diamondsPlan ="";
        } else {
            diamondsPlan=intent.getStringExtra("plan").split(" ")[0];
            vipPlan="";
        }
        // The raw status is shown at first; onCreate replaces it with a localized success or
        // failure message.
        payment_status_textview.setText(status);
        payment_orderid_textview.setText(orderId);
        // When the payment mode string contains a particular gateway name, a fixed label is shown
        // instead of the raw mode.
        if(paymentMode.contains("phonepe"))
            payment_mode_textview.setText("RazorPay");
        else
            payment_mode_textview.setText(paymentMode);
        payment_amount_textview.setText(orderAmount);

        Log.e("mode",sharedPreferences.getString("registration_mode", "") + "--" + sharedPreferences.getString("email", "") + "--" + sharedPreferences.getString("phone_number", ""));
        // The contact line depends on how the user registered: the email for "email", the phone
        // number for "phone", and otherwise the stored social account ID, with the last two shown
        // bold at size 15.
        if (sharedPreferences.getString("registration_mode", "").equalsIgnoreCase("email")) {
            payment_contact_textview.setText(sharedPreferences.getString("email", ""));
        } else if (sharedPreferences.getString("registration_mode", "").equalsIgnoreCase("phone")) {
            payment_contact_textview.setTextSize(15);
            payment_contact_textview.setTypeface(Typeface.DEFAULT_BOLD);
            payment_contact_textview.setText(sharedPreferences.getString("phone_number", ""));
        } else {
            String facebook_id = sharedPreferences.getString("facebook_id", "");
            payment_contact_textview.setTextSize(15);
            payment_contact_textview.setTypeface(Typeface.DEFAULT_BOLD);
            payment_contact_textview.setText(facebook_id);
        }
        // These extras are read only to be passed back when the user retries the payment.
        package_value = intent.getStringExtra("package");
        price_value = intent.getStringExtra("price");
        prod_Id = intent.getStringExtra("prod_id");
        service_Id = intent.getStringExtra("serv_id");
        from = intent.getStringExtra("from");
    }

    /**
     * Takes a View parameter, which is the signature a layout onClick handler needs; it starts the
     * main screen without finishing this one.
     */
    public void call_home_page(View view) {
        Intent intent = new Intent(PaymentTransactionResult.this, MainActivity.class);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        Toast.makeText(getApplicationContext(), R.string.backPressed_error, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onNetworkChange(boolean isConnected) {
        this.isConnected = isConnected;
    }

    protected void registerBroadcast() {
        // The receiver is registered only on Android N and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            registerReceiver(broadcastReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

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
        // Unregisters the receiver that onResume created most recently.
        unRegisterBroadcast();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new receiver is created and registered each time the activity resumes.
        broadcastReceiver = new ConnectionReceiver(this);
        registerBroadcast();
        SharedPreferences sharedPreferences = getSharedPreferences(Constants.share_name, MODE_PRIVATE);
        // Refreshes the shared base URL from preferences on every resume, falling back to the
        // built-in default when no value is stored.
        AGApplication.BASE_URL = sharedPreferences.getString("BASE_URL", "http://backend.example/");
    }

    /**
     * Reopens the payment screen with the original purchase extras; the "prod_id" and "serv_id"
     * extras are forwarded under the keys "product_Id" and "service_Id".
     */
    public void call_again_payment_page(View view) {
        Log.e("response",service_Id + "--" + prod_Id );
        Intent intent = new Intent(PaymentTransactionResult.this,Mine_Settings_Vip_Payment_Activity.class);
        intent.putExtra("package",package_value);
        intent.putExtra("price",price_value);
        intent.putExtra("product_Id",prod_Id);
        intent.putExtra("product_type",product_type);
        intent.putExtra("service_Id",service_Id);
        intent.putExtra("price_usd",price_usd);
        intent.putExtra("from",from);
        startActivity(intent);
    }
}
