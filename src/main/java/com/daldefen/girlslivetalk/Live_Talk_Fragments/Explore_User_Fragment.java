/*
 * Builds the explore tab from a two-page pager of child fragments and from location and gender
 * controls. Each gender or Global choice goes the same way: build a JSON object, emit it through
 * SocketConnection, save it with SessionManager, then refresh the views from the saved value. The
 * region dialog shows at once and fills its country list when the asynchronous REST reply arrives,
 * passing the names to CountryList_Adapter. The public static views and dialog hold whatever the
 * most recent onCreateView or showRegionDialog created.
 */
package com.daldefen.girlslivetalk.Live_Talk_Fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.daldefen.girlslivetalk.Constant_Data;
import com.daldefen.girlslivetalk.Home_Activity;
import com.daldefen.girlslivetalk.Live_Talk_API.API_Client_Key_Data;
import com.daldefen.girlslivetalk.Live_Talk_API.API_Interface_Data;
import com.daldefen.girlslivetalk.Live_Talk_API.SocketConnection;
import com.daldefen.girlslivetalk.Live_VIdeo_Adapter.CountryList_Adapter;
import com.daldefen.girlslivetalk.R;
import com.daldefen.girlslivetalk.SessionManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Explore tab: the camera page and, swiped to, the matching page; above them the region and gender filters.
 */
public class Explore_User_Fragment extends Fragment {
    public static TextView btn_location;
    public static ImageView rd_default_region;
    public static Dialog regionDialog;
    TextView btn_both, btn_male, btn_female;
    SessionManager sessionManager;
    API_Interface_Data apiInterface;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_explore, container, false);
        // Casts the host to Home_Activity and reuses the session it created in onCreate, so any
        // other host activity throws ClassCastException.
        sessionManager = ((Home_Activity) getActivity()).sessionManager;
        apiInterface = API_Client_Key_Data.getClient().create(API_Interface_Data.class);

        ViewPager viewPager = view.findViewById(R.id.view_pager);
        // getCount fixes the positions at 0 and 1, and getItem gives the second page for any
        // position other than 0.
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return position == 0 ? new ScreenSlidePageFragment1() : new ScreenSlidePageFragment2();
            }

            @Override
            public int getCount() {
                return 2;
            }
        });

        btn_location = view.findViewById(R.id.btn_location);
        // The button shows the last saved country from preferences; nothing is asked of the server
        // here.
        btn_location.setText(sessionManager.getPref(Constant_Data.COUNTRY));
        btn_location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRegionDialog();
            }
        });

        btn_both = view.findViewById(R.id.btn_both);
        btn_male = view.findViewById(R.id.btn_male);
        btn_female = view.findViewById(R.id.btn_female);
        // One listener serves all three buttons. Identity comparison picks MALE or FEMALE, and any
        // other view, in practice btn_both, maps to BOTH.
        View.OnClickListener genderListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setGender(v == btn_male ? Constant_Data.MALE : v == btn_female ? Constant_Data.FEMALE : Constant_Data.BOTH);
            }
        };
        btn_both.setOnClickListener(genderListener);
        btn_male.setOnClickListener(genderListener);
        btn_female.setOnClickListener(genderListener);
        // The initial selection is read from preferences, so the buttons match the last choice
        // after a restart.
        showGender();
        return view;
    }

    // The free filters, on the server as when chosen and on the buttons.
    public void resetFilters() {
        setGender(Constant_Data.BOTH);
        setGlobal();
    }

    private void setGlobal() {
        try {
            // put is the only step here that throws JSONException; if it does, nothing is emitted,
            // saved or shown.
            JSONObject currentLocation = new JSONObject();
            currentLocation.put(Constant_Data.COUNTRY, Constant_Data.GLOBAL);
            // The socket connection takes the attached activity as its context, so this needs the
            // fragment to be attached.
            SocketConnection.connect(getActivity()).emit(Constant_Data.SETCOUNTRY, currentLocation);
            sessionManager.setPref(Constant_Data.COUNTRY, Constant_Data.GLOBAL);
            btn_location.setText(Constant_Data.GLOBAL);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void setGender(String gender) {
        try {
            JSONObject object = new JSONObject();
            object.put(Constant_Data.GENDER, gender);
            // Same order as setGlobal: server first, then preference, then buttons.
            SocketConnection.connect(getActivity()).emit(Constant_Data.SETGENDER, object);
            sessionManager.setPref(Constant_Data.GENDER, gender);
            // The buttons are refreshed from the saved preference rather than from the argument,
            // so they show what was stored.
            showGender();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void showGender() {
        // When the saved value is one of the three constants, exactly one button ends up selected;
        // any other value leaves all three unselected.
        String gender = sessionManager.getPref(Constant_Data.GENDER);
        btn_both.setSelected(gender.equals(Constant_Data.BOTH));
        btn_male.setSelected(gender.equals(Constant_Data.MALE));
        btn_female.setSelected(gender.equals(Constant_Data.FEMALE));
    }

    private void showRegionDialog() {
        // A new dialog is built on each click, and the static field keeps only the latest one,
        // replacing any earlier reference.
        final Dialog dialog = regionDialog = new Dialog(getActivity());
        dialog.setContentView(R.layout.dialog_region_filter);
        final RecyclerView rv_country = dialog.findViewById(R.id.rv_country);
        rv_country.setLayoutManager(new LinearLayoutManager(getActivity()));
        rd_default_region = dialog.findViewById(R.id.rd_default_region);
        // The Global row is marked only when the saved country equals GLOBAL.
        rd_default_region.setSelected(sessionManager.getPref(Constant_Data.COUNTRY).equals(Constant_Data.GLOBAL));

        // Global costs nothing: it is chosen here, without the adapter's coin check.
        dialog.findViewById(R.id.lin_global).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setGlobal();
                rd_default_region.setSelected(true);
                // -1 clears the adapter's static selection, so no country row stays marked. The
                // null check covers a click made before the country list has arrived.
                CountryList_Adapter.selectedPosition = -1;
                if (rv_country.getAdapter() != null) {
                    rv_country.getAdapter().notifyDataSetChanged();
                }
            }
        });

        apiInterface.GetCountryList().enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                // isAdded() drops a reply that comes after the fragment is detached, when
                // getActivity() would be null. A non-200 status leaves the list empty and shows no
                // message.
                if (response.code() == 200 && isAdded()) {
                    ArrayList<String> countries = new ArrayList<>();
                    // The body is expected to be a JSON array, and each item is turned into its
                    // text with String.valueOf.
                    for (Object country : (List<?>) response.body()) {
                        countries.add(String.valueOf(country));
                    }
                    rv_country.setAdapter(new CountryList_Adapter(getActivity(), countries));
                }
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                // The toast is shown only while the fragment is attached, for the same reason as
                // in onResponse.
                if (isAdded()) {
                    Toast.makeText(getActivity(), getString(R.string.server_maintanance), Toast.LENGTH_SHORT).show();
                }
            }
        });
        dialog.show();
    }
}
