/*
 * Shows past contacts as rows with a gender-based avatar, name, country and a reformatted creation
 * time. Taps on a row go to one Interface_Show_Dialog callback, which the constructor takes as a
 * History_User_Fragment. The adapter reads its list in place, and each bind reads the
 * Model_History at that index. Timestamps are parsed as UTC and shown in the device's time zone
 * through convertMongoDate.
 */
package com.daldefen.girlslivetalk.Live_VIdeo_Adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.daldefen.girlslivetalk.Constant_Data;
import com.daldefen.girlslivetalk.Live_Talk_Fragments.History_User_Fragment;
import com.daldefen.girlslivetalk.Live_Talk_INTERFACE.Interface_Show_Dialog;
import com.daldefen.girlslivetalk.Live_Talk_Models.Model_History;
import com.daldefen.girlslivetalk.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

public class History_List_Adapter extends RecyclerView.Adapter<History_List_Adapter.MyViewHolder> {


    LayoutInflater layoutInflater;
    Context context;
    ArrayList<Model_History> model_historyArrayList;
    Interface_Show_Dialog interfaceShowDialog;


    /**
     * Accepts the concrete fragment but stores it only as the dialog callback it implements.
     */
    public History_List_Adapter(Context context, ArrayList<Model_History> model_historyArrayList, History_User_Fragment interfaceShowDialog) {
        this.context=context;
        this.model_historyArrayList=model_historyArrayList;
        layoutInflater=LayoutInflater.from(context);
        this.interfaceShowDialog=interfaceShowDialog;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyViewHolder(layoutInflater.inflate(R.layout.item_hitory_adapter,parent,false));
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {

        Model_History m = model_historyArrayList.get(position);
        // Only an exact match with MALE gets the male image; any other value, including an empty
        // one, gets the female image.
        if (m.getGender().equals(Constant_Data.MALE)) {
            holder.IvImage.setImageDrawable(context.getResources().getDrawable(R.drawable.img_male));
        } else {
            holder.IvImage.setImageDrawable(context.getResources().getDrawable(R.drawable.img_female));
        }
        holder.TvName.setText(m.getName());
        // A timestamp that cannot be parsed leaves the time text empty instead of failing the
        // bind.
        holder.TvTime.setText(convertMongoDate(m.getCreated()));
        holder.TvCountry.setText(m.getCountry());

        holder.LinRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes no row data, so every row opens the same dialog whichever entry was
                // tapped.
                interfaceShowDialog.showDialog();
            }
        });
    }
    /**
     * Reformats "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'" (UTC) into "HH:mm dd/MM/yyyy" in the device's time
     * zone. Unparseable input yields an empty string.
     */
    private String convertMongoDate(String value){
        String result="";
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        SimpleDateFormat outputformat = new SimpleDateFormat("HH:mm dd/MM/yyyy");
        // The input is read as UTC, but the output format keeps the default zone, so 14:30 UTC
        // shows as 16:30 on a UTC+2 device.
        inputFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            Date parsed = inputFormat.parse(value);
            result = outputformat.format(parsed);
            System.out.println(result);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public int getItemCount() {
        // The row count follows the list passed in, so changes to that list need a notify call
        // from the owner.
        return model_historyArrayList.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder{

        TextView TvName,TvCountry,TvTime;
        CircleImageView IvImage;
        LinearLayout LinRoot;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

            TvName=itemView.findViewById(R.id.tv_name);
            TvCountry=itemView.findViewById(R.id.tv_country);
            TvTime=itemView.findViewById(R.id.tv_time);
            IvImage=itemView.findViewById(R.id.iv_profile);
            LinRoot=itemView.findViewById(R.id.lin_root);
        }
    }
}
