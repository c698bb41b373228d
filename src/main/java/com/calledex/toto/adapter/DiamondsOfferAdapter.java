/*
 * Lists diamond purchase plans. Each row shows the plan name, puts the local price on its button,
 * and shows a discount badge on every row except the first. When the static
 * Mine_Diamonds_Activity.is_asia flag is false, the button shows buy-now text instead of the
 * price. Tapping either the row or the button starts Mine_Settings_Vip_Payment_Activity with the
 * plan's name, local price, product and service ids and USD price, plus fixed diamond-purchase
 * extras. The context is captured in onCreateViewHolder, so binding depends on that call having
 * run first.
 */
package com.calledex.toto.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.calledex.toto.R;
import com.calledex.toto.model.ApiResultModel.DiamondsPackage.DiamondPlanModel;
import com.calledex.toto.view.user_mine.Diamonds.Mine_Diamonds_Activity;
import com.calledex.toto.view.user_mine.Payment.Mine_Settings_Vip_Payment_Activity;

import java.util.List;

public class DiamondsOfferAdapter extends RecyclerView.Adapter<DiamondsOfferAdapter.MyViewHolder> {

    List<DiamondPlanModel> diamondsList;
    int size_length;
    /**
     * Null until the first onCreateViewHolder, which takes it from the parent; binding and clicks
     * rely on it being set.
     */
    private Context context;
    /**
     * Hold the plan from the most recent tap; each click overwrites them before building its
     * intent.
     */
    String  price_value, package_value, product_Id, service_Id;
    Float price_usd;
    boolean is_asia;

    public DiamondsOfferAdapter(List<DiamondPlanModel> dimaondsListModel) {

        this.size_length = dimaondsListModel.size();
        this.diamondsList = dimaondsListModel;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View listItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.diamonds_offers_single_item, parent, false);

        context = parent.getContext();

        return (new MyViewHolder(listItem));
    }


    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, @SuppressLint("RecyclerView") final int listPosition) {

        holder.diamonds_offer_type_text.setText(diamondsList.get(listPosition).getPlan_name());


        // The local price goes on the button first and may be replaced by the buy-now text below.
        holder.diamond_offer_button.setText(diamondsList.get(listPosition).getLocal_price());


        // Position 0 never gets the discount badge; every later position shows it with the plan's
        // discount text.
        if (listPosition != 0){

            holder.discount_layout.setVisibility(View.VISIBLE);
            holder.discount_offer_textview.setText(diamondsList.get(listPosition).getDiscount());

        }

        // The static flag is read at bind time; when it is false the price on the button is
        // replaced by the buy-now string.
        if (!Mine_Diamonds_Activity.is_asia) {

            holder.diamond_offer_button.setText(context.getResources().getString(R.string.buy_now_text));

        }


        // Tapping the row and tapping the button build the same intent from the plan at this
        // position.
        holder.diamond_single_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                package_value = diamondsList.get(listPosition).getPlan_name();

                price_value = diamondsList.get(listPosition).getLocal_price();

                product_Id = diamondsList.get(listPosition).getProduct_id();

                service_Id = diamondsList.get(listPosition).getService_id();

                price_usd = diamondsList.get(listPosition).getPrice_usd();



                Intent intent = new Intent(context, Mine_Settings_Vip_Payment_Activity.class);
                intent.putExtra("package", package_value);
                intent.putExtra("price", price_value);
                intent.putExtra("product_Id", product_Id);
                intent.putExtra("service_Id", service_Id);
                intent.putExtra("product_type", "diamond");
                intent.putExtra("from", "diamonds");
                // vip_days is always "0" for a diamond purchase and is sent as a string.
                intent.putExtra("vip_days", "0");
                // price_usd is a boxed Float, so Java resolves this call to the Serializable
                // overload of putExtra rather than the float one. The payment screen receives it
                // as a Serializable.
                intent.putExtra("price_usd", price_usd);

                context.startActivity(intent);


            }
        });

        holder.diamond_offer_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                package_value = diamondsList.get(listPosition).getPlan_name();

                price_value = diamondsList.get(listPosition).getLocal_price();
                product_Id = diamondsList.get(listPosition).getProduct_id();

                service_Id = diamondsList.get(listPosition).getService_id();

                price_usd = diamondsList.get(listPosition).getPrice_usd();


                Intent intent = new Intent(context, Mine_Settings_Vip_Payment_Activity.class);
                intent.putExtra("package", package_value);
                intent.putExtra("price", price_value);
                intent.putExtra("product_Id", product_Id);
                intent.putExtra("service_Id", service_Id);
                intent.putExtra("product_type", "diamond");
                intent.putExtra("from", "diamonds");
                intent.putExtra("vip_days", "0");
                intent.putExtra("price_usd", price_usd);

                context.startActivity(intent);


            }
        });

    }

    @Override
    public int getItemCount() {
        // Fixed at construction, so later changes to the list's size are not reported.
        return size_length;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView diamonds_offer_type_image;
        TextView diamonds_offer_type_text, discount_offer_textview;
        Button diamond_offer_button;
        RelativeLayout diamond_single_layout, discount_layout;

        public MyViewHolder(View itemView) {
            super(itemView);

            diamonds_offer_type_image = itemView.findViewById(R.id.diamonds_offer_type_image);
            diamonds_offer_type_text = itemView.findViewById(R.id.diamonds_offer_type_text);
            diamond_offer_button = itemView.findViewById(R.id.diamond_offer_button);
            diamond_single_layout = itemView.findViewById(R.id.diamond_single_layout);
            discount_offer_textview = itemView.findViewById(R.id.discount_offer_textview);
            discount_layout = itemView.findViewById(R.id.discount_layout);

        }
    }
}
