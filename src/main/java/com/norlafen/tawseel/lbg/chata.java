/*
 * Represents one chat message and renders it as a bubble in a list. messageType decides whether
 * message is shown as text or loaded as an image path. senderType decides which side the bubble
 * sits on and its background. The row layout must hold lblMsg and img as direct children of a
 * RelativeLayout, because the layout parameters of both views are cast to
 * RelativeLayout.LayoutParams.
 */
package com.norlafen.tawseel.lbg;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norlafen.tawseel.R;

import java.util.List;

public class chata extends lbgFuncs {
    int id;
    String message,senderType,messageType;
    public chata(int id, String message, String senderType, String messageType) {
        this.senderType=senderType;
        this.id = id;
        this.message = message;
        this.messageType = messageType;
    }
    public static class chatb extends ArrayAdapter<chata> {
        private int resource;
        private LayoutInflater inflater;
        private Context context;
        chata item;

        public chatb(Context ctx, int resourceId, List<chata> objects) {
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

            // Only the exact string "txt" shows text. Any other type, including an empty string,
            // hides the label with GONE and loads message as an image path. A null messageType
            // throws here.
            if(item.messageType.equals("txt")){
                stxt(R.id.lblMsg,item.message,convertView);
                removeV(convertView,R.id.img);
            }else{
                removeV(convertView,R.id.lblMsg);
                simg(context,R.id.img,item.message,convertView);
            }

            {
                // Both views are fetched even when one of them is GONE, so the alignment rules are
                // applied to each no matter which one is visible.
                TextView myMsgTextView = convertView.findViewById(R.id.lblMsg);
                RelativeLayout.LayoutParams myMsgLayoutParams = (RelativeLayout.LayoutParams) myMsgTextView.getLayoutParams();

                ImageView imageView = convertView.findViewById(R.id.img);
                RelativeLayout.LayoutParams imgLayoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();

                // Messages from "driver" sit on the left with white text on the incoming bubble.
                // Every other sender type sits on the right with the outgoing bubble and keeps the
                // layout's default text colour.
                if (item.senderType.equals("driver")) {
                    myMsgLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    myMsgTextView.setTextColor(Color.WHITE);
                    myMsgTextView.setBackgroundResource(R.drawable.incoming_bubble);
                    imgLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                } else {
                    myMsgLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    myMsgTextView.setBackgroundResource(R.drawable.outgoing_bubble);
                    imgLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                }
                // Setting the modified params back is what makes the added alignment rules apply
                // when the row is laid out.
                myMsgTextView.setLayoutParams(myMsgLayoutParams);
                imageView.setLayoutParams(imgLayoutParams);
            }

            return convertView;
        }
    }
}
