/*
 * Holds fixed server addresses behind a lazily created singleton; getHost and getH5Host ignore
 * their path argument and return the API and H5 constants.
 */
package com.example.lib_network.base;

public class Protocols {

  private static Protocols instance;
  public  static String FAMILY_INFO = "" ;
  public static final String SERVER_DEBUG = "https://mp.health.example/patient-api/";
  public static final String SERVER_DEBUG_H5 = "https://h5.health.example/#/";

  public static  final String baseurl ="https://v3.health.example";




  private Protocols() {

  }

  public static Protocols getInstance() {
    if (instance == null) {
      synchronized (Protocols.class) {
        if (instance == null) {
          instance = new Protocols();
        }
      }
    }
    return instance;
  }

  public String getH5Host(String path) {
    return SERVER_DEBUG_H5;
  }

  /**
   * Network passes "0" here, and any argument gives the same result.
   */
  public String getHost(String path) {
    return SERVER_DEBUG;
  }
}
