/*
 * Holds the server base URL and the image URL derived from it. The host defaults to the
 * "passenger.host" system property. IMAGE_BASE_URL is computed once at class load, so setHost must
 * be used to keep both fields in step.
 */
package com.evterel.component;

public class ApiConfig {

    public static String HOST = System.getProperty("passenger.host", "http://127.0.0.1:8088/");

    public static String IMAGE_BASE_URL = HOST + "images/";

    public static final String VERSION_NAME = "1.0.0";

    public static void setHost(String host) {
        HOST = host;
        IMAGE_BASE_URL = host + "images/";
    }
}
