package com.dornenix.opencompasgatemanagement.APIs;

import com.dornenix.opencompasgatemanagement.Global_Class;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class Retrofit_Call
{
   public static Api_Interface getApi() {

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Global_Class.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        Api_Interface Api = retrofit.create(Api_Interface.class);
        return Api;
    }
}
