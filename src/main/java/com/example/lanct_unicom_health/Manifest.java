/*
 * Holds the full name of the app's custom message-receiving permission as a string constant.
 */
package com.example.lanct_unicom_health;

public final class Manifest {
    public static final class permission {
        public static final String RECEIVE_MSG = "com.example.lanct_unicom_health.permission.RECEIVE_MSG";
    }
}
