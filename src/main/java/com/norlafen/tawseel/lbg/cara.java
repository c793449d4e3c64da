/*
 * Holds one selectable list entry (name, maximum weight, distance, hourly rate and a selected
 * flag) and renders it as a list row through the nested adapter. For each row the adapter inflates
 * the layout, applies the shared fonts through lbgFuncs, writes the name and picks the name colour
 * from the selected flag.
 */
package com.norlafen.tawseel.lbg;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.norlafen.tawseel.R;

import java.util.List;

/**
 * Extends lbgFuncs so the nested adapter can call its static view helpers without qualification.
 */
public class cara extends lbgFuncs{
    public int id;
    public String name;
    public String maxw;
    public double km,hr;
    public int selected;
    public cara(int id,String name,int selected, String maxWeight, double distanceKm, double hourRate) {
        this.id=id;
        this.name=name;
        this.maxw=maxWeight;
        this.hr=hourRate;
        this.km=distanceKm;
        this.selected=selected;
    }
    public static class carb extends ArrayAdapter<cara> {
        private int resource;
        private LayoutInflater inflater;
        private Context context;
        cara item;

        public carb(Context ctx, int resourceId, List<cara> objects) {
            super(ctx, resourceId, objects);
            resource = resourceId;
            inflater = LayoutInflater.from(ctx);
            context = ctx;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // A fresh row is inflated on every call with no parent, and the passed-in convertView
            // is replaced rather than reused.
            convertView = inflater.inflate(resource, null);
            item = getItem(position);

            loopViews(context, convertView);

            stxt(R.id.lblname,item.name,convertView);
            // Only the value 1 counts as selected; 0 or any other number gets the second colour.
            if(item.selected==1){
                stxtcolor(R.id.lblname,"#013257",convertView);
            }else{
                stxtcolor(R.id.lblname,"#686868",convertView);
            }
            return convertView;
        }
    }
}
