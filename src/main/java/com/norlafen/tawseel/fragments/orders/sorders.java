/*
 * Shows the current user's orders, each with its car name and schedule date. onViewCreated asks
 * the server with method dsorders, and chkResponse turns each entry of the reply's all array into
 * an ordera and binds the list to lstOrders through ordera.orderb. request empties the list and,
 * two seconds later, asks again with method sorders.
 */
package com.norlafen.tawseel.fragments.orders;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.Nullable;

import com.norlafen.tawseel.R;
import com.norlafen.tawseel.classes.force;
import com.norlafen.tawseel.classes.user;
import com.norlafen.tawseel.fragments.frag;
import com.norlafen.tawseel.lbg.ordera;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class sorders extends frag {

    /**
     * The rows shown in lstOrders; chkResponse appends to it and request empties it.
     */
    List<ordera> orders;
    ListView lstOrders;


    public sorders() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_orders_finished, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        orders = new ArrayList<>();

        lstOrders = vv.findViewById(R.id.lstOrders);
        // The first load uses method dsorders and runs only after super.onViewCreated has set vv
        // and ctx.
        postRequest(false,"dsorders","id",user.id+"");
    }

    void request()
    {
        // The list is emptied and rebound at once so the old rows disappear, then method sorders
        // is sent after 2000 ms through a Handler on the current thread.
        orders.clear();
        lstOrders.setAdapter(new ordera.orderb(ctx,R.layout.order_cell_title,orders));
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                postRequest(false, "sorders","id",user.id+"");
            }
        }, 2000);
    }

    @Override
    public void chkResponse(String result) {
        // Each element of all must hold car, data and user objects, and any missing key, such as
        // schedule_date, throws into the empty catch, so the adapter is set only when every entry
        // parsed. The car name and schedule date fill slots that forders leaves empty; the other
        // order fields come from data and the customer name from user.
        try {
            JSONObject obj = new JSONObject(result);
            JSONArray all = obj.getJSONArray("all");
            for(int i = 0;i < all.length();i++)
            {
                JSONObject car = all.getJSONObject(i).getJSONObject("car");
                JSONObject data = all.getJSONObject(i).getJSONObject("data");
                JSONObject user = all.getJSONObject(i).getJSONObject("user");
                orders.add(new ordera(
                        data.getInt("id"),data.getString("src"),data.getString("dest"),data.getString("odate"),
                        data.getDouble("oprice"),data.getInt("phase"),"",
                        force.convertStringToDate(data.getString("created_at")),"",0,car.getString("name"),
                        user.getString("name"),0,0, "",
                        data.getString("odate"),data.getString("schedule_date"),
                        "2",data.getString("odistance"),data.getString("pay"),data.getInt("scheduled")
                ));
            }
            lstOrders.setAdapter(new ordera.orderb(ctx, R.layout.order_cell_title,orders));
        }catch (Exception e){}
    }

}
