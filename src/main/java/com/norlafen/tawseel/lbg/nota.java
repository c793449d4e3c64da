/*
 * Holds a notification (name, message, date, picture path and type) and renders it as a list row
 * through the nested adapter. Only name, msg and pic are written to the row; date and type stay on
 * the object for callers.
 */
package com.norlafen.tawseel.lbg;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.norlafen.tawseel.R;

import java.util.List;

public class nota extends lbgFuncs {
    public int id;
    public String name,msg,type,pic,date;
    public nota(int id,  String name, String msg, String date, String pic, String type) {
        this.id=id;
        this.name=name;
        this.msg=msg;
        this.date=date;
        this.pic=pic;
        this.type=type;
    }
    public static class notb extends ArrayAdapter<nota> {
        private int resource;
        private LayoutInflater inflater;
        private Context context;
        /**
         * Holds the item bound by the most recent getView call and is overwritten on each call.
         */
        nota item;

        public notb(Context ctx, int resourceId, List<nota> objects) {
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

            stxt(R.id.lblname,item.name,convertView);
            stxt(R.id.lblmsg,item.msg,convertView);
            // pic is a server-relative path, which simg resolves against user.baseUrl before
            // loading it with Picasso.
            simg(context,R.id.img,item.pic,convertView);

            return convertView;
        }
    }
}
