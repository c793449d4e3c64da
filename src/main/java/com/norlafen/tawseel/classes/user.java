/*
 * Static session state for the signed-in user: identity and contact fields, login flags, id and
 * position, plus the backend, maps and SMS addresses and an API key.
 */
package com.norlafen.tawseel.classes;

public class user {
    public static String regid = "", type = "user", mobile = "", email = "", name = "", pic = "", pass = "",
            country_code = "", place = "",
            baseUrl = "http://127.0.0.1:8080/",
            mapsUrl = "http://127.0.0.1:8080/maps/api/",
            smsUrl = "http://127.0.0.1:8080/SMSbulk/webacc.aspx",
            api_key = "KEY";
    public static boolean loggedin, exist;
    public static int id;
    public static double lat, lng;
}
