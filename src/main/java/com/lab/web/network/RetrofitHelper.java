/*
 * Builds one JsonService lazily and gives the same instance to every caller, with a fixed base
 * URL, Gson for bodies, and RxJava types as call results.
 */
package com.lab.web.network;

import com.lab.web.network.api.JsonService;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit over the same API that NetManager.JSONRequestData posts to.
 */
public class RetrofitHelper {
    private static final String BASE_URL = "http://frontapi.store.example/api/";
    private static JsonService mJsonService;

    /**
     * Synchronized, so two threads calling at once cannot both build a service; later calls return
     * the stored one.
     */
    public static synchronized JsonService jsonApi() {
        if (mJsonService == null) {
            mJsonService = new Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .build()
                    .create(JsonService.class);
        }
        return mJsonService;
    }
}
