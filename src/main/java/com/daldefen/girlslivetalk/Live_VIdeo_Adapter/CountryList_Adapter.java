/*
 * Lists country names as a single-choice radio list in a region filter dialog, where choosing a
 * country costs coins. When the adapter is built, it loads the user's saved details and saved
 * country, builds a reusable "buy gems" dialog, and marks the saved country as selected. On a tap,
 * if the user's coin count is below the cost read from a string resource, the buy dialog opens.
 * Otherwise the new country is selected, sent to the server over the socket, saved to preferences,
 * and written into static views of Explore_User_Fragment. The purchase button of the buy dialog
 * closes both dialogs and moves the home navigation to the coin shop tab.
 */
package com.daldefen.girlslivetalk.Live_VIdeo_Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.daldefen.girlslivetalk.Constant_Data;
import com.daldefen.girlslivetalk.Home_Activity;
import com.daldefen.girlslivetalk.Live_Talk_API.SocketConnection;
import com.daldefen.girlslivetalk.Live_Talk_Fragments.Explore_User_Fragment;
import com.daldefen.girlslivetalk.Live_Talk_Models.Model_User_Data;
import com.daldefen.girlslivetalk.R;
import com.daldefen.girlslivetalk.SessionManager;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class CountryList_Adapter extends RecyclerView.Adapter<CountryList_Adapter.CountryListViewHolder>{

    ArrayList<String> countrylist_Data;
    Context context;
    /**
     * Static, so every instance and the view holders share the same selection; -1 means no row is
     * selected.
     */
    public static int selectedPosition=-1;
    Model_User_Data model_userData;
    SessionManager sessionManager;
    AlertDialog dialogGemsBuy;
    AlertDialog.Builder Alert_dialogBuilder;
    View View_GemsBuy;
    TextView btn_buy_cancel, btn_buy_purchase;



    public CountryList_Adapter(Context context, ArrayList<String> countrylist_Data) {
        this.context=context;
        this.countrylist_Data=countrylist_Data;
        sessionManager=new SessionManager(context);
        // Takes one snapshot of the user details here, so the coin check on tap uses the balance
        // from when the adapter was created.
        model_userData = sessionManager.getUserDetails();
        initialize_Gems_Buy_Dialog();
        selectedPosition=-1;
        // If the saved country appears more than once, the last matching index wins; if it never
        // appears, the selection stays -1.
        for (int i = 0; i < countrylist_Data.size(); i++) {
            if (sessionManager.getPref(Constant_Data.COUNTRY).equals(countrylist_Data.get(i))){
                selectedPosition=i;
            }
        }
    }

    @NonNull
    @Override
    public CountryListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_region_filter_dialog,parent,false);
        return new CountryListViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull CountryListViewHolder holder, int position) {
        holder.txt_name.setText(countrylist_Data.get(position));
        holder.img_rad_btn.setSelected(selectedPosition==position);
        // Every row shows the same cost, taken from the string resource that the tap handler also
        // parses as an integer.
        holder.tvPrice.setText(context.getString(R.string.coins_for_location));
        try {
            if ((countrylist_Data.get(position)).equals(sessionManager.getPref(Constant_Data.COUNTRY))) {
                holder.img_rad_btn.setSelected(selectedPosition == position);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Builds the dialog once per adapter, and each tap that lacks enough coins only shows it
     * again.
     */
    private void initialize_Gems_Buy_Dialog(){
        //For Dialog Show
        View_GemsBuy = LayoutInflater.from(context).inflate(R.layout.dialog_rounded_corner,null);
        Alert_dialogBuilder = new AlertDialog.Builder(context);
        dialogGemsBuy = Alert_dialogBuilder.create();
        dialogGemsBuy.setView(View_GemsBuy);

        btn_buy_cancel = View_GemsBuy.findViewById(R.id.left_button);
        btn_buy_purchase = View_GemsBuy.findViewById(R.id.right_button);

        btn_buy_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogGemsBuy.dismiss();
            }
        });

        btn_buy_purchase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogGemsBuy.dismiss();
                // Closes the region dialog through a static reference, so this assumes
                // Explore_User_Fragment has already set regionDialog.
                Explore_User_Fragment.regionDialog.dismiss();
                // Moves the home screen's bottom navigation to the coin shop tab through a static
                // reference.
                Home_Activity.ahBottomNavigation.setCurrentItem(2);

            }
        });
    }

    @Override
    public int getItemCount() {
        try {
            return countrylist_Data.size();
        }catch (Exception e){
            e.printStackTrace();
        }
        return 0;
    }

    class CountryListViewHolder extends RecyclerView.ViewHolder{
        TextView txt_name;
        ImageView img_rad_btn;
        TextView tvPrice;
        public CountryListViewHolder(final View itemView) {
            super(itemView);

            txt_name = itemView.findViewById(R.id.titleView);
            img_rad_btn = itemView.findViewById(R.id.regionRadioBtn);
            tvPrice=itemView.findViewById(R.id.tv_price);

            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Parses the cost from the string resource on each tap; for example, with
                        // a cost of 50 and 30 coins the buy dialog opens, and with 50 or more
                        // coins the country is applied. A cost string that is not an integer
                        // throws, and the outer catch swallows it, so nothing happens.
                        if(model_userData.getCoin()<Integer.valueOf(context.getString(R.string.coins_for_location))){
                            dialogGemsBuy.show();
                        }else {
                            // The selection moves only when the choice is saved.
                            selectedPosition = getAdapterPosition();
                            // Clears the "default region" choice so that it and a country are not
                            // both shown as selected.
                            Explore_User_Fragment.rd_default_region.setSelected(false);
                            // Rebinds every row so the previously selected radio button is cleared
                            // and the new one is marked.
                            notifyItemRangeChanged(0,countrylist_Data.size());
                            try {
                                JSONObject currentLocation = new JSONObject();
                                currentLocation.put(Constant_Data.COUNTRY, countrylist_Data.get(getAdapterPosition()));
                                // Tells the server about the new country through the SETCOUNTRY
                                // socket event, with a JSON body keyed by COUNTRY.
                                SocketConnection.connect(context).emit(Constant_Data.SETCOUNTRY, currentLocation);
                                // Saves the choice so that the next adapter built by the
                                // constructor selects this same row again.
                                sessionManager.setPref(Constant_Data.COUNTRY, countrylist_Data.get(getAdapterPosition()));
                                Explore_User_Fragment.btn_location.setText(countrylist_Data.get(getAdapterPosition()));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }
            };

            img_rad_btn.setOnClickListener(clickListener);
            itemView.setOnClickListener(clickListener);
        }
    }
}
