/*
 * A write-only request payload with setters and no getters. When it is sent as a request body, the
 * client's Gson converter writes each private field under its own name, so renaming a field
 * changes the key the server receives.
 */
package com.daldefen.girlslivetalk.Live_Talk_Models;

/**
 * A store purchase of a coin pack, as registered with the server.
 */
public class Model_Purchase {
    private String token;
    private String signature;
    private String orderId;
    private String gemsId;
    private String userId;
    private String packageName;

    public void setToken(String token) {
        this.token = token;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setGemsId(String gemsId) {
        this.gemsId = gemsId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
