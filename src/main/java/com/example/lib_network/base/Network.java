/*
 * Builds one shared DataService: the constructor assembles an OkHttp client, a Gson converter and
 * a Retrofit on the Protocols host, then creates the proxy that getInstance hands out. The client
 * moves each request to another host when the api.server system property is set, stamps fixed and
 * per-user headers on it, and logs it with token values masked. getInstance creates the instance
 * lazily under the class lock, and resetNetWork drops it so the next getInstance rebuilds it. A
 * rebuild is needed to pick up a changed city, because the area header is fixed at construction,
 * while the token is reread on every request.
 */
package com.example.lib_network.base;

import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.example.lib_network.ui.BaseApplication;
import com.example.lib_network.util.SPUtils;
import com.facebook.stetho.okhttp3.StethoInterceptor;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/***********************************************************************************************
 * <p>
 * <p>类说明：
 * <p> Retrofit 初始化 包含 okhttp 3 和 gson
 **********************************************************************************************/
public class Network {

  /**
   * Volatile so that a reference written by getInstance or cleared by resetNetWork is seen by
   * other threads.
   */
  private static volatile Network network = null;
  public static SparseArray<Network> sRetrofitManager = new SparseArray<>(); // 用来缓存不同baseurl的 retrofitService
  private Retrofit retrofit;
  public DataService dataService;
  /**
   * Both timeouts are in milliseconds, matching TimeUnit.MILLISECONDS below: 20 000 ms to connect
   * and 30 000 ms to read.
   */
  public static final int CONNECT_TIME_OUT = 20 * 1000;
  public static final int READ_TIME_OUT = 30 * 1000;
  private OkHttpClient okHttpClient;
  /** One cache for every client, so a client built after resetNetWork does not open the folder again. */
  private static Cache cache;

  private final Gson gson;


  /**
   * Synchronized so that concurrent first calls build only one Network; callers only ever receive
   * the DataService proxy.
   */
  public static synchronized DataService getInstance() {
    if (network == null) {
      network = new Network();
    }
    return network.dataService;
  }

  public static void resetNetWork() {
    if (network != null) {
      network = null;
    }
  }

  private Network() {

    HttpLoggingInterceptor httpLoggingInterceptor =
        new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
          @Override
          public void log(String message) {
            // 令牌请求头不写入日志
            if (message.startsWith("Authorization:") || message.startsWith("token:")) {
              // Keeps the header name and colon and replaces the value, so "token: abc123" is
              // logged as "token: ***".
              message = message.substring(0, message.indexOf(':') + 1) + " ***";
            }
            Log.i("NetLog", "--->" + message);
          }
        });
    httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);


    if (okHttpClient == null) {

      // TextUtils.isEmpty covers both null and "", so city is never null when contains runs; any
      // other city leaves area empty.
      String city = TextUtils.isEmpty(SPUtils.getString("sp_user_city")) ? "" : SPUtils.getString("sp_user_city");
      String area = "";
      if (city.contains("扬州")) {
        area = "321000";
      } else if (city.contains("黔南布依族苗族自治州")) {
        area = "522700";
      }
      final String finalArea = area;

      // 1024 * 1024 * 100 = 104,857,600 bytes, stored in a "cache" folder under the app's cache
      // directory.
      if (cache == null) {
        cache = new Cache(new File(BaseApplication.application.getCacheDir(), "cache"), 1024 * 1024 * 100);
      }
      okHttpClient = new OkHttpClient.Builder()
          .retryOnConnectionFailure(false)
          .readTimeout(READ_TIME_OUT, TimeUnit.MILLISECONDS)
          .connectTimeout(CONNECT_TIME_OUT, TimeUnit.MILLISECONDS)
          .cache(cache)
          .addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
              // HttpUrl.parse returns null for the default and for any string that is not an http
              // or https URL, and in that case the request goes out unchanged.
              Request original = chain.request();
              // -Dapi.server=http://host:port sends every call there (base and absolute URLs), path kept
              HttpUrl server = HttpUrl.parse(System.getProperty("api.server", ""));
              if (server != null) {
                // Only scheme, host and port are swapped while path and query stay, so a call to
                // app/homePage keeps /patient-api/app/homePage on the new server.
                original = original.newBuilder().url(original.url().newBuilder()
                    .scheme(server.scheme()).host(server.host()).port(server.port()).build()).build();
              }
              // header() replaces any earlier value with the same name, so the second "version"
              // entry overwrites the first. The token is read from SPUtils on every request, so a
              // new login takes effect without rebuilding the client. Authorization and token are
              // sent as "" when none is stored.
              return chain.proceed(original.newBuilder()
                  .header("version",  "2.3.7")
                  .header("device", "android")
                  .header("area", finalArea)
                  .header("client", "TAKEWITH")
                  .header("language", "zh")
                  .method(original.method(), original.body())
                  .header("sysType", "android")
                  .header("version",  TextUtils.isEmpty("2.3.7") ? "" : "2.3.7")
                  .header("appLabelCode", "PATIENT")
                  .header("channelCode", "ANDROID2005")
                  .header("terminalCode", "AJSSXAPP")
                  .header("businessCode", "ZCQD0001")
                  .header("Authorization", TextUtils.isEmpty(SPUtils.getString("token")) ? "" : SPUtils.getString("token"))
                  .header("Cur-Time", System.currentTimeMillis() + "")
                  .header("Request-Path", "100000")
                  .header("Sign-Key", "100000")
                  .header("token", TextUtils.isEmpty(SPUtils.getString("token")) ? "" : SPUtils.getString("token"))
                  .build());
            }
          })
          .addNetworkInterceptor(new StethoInterceptor())
          .addInterceptor(httpLoggingInterceptor)
          .build();
    }

    // serializeNulls makes request bodies carry null fields as JSON null instead of leaving them
    // out; the date pattern governs both parsing and writing of Date fields.
    gson = new GsonBuilder()
        .setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ")   //添加时间解析格式
        .serializeNulls()
        .create();


    // getHost ignores its argument and returns a URL ending in "/". Retrofit needs that slash so
    // relative paths are appended after patient-api/ instead of replacing that segment.
    retrofit = new Retrofit.Builder()
        .client(okHttpClient)
        .addConverterFactory(GsonConverterFactory.create(gson))
        .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
        .baseUrl(Protocols.getInstance().getHost("0"))
        .build();


    dataService = retrofit.create(DataService.class);
  }
}
