/*
 * Shows the coin store. It loads the coin packages from the server, gets their store listings
 * through the billing processor and hands those to a three-column grid adapter, while a native ad
 * loads into a placeholder. A tap comes back through buyGems, which maps the product id to the
 * server's package id and starts the purchase. The billing result goes through onActivityResult to
 * onProductPurchased, which consumes the purchase and posts it with RegisterPackage. The server's
 * reply replaces userModel, is saved to the session and updates the coin count. Purchases rely on
 * coinsModelArrayList, which the list response fills.
 */
package com.daldefen.girlslivetalk.Live_Talk_Fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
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
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.SkuDetails;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.daldefen.girlslivetalk.Home_Activity;
import com.daldefen.girlslivetalk.Live_Talk_API.API_Client_Key_Data;
import com.daldefen.girlslivetalk.Live_Talk_API.API_Interface_Data;
import com.daldefen.girlslivetalk.Live_Talk_INTERFACE.Interface_Buy_Gems;
import com.daldefen.girlslivetalk.Live_Talk_Models.Model_Buy_Coins;
import com.daldefen.girlslivetalk.Live_Talk_Models.Model_Purchase;
import com.daldefen.girlslivetalk.Live_Talk_Models.Model_User_Data;
import com.daldefen.girlslivetalk.Live_VIdeo_Adapter.Buy_Gems_Adapter;
import com.daldefen.girlslivetalk.Mylogs;
import com.daldefen.girlslivetalk.R;
import com.daldefen.girlslivetalk.SessionManager;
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
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CoinFragment1 extends Fragment implements Interface_Buy_Gems, BillingProcessor.IBillingHandler {

    public BillingProcessor billingProcessor;
    /**
     * gemId holds the server id of the chosen package and buyId holds its store product id;
     * onProductPurchased reads gemId.
     */
    String TAG, gemId, buyId;
    RecyclerView Coin_recyclerView;
    Buy_Gems_Adapter buyGemsAdapter;
    API_Interface_Data api_Interface_data;
    ArrayList<String> idList;
    public ArrayList<Model_Buy_Coins> coinsModelArrayList;
    public Model_User_Data userModel;
    Model_Purchase purchaseModel;
    SessionManager sessionManager;
    TextView tvMyGem;
    ImageView image_close;
    Activity activity;
    View view;
    Context mContext;
    List<SkuDetails> skuDetails;
    final int adFrameLayoutSize = 350;
    // The ad shown in this view, destroyed with the view.
    UnifiedNativeAd nativeAd;


    /**
     * A no-argument constructor is needed so the framework can recreate the fragment.
     */
    public CoinFragment1() {

    }

    //Lifecycle

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Mylogs.print("<<<<<onAttach");
        // mContext is cleared in onDetach, and the asynchronous callbacks check it to tell whether
        // the fragment is still attached.
        mContext = context;
        activity = getActivity();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Mylogs.print("<<<<<onDetach");
        mContext = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (nativeAd != null) {
            nativeAd.destroy();
        }
    }

    /**
     * The activity passed here is replaced in onAttach by getActivity().
     */
    public CoinFragment1(Activity activity) {
        this.activity = activity;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {


        view = inflater.inflate(R.layout.fragment_coin, container, false);
        sessionManager = new SessionManager(getActivity());
        // Requires the host to be Home_Activity; onAttach has already set mContext before this
        // runs.
        userModel = ((Home_Activity) mContext).sessionManager.getUserDetails();
        // The progress dialog is dismissed in both callbacks of the package list request.
        Utiles_Data.ShowProgres(mContext, getString(R.string.plswaite));

        Mylogs.print("oncreate coin fragemant");
        TAG = this.getClass().getSimpleName();
        api_Interface_data = API_Client_Key_Data.getClient().create(API_Interface_Data.class);
        // Created once per view, so each new view builds a new processor.
        billingProcessor = new BillingProcessor(getActivity(), getString(R.string.billingProcessorKey), this);
        billingProcessor.initialize();
        showAdmobNativeAd();
        tvMyGem = view.findViewById(R.id.myGem);
        tvMyGem.setText(String.valueOf(userModel.getCoin()));
        Coin_recyclerView = view.findViewById(R.id.itemList);

        Coin_recyclerView.setLayoutManager(new GridLayoutManager(mContext, 3));

        image_close = view.findViewById(R.id.gemshopClose);
        image_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Home_Activity.ahBottomNavigation.setCurrentItem(0);
            }
        });


        api_Interface_data.GetGemsList().enqueue(new Callback<ArrayList<Model_Buy_Coins>>() {
            @Override
            public void onResponse(Call<ArrayList<Model_Buy_Coins>> call, Response<ArrayList<Model_Buy_Coins>> response) {

                Log.d("onresponse", "gems");
                Mylogs.print("onresponse-----" + response.body());

                Utiles_Data.DismissProgress();
                // Only status 200 fills the list; any other code just dismisses the progress and
                // leaves the grid empty.
                if (response.code() == 200) {

                    coinsModelArrayList = response.body();
                    Mylogs.print("onresponse==200");

                    Log.d(TAG + ">>>>>_", new Gson().toJson(coinsModelArrayList));
                    idList = new ArrayList<>();

                    // idList keeps the server's order, so the nth listing requested matches the
                    // nth package.
                    for (int i = 0; i < coinsModelArrayList.size(); i++) {

                        idList.add(coinsModelArrayList.get(i).getSubId());
                        Mylogs.print(" = " + idList);

                    }
                    System.out.println("skuDetails-----" + idList.toString());

                    // The adapter is given these store listings, not the server models, so buyGems
                    // receives a product id and matches it against getSubId.
                    skuDetails = billingProcessor.getPurchaseListingDetails(idList);


                    // A reply that arrives after onDetach finds mContext null, and no adapter is
                    // attached.
                    if (mContext != null) {
                        Mylogs.print("not null =" + skuDetails);
                        buyGemsAdapter = new Buy_Gems_Adapter(skuDetails, CoinFragment1.this, mContext);
                        Coin_recyclerView.setAdapter(buyGemsAdapter);
                    }

                }
            }

            @Override
            public void onFailure(Call<ArrayList<Model_Buy_Coins>> call, Throwable t) {
                Utiles_Data.DismissProgress();
                Log.d(">>>>>", "setvet not work--1" + t.getMessage());
                // A failure that arrives after the fragment left changes nothing.
                if (mContext != null) {
                    Toast.makeText(getActivity(), getString(R.string.server_maintanance), Toast.LENGTH_LONG).show();

                    Home_Activity.ahBottomNavigation.setCurrentItem(0);
                }
            }
        });


        return view;
    }

    //ADmob
    private void showAdmobNativeAd() {

        Log.d(">>>>>------", "load admob ads!");
        AdLoader.Builder builder = new AdLoader.Builder(mContext, getResources().getString(R.string.admob_native));
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {

                Log.d(">>>>>------", "load admob ads--in listener-- ad loaded!");
                // Kept in a field so onDestroyView can destroy it.
                nativeAd = unifiedNativeAd;
                // Inflation or binding errors are printed, so a broken ad leaves the rest of the
                // screen working.
                try {

                    view.findViewById(R.id.hybridads).setBackgroundColor(Color.TRANSPARENT);

                    FrameLayout frameLayout = view.findViewById(R.id.fl_adplaceholder);
                    frameLayout.setVisibility(View.VISIBLE);
                    UnifiedNativeAdView adView = (UnifiedNativeAdView) activity.getLayoutInflater().inflate(R.layout.ad_native_admob, null);
                    populateUnifiedNativeAdView(unifiedNativeAd, adView);
                    frameLayout.removeAllViews();
                    frameLayout.addView(adView);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.d(">>>>>----", "ADMOB -unified- native ads failed to load = " + errorCode);
            }
        });
        // Video ads start muted.
        VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();

        NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();
        builder.withNativeAdOptions(adOptions);
        builder.withAdListener(new AdListener() {

            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.d(">>>>>----", "ADMOB - native ads failed to load = " + errorCode);
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
            }
        });
        AdLoader adLoader = builder.build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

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
        // media height scaled from a 1280px reference screen height
        int sz = Utiles_Data.screenh * 140 / 1280;
        // For a 1920px-tall screen, 1920*140/1280 = 210px. Multiplying before dividing leaves
        // integer truncation to the last step.
        Log.d(">>>>>media view size  = " + sz, "   >>>>size ");
        ((LinearLayout.LayoutParams) mediaView.getLayoutParams()).height = sz;
        ((LinearLayout.LayoutParams) mainImageView.getLayoutParams()).height = sz;


        // Video ads use the MediaView and hide the image; otherwise the first image is shown and
        // the MediaView is hidden.
        if (vc.hasVideoContent()) {
            adView.setMediaView(mediaView);
            mainImageView.setVisibility(View.GONE);

            vc.getAspectRatio();

        } else {
            adView.setImageView(mainImageView);
            mediaView.setVisibility(View.GONE);

            List<NativeAd.Image> images = nativeAd.getImages();
            // With no images, the image view stays empty but visible.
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

        // Icon and advertiser are optional assets and are hidden when the ad has none.
        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(
                    nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }
        if (nativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.GONE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }

        // Called after all asset views are assigned, so the ad binds to those views.
        adView.setNativeAd(nativeAd);
    }


    @Override
    public void buyGems(String gemsId) {
        Mylogs.print("buyGems");
        // The loop scans every package and the last match wins; if none matches, gemId keeps its
        // earlier value.
        for (int i = 0; i < coinsModelArrayList.size(); i++) {
            Mylogs.print("for me");
            if (coinsModelArrayList.get(i).getSubId().equals(gemsId)) {
                Mylogs.print("in if condition");
                gemId = coinsModelArrayList.get(i).get_id();
            }
        }

        buyId = gemsId;
        Mylogs.print("buyId =" + buyId);
        Mylogs.print("gemId =" + gemId);
        // The purchase result comes back through onActivityResult, then to onProductPurchased.
        billingProcessor.purchase(getActivity(), buyId);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // handleActivityResult returns false for results that are not from billing, and only those
        // are logged.
        if (!billingProcessor.handleActivityResult(requestCode, resultCode, data)) {
            Log.d("onactivityresult", "called");
        }
    }


    @Override
    public void onBillingInitialized() {

    }

    @Override
    public void onProductPurchased(String productId, TransactionDetails details) {

        Log.d("onbilling", "purchased " + details.purchaseInfo);
        // Consuming lets the same coin pack be bought again. The purchase is registered with the
        // server only if consumption succeeds.
        if (billingProcessor.consumePurchase(productId)) {
            // The package id is looked up again, because this callback may not follow the buyGems
            // call that set gemId.
            for (int i = 0; i < coinsModelArrayList.size(); i++) {
                if (coinsModelArrayList.get(i).getSubId().equals(productId))
                    gemId = coinsModelArrayList.get(i).get_id();
            }

            // Token, signature and order id come from the store transaction so the server can
            // check the purchase.
            purchaseModel = new Model_Purchase();
            purchaseModel.setToken(details.purchaseToken);
            purchaseModel.setSignature(details.purchaseInfo.signature);
            purchaseModel.setOrderId(details.orderId);
            purchaseModel.setGemsId(gemId);
            purchaseModel.setUserId(userModel.get_id());

            purchaseModel.setPackageName(details.purchaseInfo.purchaseData.packageName);
            // RegisterPackage sends the purchaseModel field, so it must be built before this call.
            RegisterPackage();
        }
    }

    @Override
    public void onBillingError(int errorCode, Throwable error) {
    }

    /**
     * Synchronized on this fragment, which covers only the enqueue and not the reply.
     */
    public synchronized void RegisterPackage() {
        api_Interface_data.RegisterPackage(purchaseModel).enqueue(new Callback<Model_User_Data>() {
            @Override
            public void onResponse(Call<Model_User_Data> call, Response<Model_User_Data> response) {
                Utiles_Data.DismissProgress();
                if (response.code() == 200) {
                    // The server replies with the updated user, including the new coin balance,
                    // which is stored in the session and shown.
                    userModel = response.body();
                    Log.d("user", new Gson().toJson(userModel));
                    sessionManager.updateUser(userModel);
                    tvMyGem.setText(String.valueOf(userModel.getCoin()));
                    // getString needs the fragment attached, so the toast is shown only while it
                    // is added.
                    if (isAdded()) {
                        Toast.makeText(getActivity(), getString(R.string.purchase_done_suc), Toast.LENGTH_LONG).show();

                    }

                } else {
                    Log.d(">>>>>", "setvet not work---2---purchase not done succsulyy");
                }
            }

            @Override
            public void onFailure(Call<Model_User_Data> call, Throwable t) {
                Log.d("on failure", String.valueOf(t.getMessage()));
                Utiles_Data.DismissProgress();
                Log.d(">>>>>", "setvet not work---2" + t.getMessage());
                // The same attachment check applies to the failure toast.
                if (isAdded()) {
                    Toast.makeText(getActivity(), getString(R.string.server_maintanance), Toast.LENGTH_LONG).show();
                }

            }
        });
    }

    @Override
    public void onPurchaseHistoryRestored() {

    }

}
