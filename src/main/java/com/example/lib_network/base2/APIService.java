package com.example.lib_network.base2;

/**
 * Retrofit service of RetrofitManager2; nothing calls it yet, so it declares no requests.
 */
public interface APIService {
}
