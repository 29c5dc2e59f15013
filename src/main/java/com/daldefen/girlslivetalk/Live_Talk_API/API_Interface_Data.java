/*
 * Declares the app's Retrofit server calls, one method per endpoint path. Each method only returns
 * a Call, which the caller must enqueue or execute to send the request. @Query values are appended
 * to the request URL, and @Body models go in the request body through the client's converter.
 * Calls typed Call<Object> leave the reply unparsed into a model.
 */
package com.daldefen.girlslivetalk.Live_Talk_API;

import com.daldefen.girlslivetalk.Live_Talk_Models.Model_Buy_Coins;
import com.daldefen.girlslivetalk.Live_Talk_Models.Model_History;
import com.daldefen.girlslivetalk.Live_Talk_Models.Model_Purchase;
import com.daldefen.girlslivetalk.Live_Talk_Models.Model_User_Data;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface API_Interface_Data {


    @POST("signup")
    Call<Object> SignUp(@Body Model_User_Data user);

    @POST("login")
    Call<Object> Login(@Query("email") String email, @Query("password") String pass);

    @GET("getUser")
    Call<Model_User_Data> GetUser(@Query("id") String userid);

    @POST("updateName")
    Call<Object>UpdateUserName(@Query("userId") String userid, @Query("name") String name);

    /**
     * Query key names are sent exactly as written, so "userid" here and "userId" in UpdateUserName
     * and GetHistoryList are different parameters.
     */
    @POST("updateGender")
    Call<Object>UpdateGender(@Query("userid") String userid,@Query("gender") String gender,@Query("birthdate") String dob);

    @POST("updateCountry")
    Call<Object>UpdateCountry(@Query("userid") String userid,@Query("country") String country);

    @POST("updateUser")
    Call<Model_User_Data>    UpdateUser(@Body Model_User_Data user);


    @GET("getCoinsList")
    Call<ArrayList<Model_Buy_Coins>> GetGemsList();
    @POST("getHistoryList")
    Call<ArrayList<Model_History>> GetHistoryList(@Query("userId") String userId);
    @GET("getCountryList")
    Call<Object> GetCountryList();

    /**
     * The reply is parsed as the updated user, which lets the caller refresh the stored coin
     * balance from it.
     */
    @POST("registerPackage")
    Call<Model_User_Data> RegisterPackage(@Body Model_Purchase model_purchase);
  @POST("updateCoin")
    Call<Object> UpdateUserCoin(@Query("jwt") String jwt, @Query("coin") int coin);

}
