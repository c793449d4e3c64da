/*
 * A place result with a string id, a name and a type, shown in a list by the nested fill adapter.
 * For each row the adapter inflates the layout, applies the shared fonts and sets only the name.
 */
package com.norlafen.tawseel.lbg;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.norlafen.tawseel.R;

import java.util.List;

public class placea extends lbgFuncs {
    /**
     * Unlike the int ids of the other item classes, this id is a String.
     */
    public String id;
    String type;
    public String name;
    public placea(String id, String name, String type) {
         this.type=type;
        this.id=id;
        this.name=name;
    }
    public static class fill extends ArrayAdapter<placea> {
        private int resource;
        private LayoutInflater inflater;
        private Context context;

        public fill(Context ctx, int resourceId, List<placea> objects) {
            super(ctx, resourceId, objects);
            resource = resourceId;
            inflater = LayoutInflater.from(ctx);
            context=ctx;
        }
        /**
         * Holds the item bound by the most recent getView call and is overwritten on each call.
         */
        placea item;

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // A fresh row is inflated on each call with no parent; the passed-in convertView is
            // not reused.
            convertView = inflater.inflate(resource, null);
            item = getItem(position);

            loopViews(context, convertView);

            stxt(R.id.lblname,item.name,convertView);

            return convertView;
        }
    }
}
