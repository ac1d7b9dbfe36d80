package com.example.lib_network.base2;

import android.text.TextUtils;

import com.example.lib_network.util.SPUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Adds the request properties of the Chinese-language client: device, language zh, version and
 * the stored token (the same names as Network's requests).
 */
public class RequestPropertyInterceptor_cn implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        String token = SPUtils.getString("token");
        return chain.proceed(chain.request().newBuilder()
                .header("device", "android")
                .header("language", "zh")
                .header("version", "2.3.7")
                .header("token", TextUtils.isEmpty(token) ? "" : token)
                .build());
    }
}
