/*
 * A named place entry with an id and a type, shown in a list whose rows are all disabled, so they
 * cannot be clicked or selected. ordera builds these to list an order's source and destination
 * inside each order row.
 */
package com.norlafen.tawseel.lbg;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.norlafen.tawseel.R;

import java.util.List;

public class loca extends lbgFuncs {
    int type, id;
    String name;
    public loca(int id, String name, int type) {
        this.type = type;
        this.id = id;
        this.name = name;
    }
    public static class locb extends ArrayAdapter<loca> {
        private int resource;
        private LayoutInflater inflater;
        private Context context;
        loca item;
         /**
          * Reporting false here, together with isEnabled, tells the list that not every row is
          * enabled.
          */
         @Override
        public boolean areAllItemsEnabled() {
                return false;


        }

        @Override
        public boolean isEnabled(int position) {
            return false;

        }

        public locb(Context ctx, int resourceId, List<loca> objects) {
            super(ctx, resourceId, objects);
            resource = resourceId;
            inflater = LayoutInflater.from(ctx);
            context = ctx;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // A fresh row is inflated on each call with no parent; the passed-in convertView is
            // not reused.
            convertView = inflater.inflate(resource, null);
            item = getItem(position);

            loopViews(context, convertView);

            stxt(R.id.lblname,item.name,convertView);

            // Type 1 gives the img view a grey round background, and any other type keeps the
            // layout's own background.
            if(item.type==1)
                convertView.findViewById(R.id.img).setBackgroundResource(R.drawable.grey_bold_round_btn);

            return convertView;
        }
    }
}
