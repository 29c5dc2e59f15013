/*
 * Shows store products in a RecyclerView grid, one cell per SkuDetails entry, with the first word
 * of the product title and its price text. A tapped cell sends that product's productId to
 * CoinFragment1.buyGems, and the fragment carries out the purchase. The adapter reads the list it
 * is given and does not copy or change it. The inflater is built once in the constructor from the
 * fragment's activity, so the fragment must already be attached when the adapter is created.
 */
package com.daldefen.girlslivetalk.Live_VIdeo_Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.anjlab.android.iab.v3.SkuDetails;
import com.daldefen.girlslivetalk.Live_Talk_Fragments.CoinFragment1;
import com.daldefen.girlslivetalk.Mylogs;
import com.daldefen.girlslivetalk.R;

import java.util.ArrayList;
import java.util.List;

public class Buy_Gems_Adapter extends RecyclerView.Adapter<Buy_Gems_Adapter.Buy_Gems_View_Holder> {


    List<SkuDetails> skuDetailsList = new ArrayList<>();
    LayoutInflater layoutInflater;
    CoinFragment1 coinFragment1;

    public Buy_Gems_Adapter(List<SkuDetails> skuDetailsList, @Nullable CoinFragment1 coinFragment1, Context context) {
        Mylogs.print("constrytor");
        this.skuDetailsList = skuDetailsList;
        // Dereferences coinFragment1 here, so this line needs a fragment that is attached to an
        // activity.
        this.layoutInflater = LayoutInflater.from(coinFragment1.getActivity());
        this.coinFragment1=coinFragment1;
    }


    @NonNull
    @Override
    public Buy_Gems_View_Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Mylogs.print("onCreateViewHolder");
        return new Buy_Gems_View_Holder(layoutInflater.inflate(R.layout.item_gemshop_grid,parent,false));
    }

    @Override
    public void onBindViewHolder(@NonNull Buy_Gems_View_Holder holder, final int position) {
        Mylogs.print("onBindViewHolder");
        // Splits the title on single spaces and keeps only the first piece, so "100 Gems Pack"
        // shows as "100".
        holder.txt_name.setText(skuDetailsList.get(position).title.split(" ")[0]);
        holder.btn_buy.setText(skuDetailsList.get(position).priceText);
        // The listener captures the bound position, so a tap reads whichever SkuDetails sits at
        // that index when it fires.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Mylogs.print("onClick");
                if(coinFragment1!=null){
                    Mylogs.print("onClick -not null");
                    // Passes only the productId, and the fragment decides how to buy that item.
                    coinFragment1.buyGems(skuDetailsList.get(position).productId);
                }else {
                    Mylogs.print("onClick -else");
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        Mylogs.print("getItemCount");
        try {
            return skuDetailsList.size();
        }catch (Exception e){
            e.printStackTrace();
        }
        return 3;
    }

    /**
     * Looks up the four child views once per inflated cell so that binding does not search the
     * layout again.
     */
    class Buy_Gems_View_Holder extends RecyclerView.ViewHolder{

        ImageView img_gem,img_badge;
        TextView txt_name,btn_buy;

        public Buy_Gems_View_Holder(View itemView) {
            super(itemView);
            Mylogs.print("Buy_Gems_View_Holder");
            img_gem = itemView.findViewById(R.id.gem_image);
            txt_name = itemView.findViewById(R.id.name);
            btn_buy = itemView.findViewById(R.id.buyButton);
            img_badge = itemView.findViewById(R.id.badge_mark);
        }
    }

}
