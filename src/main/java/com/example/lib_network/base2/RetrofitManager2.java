/*
 * Builds a second Retrofit client for APIService on a fixed host, with its own OkHttp client, a
 * default Gson converter and the RxJava adapter, and hands out the proxy through getService. The
 * instance lives in a holder class, so it is created on the first getInstance call, and JVM class
 * initialization runs that creation once even under concurrent calls.
 */
package com.example.lib_network.base2;

import android.util.Log;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * RetrofitManager
 *
 */
public class RetrofitManager2 {
  private APIService mAPIService;
  private Retrofit mRetrofit;


  public static RetrofitManager2 getInstance() {
    return RetrofitManagerHolder.INSTANCE;
  }

  private static class RetrofitManagerHolder {
    private static final RetrofitManager2 INSTANCE = new RetrofitManager2();
  }

  private RetrofitManager2() {
    HttpLoggingInterceptor httpLoggingInterceptor =new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {//log日志拦截器
      @Override
      public void log(String message) {
        // Splits long messages into 2000-character slices tagged by their offset: a 4500-character
        // message logs msg0, msg2000 and msg4000, and the last slice holds 500 characters.
        if (message.length() > 2000) {
          int index = 0;
          while (index < message.length()) {
            if (index + 2000 < message.length()) {
              Log.e("msg"+index,message.substring(index, index + 2000));
            } else {
              Log.e("msg"+index,message.substring(index, message.length()));
            }
            index += 2000;
          }
        } else {
          Log.e("msg",message);
        }
      }
    });
    httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);

    //创建OkHttpClient
    OkHttpClient.Builder builder = new OkHttpClient.Builder();
    builder.addInterceptor(new RequestPropertyInterceptor_cn());
    builder.addInterceptor(new ConnectExceptionInterceptor());
    if (!"release".equals("release")) {
      builder.addInterceptor(httpLoggingInterceptor);
    }

    // Connects time out after 5 s, reads and writes after 20 s, and unlike Network's client this
    // one retries failed connections.
    builder.connectTimeout(5, TimeUnit.SECONDS);//设置连接超时
    builder.readTimeout(20, TimeUnit.SECONDS);//设置读取超时
    builder.writeTimeout(20, TimeUnit.SECONDS);//设置写入超时

    builder.retryOnConnectionFailure(true);//错误重连

    OkHttpClient client = builder.build();
    mRetrofit = new Retrofit.Builder()
        .baseUrl("https://v3.health.example")
        .addConverterFactory(GsonConverterFactory.create())
        .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
        .client(client)
        .build();

    mAPIService = mRetrofit.create(APIService.class);
  }

  /**
   * get APIService
   * @return APIService
   */
  public APIService getService() {
    return mAPIService;
  }

}
