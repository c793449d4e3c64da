/*
 * Describes a vehicle type with a name, an image path, a from–to range and three price values, and
 * renders it as a list row through the nested fill adapter. For each row the adapter inflates the
 * layout and applies the fonts. It then sets the name and a description built from the range, and
 * loads the image relative to the server base address.
 */
package com.norlafen.tawseel.lbg;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.norlafen.tawseel.R;

import java.util.List;

public class cartypea extends lbgFuncs {
    public int id, from,to;
    public String name, img;
    public double car_price_base_fare,car_price_min_cost,car_price_km;
    public cartypea(int id, String name, String img, int from,int to,double car_price_km,double car_price_min_cost,double car_price_base_fare) {
        this.id = id;
        this.name = name;
        this.img = img;
        this.from = from;
        this.to = to;
        this.car_price_km=car_price_km;
        this.car_price_min_cost=car_price_min_cost;
        this.car_price_base_fare=car_price_base_fare;
    }
    public static class fill extends ArrayAdapter<cartypea> {
        private int resource;
        private LayoutInflater inflater;
        private Context context;
        /**
         * Holds the item bound by the most recent getView call and is overwritten on each call.
         */
        cartypea item;

        public fill(Context ctx, int resourceId, List<cartypea> objects) {
            super(ctx, resourceId, objects);
            resource = resourceId;
            inflater = LayoutInflater.from(ctx);
            context = ctx;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            convertView = inflater.inflate(resource, null);
            item = getItem(position);

            loopViews(context, convertView);

            stxt(R.id.lblname, item.name, convertView);
            // Places from and to between fixed Arabic words, so from 1 and to 4 puts 1 and then 4
            // into the label in that order.
            stxt(R.id.lbldesc, "من " + item.from + " إلى " + item.to + " راكب", convertView);
            // img is a relative path: simg prefixes user.baseUrl and shows the picerror drawable
            // if loading fails.
            simg(context, R.id.img, item.img, convertView);

            return convertView;
        }
    }
}
