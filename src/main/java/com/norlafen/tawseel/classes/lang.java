/*
 * Holds the app-wide language code in one mutable static string, starting as "ar".
 */
package com.norlafen.tawseel.classes;

public class lang {
    public static String lang = "ar";
}
