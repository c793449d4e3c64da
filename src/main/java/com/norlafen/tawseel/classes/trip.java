/*
 * Static fields for the current trip: order, car and place ids, destination point, distance, price
 * and the chosen car's fares.
 */
package com.norlafen.tawseel.classes;

public class trip {
    public static String order_id = "", car_id = "", place_id = "", place_name = "", dplace = "";
    public static double dlat, dlng, distance, price, car_price_km, car_price_min_cost, car_price_base_fare;
}
