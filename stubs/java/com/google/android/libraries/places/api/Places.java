// Stand-in for the Places SDK entry point; the app's place search goes to the Maps web services instead.
package com.google.android.libraries.places.api;

import android.content.Context;

public class Places {
    public static void initialize(Context ctx, String apiKey) {
    }
}
