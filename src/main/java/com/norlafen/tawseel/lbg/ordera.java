/*
 * Holds one order's details and renders it as an order-history row. The adapter sets a status
 * label and colour from phase and schedule, the time elapsed since creation, the user name and the
 * whole-number price. It also fills a nested list of the source and destination built from loca
 * entries, whose rows cannot be clicked.
 */
package com.norlafen.tawseel.lbg;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.norlafen.tawseel.R;
import com.norlafen.tawseel.classes.ExpandableHeightListview;
import com.norlafen.tawseel.classes.force;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;

public class ordera extends lbgFuncs {
    public int id,phase;
    public String date,pic, city,uname,serv,car,fdate,duration,time,km,payment,src,dest;
    public Date created;
    public double price,weight,rating;
    public JSONArray locs;
    public int schedule,ratecount;
    /**
     * Some parameters map to short field names: source to src, destination to dest and distanceKm
     * to km, which is kept as a String.
     */
    public ordera(int id, String source, String destination, String date, double price, int phase, String picture, Date created, String service, double weight, String car, String userName, double rating, int rateCount, String city, String formattedDate, String time, String duration, String distanceKm, String payment, int schedule) {
        this.id=id;
        this.date=date;
        this.pic=picture;
        this.phase=phase;
        this.price=price;
        this.created=created;
        this.serv=service;
        this.weight=weight;
        this.car=car;
        this.uname=userName;
        this.rating=rating;
        this.city=city;
        this.ratecount=rateCount;
        this.fdate=formattedDate;
        this.time=time;
        this.duration=duration;
        this.km=distanceKm;
        this.payment=payment;
        this.schedule=schedule;
        this.src=source;
        this.dest=destination;
    }

    public static class orderb extends ArrayAdapter<ordera> {
        private int resource;
        private LayoutInflater inflater;
        private Context context;
        /**
         * Holds the item bound by the most recent getView call and is overwritten on each call.
         */
        ordera item;

        public orderb(Context ctx, int resourceId, List<ordera> objects) {
            super(ctx, resourceId, objects);
            resource = resourceId;
            inflater = LayoutInflater.from(ctx);
            context = ctx;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each call inflates a new row, so the nested place list and its adapter are rebuilt
            // for every row shown.
            convertView = inflater.inflate(resource, null);
            item = getItem(position);
            loopViews(context, convertView);
            // Phases 4 and 5 are labelled completed, and every other phase, including 0, is
            // labelled canceled.
            if(item.phase==4 || item.phase==5){
                stxt(R.id.lblstat, "completed", convertView);
                sBgcolor(R.id.btnColor,"#46a900",convertView);
            }else{
                stxt(R.id.lblstat, "canceled", convertView);
                sBgcolor(R.id.btnColor,"#ba4539",convertView);
            }

            // force.getDateDiff turns the created date into the elapsed-time text.
            stxt(R.id.lblsince, force.getDateDiff(item.created),convertView);
            stxt(R.id.lbldest,item.uname,convertView);
            // The int cast drops the fraction rather than rounding, so 45.9 shows as 45 followed
            // by a fixed Arabic suffix.
            stxt(R.id.lblprice,(int) item.price+" جنيه",convertView);
            ExpandableHeightListview lstPlaces = convertView.findViewById(R.id.lstDest);
            // Builds a two-entry list for each row, with source first and destination second. Both
            // use type 0, so locb gives neither the grey background.
            List<loca> placeArray = new ArrayList<>();

            placeArray.add(new loca(0,item.src,0));
            placeArray.add(new loca(0,item.dest,0));

            loca.locb placeArrayAdapter =
                    new loca.locb(this.context, R.layout.lbgloc_for_orders, placeArray);

            lstPlaces.setAdapter(placeArrayAdapter);
            // Keeps the inner list from taking focus, so focus stays with the outer order row.
            lstPlaces.setFocusable(false);

             // Runs after the phase check and overrides it: phase 4 with schedule 1 shows
             // "scheduled" in the scheduled colour, not "completed".
             if(item.schedule==1){
                 stxt(R.id.lblstat, "scheduled", convertView);
                 sBgcolor(R.id.btnColor,"#F77B0C",convertView);
             }

            return convertView;
        }
    }
}
