// Stand-in for the Play Store in-app billing service (IInAppBillingService v3), priced from stubs/server/data.json "packs".
package com.android.vending.billing;

import android.os.Bundle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.UUID;

public class PlayBillingStandIn extends IInAppBillingService.Stub {
    private static final int OK = 0, USER_CANCELED = 1, UNAVAILABLE = 3, NOT_OWNED = 8;
    private final Map<String, JSONObject> packs = new LinkedHashMap<>();
    private final List<JSONObject> owned = new ArrayList<>();

    public PlayBillingStandIn(File catalogue) {
        try (Scanner in = new Scanner(catalogue, "UTF-8")) {
            JSONArray list = new JSONObject(in.useDelimiter("\\A").next()).getJSONArray("packs");
            for (int i = 0; i < list.length(); i++) {
                JSONObject pack = list.getJSONObject(i);
                packs.put(pack.getString("subId"), pack);
            }
        } catch (IOException | JSONException e) {
            throw new IllegalArgumentException("Bad catalogue " + catalogue, e);
        }
    }

    public synchronized void addPurchase(String packageName, String productId) {
        try {
            owned.add(new JSONObject().put("orderId", "GPA." + UUID.randomUUID()).put("packageName", packageName)
                    .put("productId", productId).put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0)
                    .put("purchaseToken", UUID.randomUUID().toString()).put("developerPayload", ""));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        // Reports OK for any API version, package and type, where the Play service answers
        // unsupported ones with an error code.
        return OK;
    }

    @Override
    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        ArrayList<String> details = new ArrayList<>();
        ArrayList<String> ids = skusBundle.getStringArrayList("ITEM_ID_LIST");
        try {
            for (String id : ids == null ? new ArrayList<String>() : ids) {
                JSONObject pack = packs.get(id);
                if (pack == null || !"inapp".equals(type)) continue;
                details.add(new JSONObject().put("productId", id).put("type", "inapp")
                        .put("title", pack.optString("title")).put("description", pack.optString("title"))
                        .put("price", pack.optString("price")).put("price_amount_micros", pack.optLong("priceMicros"))
                        .put("price_currency_code", "USD").toString());
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        Bundle result = new Bundle();
        result.putInt("RESPONSE_CODE", OK);
        result.putStringArrayList("DETAILS_LIST", details);
        return result;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        Bundle result = new Bundle();
        // Always answers USER_CANCELED with no BUY_INTENT, so no purchase can start here; the Play
        // service returns a pending intent for its purchase screen.
        result.putInt("RESPONSE_CODE", USER_CANCELED);
        return result;
    }

    @Override
    public synchronized Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        ArrayList<String> data = new ArrayList<>(), signatures = new ArrayList<>(), items = new ArrayList<>();
        for (JSONObject purchase : "inapp".equals(type) ? owned : new ArrayList<JSONObject>()) {
            data.add(purchase.toString());
            // Signatures are empty, where the Play service signs each purchase's data with the
            // developer's key.
            signatures.add("");
            items.add(purchase.optString("productId"));
        }
        Bundle result = new Bundle();
        result.putInt("RESPONSE_CODE", OK);
        result.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        result.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        result.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", items);
        return result;
    }

    @Override
    public synchronized int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        for (JSONObject purchase : owned) {
            if (purchase.optString("purchaseToken").equals(purchaseToken)) {
                owned.remove(purchase);
                return OK;
            }
        }
        return NOT_OWNED;
    }

    @Override
    public int stub(int apiVersion, String packageName, String type) {
        return UNAVAILABLE;
    }

    @Override
    public Bundle getBuyIntentToReplaceSkus(int apiVersion, String packageName, List<String> oldSkus, String newSku,
                                            String type, String developerPayload) {
        // Gives null rather than a Bundle with a RESPONSE_CODE as the Play service does; the two
        // methods below do the same.
        return null;
    }

    @Override
    public Bundle getBuyIntentExtraParams(int apiVersion, String packageName, String sku, String type,
                                          String developerPayload, Bundle extraParams) {
        return null;
    }

    @Override
    public Bundle getPurchaseHistory(int apiVersion, String packageName, String type, String continuationToken,
                                     Bundle extraParams) {
        return null;
    }

    @Override
    public int isBillingSupportedExtraParams(int apiVersion, String packageName, String type, Bundle extraParams) {
        return UNAVAILABLE;
    }
}
