package com.dornenix.opencompasgatemanagement.APIs;

import com.dornenix.opencompasgatemanagement.Global_Class;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class Retrofit_Call
{
   /**
    * Every onResponse reads a Datamodel from the body, which an HTTP error status does not carry,
    * so such a reply is failed here and reaches onFailure, as a request that got no reply does.
    */
   private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
           .addInterceptor(new Interceptor() {
               @Override
               public Response intercept(Chain chain) throws IOException {
                   Response response = chain.proceed(chain.request());
                   if (!response.isSuccessful()) {
                       response.close();
                       throw new IOException("HTTP " + response.code() + " " + response.message());
                   }
                   return response;
               }
           })
           .build();

   public static Api_Interface getApi() {

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Global_Class.BASE_URL)
                .client(CLIENT)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        return retrofit.create(Api_Interface.class);
    }
}
