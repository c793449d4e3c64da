package com.norlafen.tawseel.services;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

/**
 * Passes each push's "title" and "message" on to the home screen ("getOrder") and the chat
 * ("gotMsg") as local broadcasts.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();
        for (String action : new String[]{"getOrder", "gotMsg"}) {
            Intent in = new Intent(action);
            in.putExtra("title", data.get("title"));
            in.putExtra("message", data.get("message"));
            LocalBroadcastManager.getInstance(this).sendBroadcast(in);
        }
    }
}
