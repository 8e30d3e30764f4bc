/*
 * Singleton that builds Retrofit service proxies with an RxJava call adapter and a Gson converter.
 */
package com.evterel.component.network;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {

    private static final ApiClient INSTANCE = new ApiClient();

    public static ApiClient getInstance() {
        return INSTANCE;
    }

    /**
     * Builds a new Retrofit on every call, so a changed host applies to later calls. Retrofit
     * requires the base URL to end in "/".
     */
    public <T> T createApi(String host, Class<T> service) {
        return new Retrofit.Builder()
                .baseUrl(host)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(service);
    }
}
