package com.example.lib_network.base2;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Turns a failed connection (no route, unknown host, timeout) into an IOException whose message
 * the user can read.
 */
public class ConnectExceptionInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        try {
            return chain.proceed(chain.request());
        } catch (ConnectException | UnknownHostException | SocketTimeoutException e) {
            throw new IOException("网络连接失败，请检查网络", e);
        }
    }
}
