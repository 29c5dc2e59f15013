/*
 * Data holder for one call-history entry: Gson fills it from the server's JSON, and the history
 * list reads it. Gson maps fields by name, so each field must keep its JSON key. createdAt is read
 * through getCreated, so the getter and setter names differ.
 */
package com.daldefen.girlslivetalk.Live_Talk_Models;

/**
 * One past call: the partner's name, gender and country, and when it was.
 */
public class Model_History {
    private String _id;
    private String userId;
    private String clientId;
    private String name;
    private String gender;
    private String country;
    /**
     * Kept as the server's text. The tests read it with Instant.parse, so it is an ISO-8601
     * instant in UTC.
     */
    private String createdAt;

    public void set_id(String _id) {
        this._id = _id;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getCreated() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }
}
