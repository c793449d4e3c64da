/*
 * Shows the chat for the current order between the user and the client, and keeps it current.
 * getChat and sendMsg both post through postRequest after setting ind. chkResponse uses ind and
 * the reply's shape to decide: it rebuilds the list from a JSON array, or, after a send, reloads
 * the chat when the reply contains "true". Each rebuilt list re-registers a local "gotMsg"
 * receiver whose broadcast calls getChat again, so incoming messages refresh the list, and
 * onDestroy removes that receiver.
 */
package com.norlafen.tawseel.acts.order;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.norlafen.tawseel.R;
import com.norlafen.tawseel.acts.BackAnimation;
import com.norlafen.tawseel.classes.client;
import com.norlafen.tawseel.classes.force;
import com.norlafen.tawseel.classes.temp;
import com.norlafen.tawseel.classes.trip;
import com.norlafen.tawseel.classes.user;
import com.norlafen.tawseel.lbg.chata;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class chatC extends BackAnimation {



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        changeheader(str(R.string.msgs));
        addEvent(R.id.btnSend,R.id.btnCall,R.id.btnAttach);
        stxt(R.id.uimg2,client.pic);
        stxt(R.id.lbluname2,client.name);
        lstChat = findViewById(R.id.lstChat);
        messages = new ArrayList<chata>();
        getChat();
        final EditText txtMsg = findViewById(R.id.txtMsg);
        txtMsg.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter key sends the message
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    // Only ACTION_DOWN is checked, so one Enter press triggers a single send
                    // instead of one per down and up event. Returning true consumes the press,
                    // while every other key returns false and reaches the EditText as usual.
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_ENTER:
                            sendMsg();
                            return true;
                        default:
                            break;
                    }
                }
                return false;
            }
        });
    }
    /**
     * Backing list for the adapter; chkResponse clears and refills it on every chat reply.
     */
    List<chata> messages;


    ListView lstChat;

    /**
     * Fires on each local "gotMsg" broadcast and reloads the whole chat from the server.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            getChat();
    }
    };
    void register_Receiver() {
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver,
                new IntentFilter("gotMsg"));
    }
    void remove_Receiver() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
    }
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btnAttach:

                // Setting ind to 1 makes the next reply take the send branch in chkResponse unless
                // that reply starts with "[".
                ind = 1;
                temp.picid = R.id.imgupload;
                temp.method = "returnOnlyForUpload";
                pickPics();
                break;
            case R.id.btnCall:
                force.callnumber(client.mobile,ctx);
                break;
            case R.id.btnSend:
               sendMsg();


                break;

        }
    }

    void getChat(){


        ind = 0;
        // ind is set to 0 first so chkResponse treats the reply as a message list.
        postRequest(false,"getChat","id",user.id+"","order_id", trip.order_id);
    }
    void sendMsg(){
        // An empty field shows a prompt and returns before ind changes or any request is made.
        if(force.isEmpty(R.id.txtMsg,ctx)){
            msg(str(R.string.enter_msg));
            return;
        }

        ind = 1;
        // The text is read into the request before the next line clears the field, and the field
        // is cleared without waiting for the server's answer.
        postRequest(false,"sendMsg","u_id",user.id+"","d_id",client.id,"order_id", trip.order_id,"msg",txt(R.id.txtMsg),"mtype","txt","stype","user","msg_date",force.get_current_time());
stxt(R.id.txtMsg,"");
    }
    @Override
    protected void chkResponse(String response) {
        // count is set from the parsed array before the loop; if the response can't be parsed as
        // an array it stays 0 and an empty list is shown.
        int count=0;
        // A chat list that arrives after a send has set ind is still read as a chat list.
        if(ind==0 || response.trim().startsWith("[")){

        messages.clear();
        JSONArray msgs;
        try {
            msgs = new JSONArray(response);
            count = msgs.length();
            for(int index = 0; index < msgs.length(); index++)
            {
                JSONObject obj = msgs.getJSONObject(index);
                // Each element needs id, msg, stype and mtype. For example,
                // [{"id":5,"msg":"hi","stype":"user","mtype":"txt"}] gives one chata. A missing
                // key throws and ends the loop, keeping the entries added so far.
                messages.add(new chata(obj.getInt("id"), obj.getString("msg"), obj.getString("stype"), obj.getString("mtype")));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A new adapter is set on every reload, then the list scrolls to the last of count rows.
        lstChat.setAdapter(new chata.chatb(chatC.this, R.layout.lbgchat, messages));
            force.scrollLvToBottom(lstChat,count);
            // Removing before registering keeps a single registration even though this branch runs
            // on every reload.
            remove_Receiver();
        register_Receiver();
        }else if(ind==1){
            // Any reply containing "true" counts as a successful send and triggers a fresh
            // getChat; anything else shows an error message.
            if(response.contains("true")){
                getChat();

            }else{
                msg("توجد مشكلة, حاول مرة اخري");
            }

        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering here stops broadcasts from calling getChat after the screen is gone.
        remove_Receiver();
        super.onDestroy();
    }
}
