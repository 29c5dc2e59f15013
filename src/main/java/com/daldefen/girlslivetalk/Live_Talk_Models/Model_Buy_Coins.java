package com.daldefen.girlslivetalk.Live_Talk_Models;

/**
 * A coin pack the server sells; subId is its product id in the store.
 */
public class Model_Buy_Coins {
    private String _id;
    private String subId;
    private String title;
    private String price;
    private int coin;

    public String get_id() {
        return _id;
    }

    public String getSubId() {
        return subId;
    }
}
