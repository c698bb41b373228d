/*
 * Shows a VIP plan picker, lets the user choose one of three plans, and hands the chosen plan to
 * the payment screen. onCreate binds the views, reads the user's country and region flag from
 * shared preferences, and posts them as JSON to fetchVipPlans. The fetched plans are filtered by
 * app and region down to three cards, and the first card starts selected. Each card's click
 * handler copies its plan into a shared set of checkout fields, which the continue button puts
 * into the payment intent. Back navigation depends on VIP status and on the "from" extra, and a
 * runtime receiver shows snackbars when connectivity changes.
 */
package com.calledex.toto.view.user_mine.VIP;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.BillingClient;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.snackbar.Snackbar;
import com.calledex.toto.R;
import com.calledex.toto.Retrofit.RetrofitClientInstance;
import com.calledex.toto.model.ApiResultModel.VipPackage.VipPlanList;
import com.calledex.toto.model.ApiResultModel.VipPackage.VipPlanModel;
import com.calledex.toto.rtm.AGApplication;
import com.calledex.toto.util.ConnectionReceiver;
import com.calledex.toto.util.Constants;
import com.calledex.toto.util.LoadingDialog;
import com.calledex.toto.view.MainActivity;
import com.calledex.toto.view.UserProfileView;
import com.calledex.toto.view.chat_nearby_call.Chat_NearBy_Chat_Activity;
import com.calledex.toto.view.chat_nearby_call.UserChatpage;
import com.calledex.toto.view.user_Live_Video.User_Live_Video_Activity;
import com.calledex.toto.view.user_mine.Mine_Details_Activity;
import com.calledex.toto.view.user_mine.Mine_Seen_My_Profile_Activity;
import com.calledex.toto.view.user_mine.Payment.Mine_Settings_Vip_Payment_Activity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements ConnectionReceiver.ReceiverListener so that the receiver built in onCreate can report
 * connectivity changes to onNetworkChange.
 */
public class Mine_My_Vip_Activity extends AppCompatActivity implements ConnectionReceiver.ReceiverListener{

    private Button vip_package_continue_button;
    Context context;
    /**
     * package_value, price_value, product_Id and service_Id describe the currently selected plan
     * and are read when continue is tapped. They start empty and are filled when the plans load
     * and again on every card click.
     */
    private String userId,package_value="",price_value="",product_Id="",service_Id="",appName,country;
    /**
     * Product ids of the first, second and third displayed cards, in list order; the card click
     * handlers copy one of them into product_Id.
     */
    String product_id1, product_id2, product_id3;
    private SharedPreferences sharedPreferences;
    private Animation animation;
    private LoadingDialog loadingDialog;
    private Intent intent;
    private Bundle bundle;
    private View root_layout;
    /**
     * is_vip is read again on each back press. isSnack becomes true after the first disconnect and
     * stays true, so the "internet available" snackbar appears only after a loss.
     */
    private boolean is_vip, isSnack=false,isConnected;
    private ConnectionReceiver broadcastReceiver;
    /**
     * Chooses the plan filter: true keeps plans for the user's own country, false keeps "global"
     * plans and hides the local price text.
     */
    private Boolean is_asia;
    private BillingClient billingClient;
    /**
     * USD price of the selected plan, sent to the payment screen with the local price text.
     */
    private float price_usd;
    /**
     * The three displayed plans in filtered order; the card click handlers read them, so they must
     * be set before any card is tapped.
     */
    private VipPlanModel vipPlanModel1, vipPlanModel2, vipPlanModel3;
    /**
     * Days of the selected plan. The field is static, so it is shared by every instance of this
     * activity and stays set after the activity is gone.
     */
    public static int vip_days;

