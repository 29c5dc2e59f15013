/*
 * A user as exchanged with the REST API. The app fills one with setters for sign-up, and server
 * replies are mapped back into it through Gson. JWT has only a getter, so it is only ever set from
 * server JSON; the tests pass it to UpdateUserCoin and as the socket's auth_token.
 */
package com.daldefen.girlslivetalk.Live_Talk_Models;

/**
 * A user as the server sends it; the password is only sent on sign-up.
 */
public class Model_User_Data {
    private String _id;
    private String name;
    private String email;
    private String password;
    private String gender;
    private String birthDate;
    private String country;
    /**
     * A primitive, so it reads 0 when the JSON has no coin field.
     */
    private int coin;
    private String JWT;

    public String get_id() {
        return _id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setBirthDate(String birthDate) {
        this.birthDate = birthDate;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public int getCoin() {
        return coin;
    }

    public void setCoin(int coin) {
        this.coin = coin;
    }

    public String getJWT() {
        return JWT;
    }
}
