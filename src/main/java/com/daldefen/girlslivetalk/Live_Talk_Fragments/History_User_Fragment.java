/*
 * Shows the signed-in user's call history as a list, with a native ad in the same view. When the
 * view is created, it opens a loading progress, builds a purchase dialog, starts loading the ad
 * and requests the history by user id through the Retrofit API. The response closes the progress
 * and then either fills the list, shows the empty text, or, on a non-200 code, switches the bottom
 * navigation to tab 0. The list adapter gets this fragment as its Interface_Show_Dialog, so a row
 * action comes back to showDialog, which checks the user's coins. The loaded ad is kept so
 * onDestroyView can destroy it.
 */
package com.daldefen.girlslivetalk.Live_Talk_Fragments;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.daldefen.girlslivetalk.Home_Activity;
import com.daldefen.girlslivetalk.Live_Talk_API.API_Client_Key_Data;
import com.daldefen.girlslivetalk.Live_Talk_API.API_Interface_Data;
import com.daldefen.girlslivetalk.Live_Talk_INTERFACE.Interface_Show_Dialog;
import com.daldefen.girlslivetalk.Live_Talk_Models.Model_History;
import com.daldefen.girlslivetalk.Live_Talk_Models.Model_User_Data;
import com.daldefen.girlslivetalk.Live_VIdeo_Adapter.History_List_Adapter;
import com.daldefen.girlslivetalk.R;
import com.daldefen.girlslivetalk.Utiles_Data;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Holds the views, dialog and user data set up in onCreateView. The request callbacks, the ad
 * loader and the dialog all read these fields later.
 */
public class History_User_Fragment extends Fragment implements Interface_Show_Dialog {
    RecyclerView RvHistory;
    /**
     * Set in onAttach only when the host is Home_Activity, and cleared in onDetach. onCreateView
     * casts it to Home_Activity to reach the session manager.
     */
    Context mActivity;
    TextView TvEmpty;
    History_List_Adapter adapterHistoryList;
    API_Interface_Data apiInterface;
    ArrayList<Model_History> historyArrayList;
    Model_User_Data modelUserData;
    AlertDialog alertDialog;
    View view;
    AlertDialog.Builder dialogBuilder;
    View purchaseView;
    TextView DiaTvPurchase;

    /**
     * The system recreates the fragment through this constructor; onAttach then sets the activity.
     */
    public History_User_Fragment() {
    }

    /**
     * Lets the caller hand in the activity before attach. onAttach replaces it with getActivity()
     * when the host is Home_Activity.
     */
    public History_User_Fragment(Activity activity) {
        this.activity = activity;
    }

    /**
     * Used by the ad callback to inflate the ad layout.
     */
    Activity activity;