    RelativeLayout month_3_layout,month_6_layout,month_main_layout;
    private TextView month_6_offer_header,month_3_offer_header,main_offer_header,main_offer_month_textview_hint,month_3_offer_month_textview_hint,month_6_offer_month_textview_hint,main_offer_vip_month_textview_hint,month_3_offer_vip_month_textview_hint,month_6_offer_vip_month_textview_hint;
    /**
     * Service ids of the three cards, copied into service_Id when a card is selected.
     */
    String service_id1,service_id2,service_id3;
    private ShimmerFrameLayout vip_offer_shimmer_layout;
    private LinearLayout vip_offer_layout;
    TextView month_6_offer_percentage_textview,month_3_offer_percentage_textview,month_6_offer_month_textview,month_3_offer_month_textview,month_1_offer_month_textview,month_6_offer_rps_month_textview,month_3_offer_rps_month_textview,month_1_offer_rps_month_textview,month_6_main_offer_footer,month_3_offer_footer,main_offer_footer;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_my_vip);
        getSupportActionBar().hide();
        // The application context is used for toasts, resources and starting activities, so it
        // outlives this activity.
        context = getApplicationContext();

        animation = AnimationUtils.loadAnimation(Mine_My_Vip_Activity.this, R.anim.bounce);

        sharedPreferences = getSharedPreferences(Constants.share_name, Context.MODE_PRIVATE);
        // Missing keys give an empty user id and country, and is_asia defaults to true, so
        // country-specific filtering is the default.
        userId = sharedPreferences.getString("userId","");
        country=sharedPreferences.getString("country","");
        is_asia =sharedPreferences.getBoolean("is_asia", true);
        // Lowercased with Locale.ROOT so the result does not depend on the device locale; the plan
        // filter compares it ignoring case.
        appName= Constants.app_name.toLowerCase(Locale.ROOT);
        // Only created here; the receiver is registered in onResume and unregistered in onDestroy.
        broadcastReceiver = new ConnectionReceiver(this);

        root_layout=findViewById(R.id.vip_root_layout);

        intent = getIntent();
        bundle = getIntent().getExtras();

        // Writes the static base URL from preferences, using a built-in default when the key is
        // missing. onStart and onResume repeat this.
        AGApplication.BASE_URL = getSharedPreferences(Constants.share_name, MODE_PRIVATE).getString("BASE_URL", "http://api.vipapp.example/");

        // Views must be bound before the fetch and the click listeners below, because both of them
        // use these fields.
        findviewsId();

        // Request body for the plan fetch. If put throws, the body is sent without the remaining
        // keys.
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("app_name", Constants.app_name.toLowerCase(Locale.ROOT));
            jsonObject.put("country", country);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        fetchVipPlans(jsonObject.toString());

        // Sends whichever plan is selected at tap time. With no tap on a card this is the first
        // plan, chosen in displayVipPackageList. If the plans have not loaded yet, the empty
        // defaults and zero values are sent.
        vip_package_continue_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Log.e("payment",package_value + "  " + price_value+"---"+service_Id);

                vip_package_continue_button.startAnimation(animation);

                Intent intentPayment = new Intent(Mine_My_Vip_Activity.this, Mine_Settings_Vip_Payment_Activity.class);

                intentPayment.putExtra("package", package_value);
                intentPayment.putExtra("price", price_value);
                intentPayment.putExtra("product_Id", product_Id);
                intentPayment.putExtra("service_Id", service_Id);
                intentPayment.putExtra("product_type", "vip");
                Log.e("payment",package_value + "  " + price_value+vip_days);
                intentPayment.putExtra("from", "vip");
                intentPayment.putExtra("vip_days", vip_days);
                intentPayment.putExtra("price_usd", price_usd);

                startActivity(intentPayment);
            }
        });

        // Each card selects its own plan and restyles the other two; see the three click methods
        // below.
        month_main_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainFooterClick();
            }
        });

        month_3_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                main3FooterClick();
            }
        });

        month_6_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                main6FooterClick();
            }
        });
    }



    /**
     * Posts the JSON body through Retrofit asynchronously, and only when a network is connected at
     * call time. The callbacks run on the main thread, so they update the views directly.
     */
    private void fetchVipPlans(String json) {
        context = getApplicationContext();

        ConnectivityManager service = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = service.getActiveNetworkInfo();

        Call<VipPlanList> myVipPackage;

        // getActiveNetworkInfo returns null when no network is active, which is why null is
        // checked before isConnected.
        if (networkInfo != null && networkInfo.isConnected()) {
            loadingDialog = new LoadingDialog(this);
            myVipPackage = RetrofitClientInstance.getInstance().getMyApi().fetchVipPackage(json);
            myVipPackage.enqueue(new Callback<VipPlanList>() {
                @Override
                public void onResponse(Call<VipPlanList> call, Response<VipPlanList> response) {

                    // A null body covers both a non-2xx response and a body that failed to
                    // convert; both show the generic error toast.
                    if (response.body() != null && !response.body().toString().isEmpty()) {

                        Log.e("vip response",response.body().toString());
                        VipPlanList responseResult = response.body();
                        // The server's error flag shows its message and leaves the shimmer
                        // running, so the plans stay hidden.
                        if (responseResult.getError() == true) {
                            Toast.makeText(Mine_My_Vip_Activity.this, responseResult.getMessage(), Toast.LENGTH_SHORT).show();
                        } else {
                                // Stops the placeholder and reveals the plan cards and continue
                                // button before the cards are filled.
                                vip_offer_shimmer_layout.stopShimmer();
                                vip_offer_shimmer_layout.setVisibility(View.INVISIBLE);
                                vip_offer_layout.setVisibility(View.VISIBLE);
                                vip_package_continue_button.setVisibility(View.VISIBLE);

                            displayVipPackageList(responseResult.getVip_plan());

                        }
                    } else {
                        Toast.makeText(Mine_My_Vip_Activity.this, context.getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<VipPlanList> call, Throwable t) {
                    Toast.makeText(Mine_My_Vip_Activity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
                    Log.e("ContentValues", " response error " + t.toString());
                    // On a transport or parse failure the user is sent to Mine_Details_Activity
                    // after the toast.
                    startActivity(new Intent(context, Mine_Details_Activity.class));

                }
            });

        } else {

            // When offline no request is made and the shimmer keeps running; nothing in this class
            // fetches again on reconnect.
            Toast.makeText(context, getResources().getString(R.string.internet_notavailable), Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * Keeps the plans whose app matches appName and whose display is "on", then fills the three
     * cards from the first three matches in response order.
     */
    private void displayVipPackageList(List<VipPlanModel> response) {

        List<VipPlanModel> vip_plan_list = new ArrayList<>();

        // Region filter: with is_asia the plan's country must equal the user's country, otherwise
        // it must be "global". Each comparison ignores case.
        for (int i = 0; i < response.size(); i++) {
            if(is_asia)
            {
                if(response.get(i).getApp().equalsIgnoreCase(appName)&&response.get(i).getCountry().equalsIgnoreCase(country)&&response.get(i).getDisplay().equalsIgnoreCase("on")){
                    vip_plan_list.add(response.get(i));
                }
            }
            else
            {
                if(response.get(i).getApp().equalsIgnoreCase(appName)&&response.get(i).getCountry().equalsIgnoreCase("global")&&response.get(i).getDisplay().equalsIgnoreCase("on")){
                    vip_plan_list.add(response.get(i));
                }
            }
        }

        // Requires at least three matching plans, because get(0), get(1) and get(2) throw
        // IndexOutOfBoundsException when fewer are left.
        vipPlanModel1 = vip_plan_list.get(0);
        String plan_name1= vipPlanModel1.getPlan_name();
        // Keeps text up to the second space. For "1 Month VIP Plan", indexOf(" ") is 1 and the
        // next space is at 7, so the result is "1 Month". The hint then shows "Month VIP" and the
        // count shows "1". A name with fewer than two spaces makes indexOf return -1, and
        // substring throws.
        plan_name1 = plan_name1.substring(0, plan_name1.indexOf(" ", plan_name1.indexOf(" ") + 1));
        main_offer_vip_month_textview_hint.setText(plan_name1.split(" ")[1]+" VIP");
        month_1_offer_month_textview.setText(plan_name1.split(" ")[0]);

        month_1_offer_rps_month_textview.setText(vipPlanModel1.getLocal_price());
        // Outside Asia the local price is made invisible but still set, so price_value below still
        // gets the local price text.
        if (!is_asia){
            month_1_offer_rps_month_textview.setVisibility(View.INVISIBLE);
        }
        service_id1 = vipPlanModel1.getService_id();

        main_offer_header.setVisibility(View.VISIBLE);

        // Selects the first plan by default, so continue works without any card tap.
        package_value = vipPlanModel1.getPlan_name();
        // The price is read back from the TextView, so it is the local price text as set just
        // above.
        price_value = month_1_offer_rps_month_textview.getText().toString();
        product_Id = vipPlanModel1.getProduct_id();
        product_id1=vipPlanModel1.getProduct_id();
        service_Id = service_id1;
        price_usd=vipPlanModel1.getPrice_usd();
        vip_days = vipPlanModel1.getVip_days();

        // Second card, parsed the same way as the first; its percentage text shows the plan's
        // recommended description.
        vipPlanModel2 = vip_plan_list.get(1);
        String plan_name2= vipPlanModel2.getPlan_name();
        plan_name2 = plan_name2.substring(0, plan_name2.indexOf(" ", plan_name2.indexOf(" ") + 1));
        month_3_offer_vip_month_textview_hint.setText(plan_name2.split(" ")[1]+" VIP");
        month_3_offer_month_textview.setText(plan_name2.split(" ")[0]);

        month_3_offer_rps_month_textview.setText(vipPlanModel2.getLocal_price());
        if (!is_asia){
            month_3_offer_rps_month_textview.setVisibility(View.INVISIBLE);
        }
        // The first card has no percentage text, so only the second and third cards set one.
        month_3_offer_percentage_textview.setText(vipPlanModel2.getRecommnended_description());
        service_id2 = vipPlanModel2.getService_id();
        product_id2 = vipPlanModel2.getProduct_id();

        // Third card, handled like the second; it is not selected until tapped.
        vipPlanModel3 = vip_plan_list.get(2);
        String plan_name3= vipPlanModel3.getPlan_name();
        plan_name3 = plan_name3.substring(0, plan_name3.indexOf(" ", plan_name3.indexOf(" ") + 1));
        month_6_offer_vip_month_textview_hint.setText(plan_name3.split(" ")[1]+" VIP");
        month_6_offer_month_textview.setText(plan_name3.split(" ")[0]);

        month_6_offer_rps_month_textview.setText(vipPlanModel3.getLocal_price());
        if (!is_asia){
            month_6_offer_rps_month_textview.setVisibility(View.INVISIBLE);
        }
        month_6_offer_percentage_textview.setText(vipPlanModel3.getRecommnended_description());
        service_id3 = vipPlanModel3.getService_id();
        product_id3 = vipPlanModel3.getProduct_id();

    }



    /**
     * Binds every view this class uses. It also starts the shimmer, which runs until a successful
     * fetch stops it.
     */
    private void findviewsId() {

        month_6_offer_month_textview = findViewById(R.id.month_6_offer_month_textview);
        month_3_offer_month_textview = findViewById(R.id.month_3_offer_month_textview);
        month_1_offer_month_textview = findViewById(R.id.main_offer_month_textview);

        month_6_offer_rps_month_textview = findViewById(R.id.month_6_offer_rps_month_textview);
        month_3_offer_rps_month_textview = findViewById(R.id.month_3_offer_rps_month_textview);
        month_1_offer_rps_month_textview = findViewById(R.id.main_offer_rps_month_textview);

        month_6_offer_percentage_textview = findViewById(R.id.month_6_offer_percentage_textview);
        month_3_offer_percentage_textview = findViewById(R.id.month_3_offer_percentage_textview);

        month_6_main_offer_footer = findViewById(R.id.month_6_main_offer_footer);
        month_3_offer_footer = findViewById(R.id.month_3_offer_footer);
        main_offer_footer = findViewById(R.id.main_offer_footer);

        month_3_layout = findViewById(R.id.month_3_layout);
        month_main_layout = findViewById(R.id.month_main_layout);
        month_6_layout = findViewById(R.id.month_6_layout);

        main_offer_header = findViewById(R.id.main_offer_header);
        month_3_offer_header = findViewById(R.id.month_3_offer_header);
        month_6_offer_header = findViewById(R.id.month_6_offer_header);

        vip_package_continue_button = findViewById(R.id.vip_package_continue_button);

        vip_offer_layout = findViewById(R.id.vip_offer_layout);
        vip_offer_shimmer_layout = findViewById(R.id.vip_offer_shimmer_layout);
        vip_offer_shimmer_layout.startShimmer();

        main_offer_vip_month_textview_hint=findViewById(R.id.main_offer_vip_month_textview_hint);
        month_3_offer_vip_month_textview_hint=findViewById(R.id.month_3_offer_vip_month_textview_hint);
        month_6_offer_vip_month_textview_hint=findViewById(R.id.month_6_offer_vip_month_textview_hint);

    }



    //dialog box
    @Override
    public void onBackPressed() {

        // VIP users go straight back. Everyone else first sees the upsell dialog, and
        // super.onBackPressed is never called, so the activity is not finished here.
        is_vip = sharedPreferences.getBoolean("is_vip", false);

        if(is_vip){
            backPressed();
        }else{
            showPaymentDialog();
        }
    }

    /**
     * Builds a title-less dialog from the upfront payment layout. Cancel leaves through
     * backPressed, and buy only closes the dialog so the user stays on the plan list.
     */
    private void showPaymentDialog() {
        Dialog builder = new Dialog(this);
        builder.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The transparent window background lets the layout's own shape show without the default
        // dialog frame.
        builder.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        builder.setContentView(R.layout.vip_payment_dialog_upfront);

        Button button_cancel;
        Button button_buy;
        button_cancel = builder.findViewById(R.id.cancel_vip_payment_button_dialog);
        button_buy = builder.findViewById(R.id.buy_vip_payment_button_dialog);

        //cancel
        button_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaves through the same routing as a VIP back press; the dialog itself is not
                // dismissed here.
                backPressed();
            }
        });

        //buy
        button_buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissing keeps the user on this screen to pick a plan.
                builder.dismiss();
            }
        });
        builder.show();
    }

    //activity back
    private void backPressed() {
        // Routes by the "from" extra that started this activity and opens a new activity for that
        // origin. Any value that is not listed falls through to Mine_Details_Activity.
        if(intent.getStringExtra("from").equalsIgnoreCase("main")){
            startActivity(new Intent(context, MainActivity.class));
        }else if(intent.getStringExtra("from").equalsIgnoreCase("view")){
            // This local intent hides the field of the same name inside this branch; the field is
            // still the one read for "from".
            Intent intent = new Intent(context, UserProfileView.class);
            // Passes back the profile data and distance that came in with this activity's extras,
            // and marks the profile as opened from "main".
            intent.putExtra("data", bundle.getString("data"));
            intent.putExtra("distance", bundle.getString("distance"));
            intent.putExtra("from", "main");
            startActivity(intent);
        }else if(intent.getStringExtra("from").equalsIgnoreCase("chat")){
            // Rebuilds the chat page from the target fields that were forwarded into this
            // activity.
            Intent intent = new Intent(context, UserChatpage.class);
            intent.putExtra("target_name", bundle.getString("target_name"));
            intent.putExtra("target_url", bundle.getString("target_url"));
            intent.putExtra("target_id", bundle.getString("target_id"));
            intent.putExtra("target_firebase_token", bundle.getString("target_firebase_token"));
            intent.putExtra("country", bundle.getString("country"));
            startActivity(intent);
        }else if(intent.getStringExtra("from").equalsIgnoreCase("call")){
            // The "position" extra asks the chat activity to show its call section.
            Intent intent = new Intent(context, Chat_NearBy_Chat_Activity.class);
            intent.putExtra("position", "call");
            startActivity(intent);
        }else if(intent.getStringExtra("from").equalsIgnoreCase("mine")){
            startActivity(new Intent(context, Mine_Details_Activity.class));
        }else if(intent.getStringExtra("from").equalsIgnoreCase("video")){
            startActivity(new Intent(context, User_Live_Video_Activity.class));
        }else if(intent.getStringExtra("from").equalsIgnoreCase("custom_seen")){
            startActivity(new Intent(context, Mine_Seen_My_Profile_Activity.class));
        }else{
            // The default also covers "mine", which has the same destination.
            startActivity(new Intent(context, Mine_Details_Activity.class));
        }
    }


    //offer click section
    public void main6FooterClick() {
        // Marks the third card as selected and the other two as unselected, then makes the third
        // plan the checkout selection. It relies on vipPlanModel3 being set by
        // displayVipPackageList.
        Log.e("clicked", "main 6");
        //main 6

        month_6_offer_header.setBackgroundResource(R.drawable.offer_layout_header);
        month_6_layout.setBackgroundResource(R.drawable.vip_offer_outbox);

        month_6_main_offer_footer.setVisibility(View.VISIBLE);
        month_6_main_offer_footer.setBackgroundResource(R.drawable.offer_layout_footer);
        month_6_main_offer_footer.setText(getText(R.string.buy_now_text));

        month_6_offer_month_textview.setTextColor(getResources().getColor(R.color.black));
        month_6_offer_vip_month_textview_hint.setTextColor(getResources().getColor(R.color.black));
        month_6_offer_rps_month_textview.setTextColor(getResources().getColor(R.color.black));

        // Copies the third plan into the shared checkout fields read by the continue button; the
        // price again comes from the card's text.
        package_value = vipPlanModel3.getPlan_name();
        price_value = month_6_offer_rps_month_textview.getText().toString();
        product_Id = product_id3;
        service_Id = service_id3;
        price_usd=vipPlanModel3.getPrice_usd();
        vip_days = vipPlanModel3.getVip_days();

        //main 3
        month_3_layout.setBackgroundResource(R.drawable.vip_offer_unselect);

        month_3_offer_footer.setVisibility(View.INVISIBLE);

        month_3_offer_month_textview.setTextColor(getResources().getColor(R.color.light_black));

        month_3_offer_header.setVisibility(View.VISIBLE);
        month_3_offer_header.setBackgroundResource(R.drawable.main_unselected_header);

        month_3_offer_vip_month_textview_hint.setTextColor(getResources().getColor(R.color.light_black));
        month_3_offer_rps_month_textview.setTextColor(getResources().getColor(R.color.light_black));

        //main
        month_main_layout.setBackgroundResource(R.drawable.vip_offer_unselect);

        main_offer_footer.setVisibility(View.INVISIBLE);

        month_1_offer_month_textview.setTextColor(getResources().getColor(R.color.light_black));

        main_offer_vip_month_textview_hint.setTextColor(getResources().getColor(R.color.light_black));
        month_1_offer_rps_month_textview.setTextColor(getResources().getColor(R.color.light_black));


        main_offer_header.setBackgroundResource(R.drawable.main_unselected_header);


    }

    public void main3FooterClick() {
        // Mirror of main6FooterClick for the second card: it selects vipPlanModel2 and unselects
        // the first and third cards.
        Log.e("clicked", "main 3");

        //main 3
        month_3_layout.setBackgroundResource(R.drawable.vip_offer_outbox);

        month_3_offer_footer.setVisibility(View.VISIBLE);
        month_3_offer_footer.setBackgroundResource(R.drawable.offer_layout_footer);
        month_3_offer_footer.setText(getText(R.string.buy_now_text));

        month_3_offer_month_textview.setTextColor(getResources().getColor(R.color.black));

        month_3_offer_header.setBackgroundResource(R.drawable.offer_layout_header);

        month_3_offer_vip_month_textview_hint.setTextColor(getResources().getColor(R.color.black));
        month_3_offer_rps_month_textview.setTextColor(getResources().getColor(R.color.black));

        // Copies the second plan into the checkout fields, which replace any earlier selection.
        package_value = vipPlanModel2.getPlan_name();
        price_value = month_3_offer_rps_month_textview.getText().toString();
        product_Id = product_id2;
        service_Id = service_id2;
        price_usd=vipPlanModel2.getPrice_usd();
        vip_days = vipPlanModel2.getVip_days();

        //main 6
        month_6_layout.setBackgroundResource(R.drawable.vip_offer_unselect);

        month_6_main_offer_footer.setVisibility(View.INVISIBLE);

        month_6_offer_month_textview.setTextColor(getResources().getColor(R.color.light_black));

        month_6_offer_header.setVisibility(View.VISIBLE);
        month_6_offer_header.setBackgroundResource(R.drawable.main_unselected_header);

        //main
        month_main_layout.setBackgroundResource(R.drawable.vip_offer_unselect);

        main_offer_footer.setVisibility(View.INVISIBLE);

        month_1_offer_month_textview.setTextColor(getResources().getColor(R.color.light_black));

        main_offer_vip_month_textview_hint.setTextColor(getResources().getColor(R.color.light_black));
        month_1_offer_rps_month_textview.setTextColor(getResources().getColor(R.color.light_black));

        main_offer_header.setBackgroundResource(R.drawable.main_unselected_header);


    }

    /**
     * Selects the first card and unselects the other two. It restores the same checkout values as
     * the default set in displayVipPackageList.
     */
    public void mainFooterClick() {

        Log.e("clicked", "main");

        month_main_layout.setBackgroundResource(R.drawable.vip_offer_outbox);

        main_offer_footer.setVisibility(View.VISIBLE);
        main_offer_footer.setBackgroundResource(R.drawable.offer_layout_footer);
        main_offer_footer.setText(getText(R.string.buy_now_text));

        month_1_offer_month_textview.setTextColor(getResources().getColor(R.color.black));

        main_offer_header.setVisibility(View.VISIBLE);

        main_offer_vip_month_textview_hint.setTextColor(getResources().getColor(R.color.black));
        month_1_offer_rps_month_textview.setTextColor(getResources().getColor(R.color.black));

        // Copies the first plan into the checkout fields, using the ids cached when the plans
        // loaded.
        package_value = vipPlanModel1.getPlan_name();
        price_value = month_1_offer_rps_month_textview.getText().toString();
        product_Id = product_id1;
        service_Id = service_id1;
        price_usd=vipPlanModel1.getPrice_usd();
        vip_days = vipPlanModel1.getVip_days();

        //main 6
        month_6_layout.setBackgroundResource(R.drawable.vip_offer_unselect);

        month_6_main_offer_footer.setVisibility(View.INVISIBLE);
        month_6_offer_month_textview.setTextColor(getResources().getColor(R.color.light_black));

        month_6_offer_header.setVisibility(View.VISIBLE);
        month_6_offer_header.setBackgroundResource(R.drawable.main_unselected_header);

        month_6_offer_vip_month_textview_hint.setTextColor(getResources().getColor(R.color.light_black));
        month_6_offer_rps_month_textview.setTextColor(getResources().getColor(R.color.light_black));

        //main 3
        month_3_layout.setBackgroundResource(R.drawable.vip_offer_unselect);
        month_3_offer_footer.setVisibility(View.INVISIBLE);
        month_3_offer_month_textview.setTextColor(getResources().getColor(R.color.light_black));

        main_offer_header.setVisibility(View.VISIBLE);
        month_3_offer_header.setVisibility(View.VISIBLE);
        month_3_offer_header.setBackgroundResource(R.drawable.main_unselected_header);

        month_3_offer_vip_month_textview_hint.setTextColor(getResources().getColor(R.color.light_black));
        month_3_offer_rps_month_textview.setTextColor(getResources().getColor(R.color.light_black));

        // Set last, so the first card's header ends with the selected drawable.
        main_offer_header.setBackgroundResource(R.drawable.offer_layout_header);

    }

    //internet
    @Override
    public void onNetworkChange(boolean isConnected) {
        // Called by ConnectionReceiver. A loss shows a snackbar that stays until replaced; a later
        // reconnect shows a long snackbar only because isSnack was set.
        this.isConnected=isConnected;
        if(isConnected){
            if(isSnack){
                Snackbar.make(root_layout, getResources().getString(R.string.internet_available), Snackbar.LENGTH_LONG).show();
            }
        }else{
            isSnack=true;
            // LENGTH_INDEFINITE keeps the offline notice on screen until another snackbar replaces
            // it or it is dismissed.
            Snackbar.make(root_layout, getResources().getString(R.string.internet_notavailable), Snackbar.LENGTH_INDEFINITE).show();
        }
    }

    protected void registerBroadcast() {
        // From API 24 on, CONNECTIVITY_CHANGE reaches only receivers registered at runtime, so
        // registration is limited to those versions.
        if (Build.VERSION.SDK_INT >= 24) {
            registerReceiver(broadcastReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
        }
    }

    protected void unRegisterBroadcast() {
        if (Build.VERSION.SDK_INT >= 24) {
            // Uses the same version check as registerBroadcast, so a receiver is only unregistered
            // on versions where it was registered.
            unregisterReceiver(broadcastReceiver);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Refreshes the static base URL each time the activity becomes visible.
        AGApplication.BASE_URL = getSharedPreferences(Constants.share_name, MODE_PRIVATE).getString("BASE_URL", "http://api.vipapp.example/");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver that onResume registered.
        unRegisterBroadcast();
    }

    @Override
    protected void onResume() {
        super.onResume();
        context = getApplicationContext();
        // Registers the connectivity receiver and refreshes the base URL. This runs on every
        // resume, while unregistering happens only in onDestroy.
        registerBroadcast();
        AGApplication.BASE_URL = getSharedPreferences(Constants.share_name, MODE_PRIVATE).getString("BASE_URL", "http://api.vipapp.example/");

    }
}