    final int adFrameLayoutSize = 350;
    // The ad shown in this view, destroyed with the view.
    UnifiedNativeAd nativeAd;


    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Only a Home_Activity host fills mActivity and activity. With any other host, mActivity
        // stays null when onCreateView reads it.
        if (context instanceof Home_Activity) {
            this.mActivity = context;
            this.activity = getActivity();
        }
    }


    @Override
    public void onDetach() {
        super.onDetach();
        mActivity = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Null when no ad arrived before the view went away.
        if (nativeAd != null) {
            nativeAd.destroy();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_history, container, false);
        // Whichever history callback runs closes this progress.
        Utiles_Data.ShowProgres(mActivity, getString(R.string.loading));
        apiInterface = API_Client_Key_Data.getClient().create(API_Interface_Data.class);
        // The stored user supplies the id for the history request and the coin count that
        // showDialog compares.
        modelUserData = ((Home_Activity) mActivity).sessionManager.getUserDetails();
        RvHistory = view.findViewById(R.id.rv_history);
        TvEmpty = view.findViewById(R.id.tv_empty);

        // One purchase dialog is built per view, and it is only shown from showDialog when coins
        // fall short.
        dialogBuilder = new AlertDialog.Builder(mActivity);
        purchaseView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_purchase, null);
        alertDialog = dialogBuilder.create();
        DiaTvPurchase = purchaseView.findViewById(R.id.tv_purchase);

        DiaTvPurchase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the purchase text closes the dialog and switches the bottom navigation to
                // the coin shop, tab 2.
                alertDialog.dismiss();
                Home_Activity.ahBottomNavigation.setCurrentItem(2);
            }
        });
        alertDialog.setView(purchaseView);

        // The ad load and the history request both run asynchronously and fill separate parts of
        // the view, so their order of arrival does not matter.
        showAdmobNativeAd(view);
        // The request is made only while the fragment is attached to its activity.
        if (isAdded()) {
            apiInterface.GetHistoryList(modelUserData.get_id()).enqueue(new Callback<ArrayList<Model_History>>() {
                @Override
                public void onResponse(Call<ArrayList<Model_History>> call, Response<ArrayList<Model_History>> response) {
                    Utiles_Data.DismissProgress();


                    // Only code 200 counts as success. Any other code sends the user to tab 0 of
                    // the bottom navigation with no message.
                    if (response.code() == 200) {
                        historyArrayList = response.body();

                        // An empty list shows TvEmpty in place of the RecyclerView.
                        if (historyArrayList.size() > 0) {
                            // If the fragment has lost its activity by the time the response
                            // arrives, the list is not built and the data is dropped.
                            if (getActivity() != null) {
                                showHistory();
                                RvHistory.setLayoutManager(new LinearLayoutManager(mActivity));
                                adapterHistoryList = new History_List_Adapter(mActivity, historyArrayList, History_User_Fragment.this);
                                RvHistory.setAdapter(adapterHistoryList);
                            }
                        } else {
                            hideHistory();
                        }
                    } else {
                        Home_Activity.ahBottomNavigation.setCurrentItem(0);
                    }
                }

                @Override
                public void onFailure(Call<ArrayList<Model_History>> call, Throwable t) {
                    Utiles_Data.DismissProgress();
                    Log.d("History", String.valueOf(t.getMessage()));
                    // A failure that arrives after the fragment left shows no toast.
                    if (mActivity != null) {
                        Toast.makeText(mActivity, getString(R.string.server_maintanance), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
        return view;
    }

    private void showAdmobNativeAd(final View view) {
        // Loads one unified native ad with the admob_native unit id. When the ad arrives, the
        // placeholder frame is made visible and the filled ad view replaces its contents. Load
        // failures are only logged, so the placeholder stays as the layout left it.
        AdLoader.Builder builder = new AdLoader.Builder(mActivity, getResources().getString(R.string.admob_native));
        builder.forUnifiedNativeAd(
                new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {

                        Log.d(">>>>>------", ("load admob ads--in listener-- ad loaded!"));
                        nativeAd = unifiedNativeAd;

                        // Any exception while placing the ad is printed, and the ad is then not
                        // shown.
                        try {
                            // The hybridads container's background is cleared once an ad is there
                            // to fill it.
                            view.findViewById(R.id.hybridads).setBackgroundColor(Color.TRANSPARENT);
                            FrameLayout frameLayout = view.findViewById(R.id.fl_adplaceholder);
                            frameLayout.setVisibility(View.VISIBLE);
                            UnifiedNativeAdView adView = (UnifiedNativeAdView) activity.getLayoutInflater().inflate(R.layout.ad_native_admob, null);
                            populateUnifiedNativeAdView(unifiedNativeAd, adView);
                            // Clearing the frame first leaves exactly one ad view in it.
                            frameLayout.removeAllViews();
                            frameLayout.addView(adView);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

        builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                Log.d(">>>>>----", ("ADMOB -unified- native ads failed to load = " + i));
            }
        });

        // Video ads start muted.
        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(true)
                .build();

        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build();
        builder.withNativeAdOptions(adOptions);
        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                Log.d(">>>>>----", ("ADMOB - native ads failed to load = " + i));
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
            }
        }).build();


        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Binds the ad's assets into the inflated ad view. Video ads use the MediaView and hide the
     * image; other ads show their first image. Headline and call to action are always set, and the
     * icon and advertiser views are hidden when the ad has none. setNativeAd comes last, after
     * every asset view is registered.
     */
    private void populateUnifiedNativeAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {

        VideoController vc = nativeAd.getVideoController();
        vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {

                super.onVideoEnd();
            }
        });

        MediaView mediaView = adView.findViewById(R.id.ad_media);
        ImageView mainImageView = adView.findViewById(R.id.ad_image);
        // Media height scales with screen height at 140 px per 1280 px. A 1920 px screen gives
        // 1920*140/1280 = 210, and integer division drops fractions, so 1000 px gives 109.
        final int adHeight = Utiles_Data.screenh * 140 / 1280;

        Log.d(">>>>>media view size  = " + adHeight, "   >>>>size ");
        LinearLayout.LayoutParams mVideoParam = (LinearLayout.LayoutParams) mediaView.getLayoutParams();
        mVideoParam.height = adHeight;

        LinearLayout.LayoutParams mImageParam = (LinearLayout.LayoutParams) mainImageView.getLayoutParams();
        mImageParam.height = adHeight;

        List<NativeAd.Image> images;
        if (vc.hasVideoContent()) {
            adView.setMediaView(mediaView);
            mainImageView.setVisibility(View.GONE);
            vc.getAspectRatio();
        } else {
            adView.setImageView(mainImageView);
            mediaView.setVisibility(View.GONE);


            images = nativeAd.getImages();

            // An ad with no images leaves the image view empty but still visible.
            if (images.size() > 0) {
                mainImageView.setImageDrawable(images.get(0).getDrawable());
            }
        }

        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());

        // A missing icon hides its view instead of leaving an empty slot.
        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(
                    nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        // Same rule as the icon: the advertiser line shows only when the ad has one.
        if (nativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.GONE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }


        adView.setNativeAd(nativeAd);
    }

    /**
     * The list and the empty text are toggled together, so exactly one of them is visible.
     */
    private void hideHistory() {
        RvHistory.setVisibility(View.GONE);
        TvEmpty.setVisibility(View.VISIBLE);

    }

    private void showHistory() {
        RvHistory.setVisibility(View.VISIBLE);
        TvEmpty.setVisibility(View.GONE);
    }

    @Override
    public void showDialog() {
        // Below the call_coin threshold only the purchase dialog opens. Otherwise the user sees
        // "connecting" for 3 seconds and then an unavailable message, unless the fragment has left
        // by then, and no call is started.
        if (modelUserData.getCoin() < getResources().getInteger(R.integer.call_coin))
            alertDialog.show();
        else {
            Utiles_Data.ShowProgres(getActivity(), getString(R.string.connecting));
            // The Handler uses the calling thread's looper, so run executes on that thread 3000 ms
            // later.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Utiles_Data.DismissProgress();
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(), getString(R.string.user_is_not_available_now), Toast.LENGTH_SHORT).show();
                    }
                }
            }, 3000);
        }
    }

}
