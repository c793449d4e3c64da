/*
 * Runs the rider's map screen. Dragging the map under a fixed centre pin sets a pickup point and
 * then a drop-off point; the rider then picks a car group and a payment method, places an order
 * and follows the matched driver. The step counter and the src_aimed and dest_aimed flags mark the
 * stage, and setLocs and format_address read the flags to decide whether a position and its
 * address belong to the pickup or the drop-off. Server replies reach chkResponse, which branches
 * on the ind value set before each postRequest call. Push events arrive by local broadcast, and
 * once a driver is known a Timer polls the driver's position every three seconds.
 */
package com.norlafen.tawseel.acts.home.aim_location;

import android.Manifest;
import android.animation.ValueAnimator;
import android.app.DatePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Point;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.android.volley.request.SimpleMultiPartRequest;
import com.arsy.maps_library.MapRadar;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.Autocomplete;
import com.google.android.libraries.places.widget.AutocompleteActivity;
import com.google.firebase.iid.FirebaseInstanceId;
import com.kunzisoft.switchdatetime.SwitchDateTimeDialogFragment;
import com.norlafen.tawseel.R;
import com.norlafen.tawseel.UI.ResideMenu.ResideMenu;
import com.norlafen.tawseel.UI.ResideMenu.ResideMenuItem;
import com.norlafen.tawseel.UI.map.CustomMapFragment;
import com.norlafen.tawseel.UI.map.MapWrapperLayout;
import com.norlafen.tawseel.acts.help.help;
import com.norlafen.tawseel.acts.home.places;
import com.norlafen.tawseel.acts.menu.my_orders;
import com.norlafen.tawseel.acts.menu.nots;
import com.norlafen.tawseel.acts.menu.settings;
import com.norlafen.tawseel.acts.noBack;
import com.norlafen.tawseel.acts.order.chatC;
import com.norlafen.tawseel.acts.util.CarMoveAnim;
import com.norlafen.tawseel.acts.util.DirectionsJSONParser;
import com.norlafen.tawseel.classes.MyApplication;
import com.norlafen.tawseel.classes.client;
import com.norlafen.tawseel.classes.force;
import com.norlafen.tawseel.classes.lang;
import com.norlafen.tawseel.classes.temp;
import com.norlafen.tawseel.classes.trip;
import com.norlafen.tawseel.classes.user;
import com.norlafen.tawseel.lbg.cartypea;
import com.norlafen.tawseel.permissions.PermissionUtils;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ViewHolder;
import com.skyfishjy.library.RippleBackground;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the screen's state in fields that the map callbacks, the click handler, network reply
 * listeners and the broadcast receiver all read and change; the polling Timer reaches them only
 * through runOnUiThread.
 */
public class pin_location extends noBack implements MapWrapperLayout.OnDragListener,
        OnMapReadyCallback, GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {

    /**
     * Car marker for the assigned driver. The first getDriverLocation reply creates it and later
     * replies move it. stop_driver_tracking removes it and sets it back to null, so the next poll
     * creates a fresh marker and re-centres the camera.
     */
    Marker driver_marker;
    private View mMarkerParentView;
    private FrameLayout mMarkerImageView;
    private TextView mLocationTextView;
    TextView etaValue, etaMinLabel;
    ProgressBar loadingIndicator;
    View pinLine, pinBaseHole, pinBase;
    FrameLayout etaParentLayout;

    /**
     * Pixel sizes measured in onWindowFocusChanged; they stay -1 until the window first changes
     * focus. centerX and centerY are the screen point that onDrag and center_map convert to the
     * map position under the pin.
     */
    private int imageParentWidth = -1, imageParentHeight = -1, imageHeight = -1, centerX = -1, centerY = -1;
    /**
     * Passed to PermissionUtils when asking for fine location, and matched in
     * onRequestPermissionsResult to run onMapReady again.
     */
    private static final int LOCATION_PERMISSION_REQUEST_CODE = 1;
    GoogleApiClient mGoogleApiClient;
    /**
     * Set in onMapReady. Methods such as center_map, add_driver_marker and resetAll use it without
     * a null check, so onMapReady must have run before they are called.
     */
    GoogleMap mMap;
    double price = 0;
    /**
     * Stage of the order flow. It is 0 while the pickup is being chosen, 1 after the pickup is
     * confirmed, 2 after the drop-off is confirmed, 3 once the trip is ready to request or has
     * been requested, and 4 once the driver's details have arrived. The Back branch of btnCancel
     * switches on it.
     */
    int step = 0;
    private GoogleMap googleMap;
    private CustomMapFragment mCustomMapFragment;
    RippleBackground circle_dest, circle_search_driver;
    CountDownTimer counter;
    MapRadar mapRadar;
    /**
     * Last position taken from the fused location provider in getMyLocation.
     */
    LatLng lastLatLng;
    Handler handler;
    /**
     * Gate for track_nearest_drivers, which does nothing while this is false; it is set true when
     * the available-drivers reply names a driver.
     */
    boolean track_drivers = false;
    /**
     * Car markers of nearby drivers, keyed by driver id. Each reply in get_all_available_drivers
     * and track_nearest_drivers empties it first, so only the latest result stays on the map.
     */
    HashMap<Integer, Marker> nearest_drivers_markers = new HashMap<>();
    /**
     * With src_aimed false, map drags move the pickup. With src_aimed true and dest_aimed false,
     * they move the drop-off. With both true, setLocs stores no coordinates. timed is set by the
     * schedule date picker and here only changes the request button's label.
     */
    boolean src_aimed = false, dest_aimed = false, timed = false;
    /**
     * Side menu built by buildMenu; swiping is disabled on both sides, so only btnMnu opens it.
     */
    ResideMenu resideMenu;
    ResideMenuItem itemHelp, itemLang, itemNots, itemOrders, itemSettings, itemShare;
    /**
     * Bottom sliding panel shared by the car-type list and the payment choices; the carType and
     * pay_me buttons choose which content is visible and toggle the panel.
     */
    SlidingUpPanelLayout mLayout;
    Location mLastLocation;
    /**
     * Static. onResume reads it, and while it is true looks up trip.place_id and moves the current
     * point there. goGetPlace clears it before opening the places screen.
     */
    public static boolean place_is_presented;
    /**
     * Runs the driver-location polling that parse_driver_info schedules; stop_driver_tracking
     * cancels it and puts a new instance in its place.
     */
    private Timer _timer = new Timer();

    /**
     * Sets up the views, click routing, the map (which arrives asynchronously) and the push
     * receiver. It then sends the device's Firebase token to the server under the "regid" method
     * and initialises Places with user.api_key, which the Autocomplete handling in
     * onActivityResult needs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_home);
        changeheader(str(R.string.locate_ur_location));

        // These ids are the ones the onClick switch serves from the start. btnCall and btnShare
        // are registered only later, in the ind 6 branch of chkResponse, once a driver's details
        // arrive.
        addEvent(R.id.btnMyLocation, R.id.btnMapType, R.id.btnConfirm,
                R.id.btnCancel, R.id.btn_get_driver, R.id.btn_locate_dest,
                R.id.btnSkip, R.id.btnSecdual, R.id.carType,
                R.id.lblOffer, R.id.btnRate, R.id.btnMnu, R.id.vsrc, R.id.vdest,
                R.id.lblPaymentType, R.id.cash, R.id.wallet, R.id.visa, R.id.pay_me);

        // initializeMap only requests the map; onMapReady fires later, so nothing else in onCreate
        // may rely on mMap.
        initializeUI();
        ripple();
        // The receiver stays registered until onDestroy; resetOrder1 unregisters it and registers
        // it again, which leaves exactly one registration.
        register_Receiver();

        // After the flag comes the server method name and then key/value pairs, the same layout
        // every postRequest call here uses.
        postRequest(false, "regid", "regid", FirebaseInstanceId.getInstance().getToken(), "id", "" + user.id);
        Places.initialize(getApplicationContext(), user.api_key);
    }

    private void initializeUI() {
        // A failure while requesting the map is only logged, so the view lookups below still run.
        try {
            initializeMap();
        } catch (Exception e) {
            e.printStackTrace();
        }

        buildMenu();

        mLocationTextView = findViewById(R.id.lbl_loc_desc);
        mMarkerParentView = findViewById(R.id.l1);
        mMarkerImageView = findViewById(R.id.pin);
        pinLine = findViewById(R.id.pinLine);
        etaParentLayout = findViewById(R.id.etaParentLayout);
        etaValue = findViewById(R.id.etaValue);
        etaMinLabel = findViewById(R.id.etaMinLabel);
        loadingIndicator = findViewById(R.id.loadingIndicator);
        pinBase = findViewById(R.id.pinBase);
        pinBaseHole = findViewById(R.id.pinBaseHole);

        mLayout = findViewById(R.id.sliding_layout);
        // The panel starts hidden. carType and pay_me toggle it, and the car-list item click and
        // the cash, wallet and visa handlers close it.
        mLayout.setPanelState(PanelState.HIDDEN);

        // Idle pin look: the plain base is visible and the ETA bubble, line, hole and spinner are
        // hidden. showPin switches to the ETA look, and onDrag switches back on every touch.
        hideVn(pinLine, etaParentLayout, pinBaseHole, loadingIndicator);
        showV(R.id.pinBase);

        force.sfont(R.id.lbl3, fntBold, ctx);
        force.sfont(R.id.lbl2, fntNorm, ctx);
        force.loopViews((ViewGroup) findViewById(R.id.payment_method));

    }

    @Override
    protected void onStart() {
        super.onStart();
        etaValue.setTypeface(fntDigit);
        etaMinLabel.setTypeface(fntDigitN);
    }

    /**
     * Runs on every focus change, so the pin's reference point is measured again whenever focus
     * returns. centerY sits half the pin image below the parent's centre, less 100 px: a 1600 px
     * parent and a 200 px pin give 800 + 100 − 100 = 800.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        imageParentWidth = mMarkerParentView.getWidth();

        imageParentHeight = mMarkerParentView.getHeight();

        imageHeight = mMarkerImageView.getHeight();
        centerX = imageParentWidth / 2;
        centerY = (imageParentHeight / 2) + (imageHeight / 2) - 100;
    }

    /**
     * Reverse-geocodes a point through the geocode/json endpoint under user.mapsUrl, in the app
     * language, and passes the first result's formatted_address to format_address. No results, or
     * a parse error, sends null, which shows the unknown-place title. A network error runs the
     * empty error listener, so the labels keep their previous text.
     */
    public void getLoc(double lat, double lng, Context ctx) {
        SimpleMultiPartRequest smr = new SimpleMultiPartRequest(Request.Method.GET,
                user.mapsUrl + "geocode/json?latlng=" + lat + "," + lng + "&sensor=true&key=" + user.api_key + "&language=" + lang.lang, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("place details", response);
                try {
                    JSONObject jo = new JSONObject(response);
                    JSONArray ja = jo.getJSONArray("results");
                    if (ja.length() > 0) {
                        // The comma-prefixed "Unnamed Road" forms (ASCII and Arabic comma) are
                        // removed before the bare form is replaced, so no separator is left
                        // dangling. "King Rd,Unnamed Road" becomes "King Rd", while "Unnamed Road,
                        // Olaya" becomes the unknown-place string followed by ", Olaya".
                        String addr = ja.getJSONObject(0).getString("formatted_address").replace("," + "Unnamed Road", "").
                                replace("،" + "Unnamed Road", "").replace("Unnamed Road", ctx.getResources().getString(R.string.unkown_place));
                        format_address(addr);

                    } else {
                        format_address(null);
                    }
                } catch (Exception e) {
                    format_address(null);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        smr.setFixedStreamingMode(true);
        MyApplication.getInstance().addToRequestQueue(smr);

    }

    /**
     * Stores the address as user.place while the pickup is being chosen, and as trip.dplace
     * afterwards, even once both points are fixed. It then splits the address into a title and a
     * description for the current stage's labels, using the ASCII comma if there is one and the
     * Arabic comma otherwise. A null address always resets the pickup labels, whatever the stage.
     */
    public void format_address(String addr) {
        if (addr != null) {
            if (!src_aimed)
                user.place = addr;
            else
                trip.dplace = addr;
            // "Olaya St, Riyadh, KSA" gives the title "Olaya St" and the description " Riyadh,
            // KSA", which is the text after the first comma with its leading space kept. With both
            // points fixed, no label is touched.
            if (addr.contains(",")) {
                if (!src_aimed) {

                    stxt(R.id.lbl_loc_title, addr.split(",")[0]);
                    mLocationTextView.setText(addr.substring(addr.indexOf(",") + 1));
                } else if (!dest_aimed) {

                    stxt(R.id.lbl_dest_title, addr.split(",")[0]);
                    stxt(R.id.lbl_dest_desc, addr.substring(addr.indexOf(",") + 1));

                }
            } else {
                // Without either comma, split returns the whole address and indexOf gives -1, so
                // substring(0) returns it as well; the title and the description both show the
                // full text.
                if (!src_aimed) {

                    stxt(R.id.lbl_loc_title, addr.split("،")[0]);
                    mLocationTextView.setText(addr.substring(addr.indexOf("،") + 1));
                } else if (!dest_aimed) {
                    stxt(R.id.lbl_dest_title, addr.split("،")[0]);
                    stxt(R.id.lbl_dest_desc, addr.substring(addr.indexOf("،") + 1));
                }
            }
        } else {
            stxt(R.id.lbl_loc_title, ctx.getResources().getString(R.string.unkown_place));
            mLocationTextView.setText("");
        }

    }

    /**
     * Runs only while no map is held. The custom fragment forwards touch events to onDrag, and
     * getMapAsync delivers the map to onMapReady.
     */
    private void initializeMap() {
        if (mMap == null) {
            mCustomMapFragment = ((CustomMapFragment) getFragmentManager()
                    .findFragmentById(R.id.map));
            mCustomMapFragment.setOnDragListener(this);
            mCustomMapFragment.getMapAsync(this);
        } // end if;
    } // end fun.

    /**
     * Applies the raw-resource map style and hides the zoom controls before the permission checks,
     * so these run even when the method stops to ask for permission. Once fine location is
     * granted, it enables the location layer, hides its built-in button (btnMyLocation calls
     * getMyLocation instead) and connects a GoogleApiClient for LocationServices; that client's
     * onConnected callback takes the first location fix.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {

        mMap = googleMap;
        mMap.setMapStyle(
                MapStyleOptions.loadRawResourceStyle(
                        ctx, R.raw.map_style_json));
        mMap.getUiSettings().setZoomControlsEnabled(false);
        // Without either location permission, fine location is requested and the method returns;
        // onRequestPermissionsResult runs it again once the permission is granted.
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            PermissionUtils.requestPermission((AppCompatActivity) ctx, LOCATION_PERMISSION_REQUEST_CODE,
                    Manifest.permission.ACCESS_FINE_LOCATION, true);
            return;
        }
        mMap.setMyLocationEnabled(true);
        mMap.getUiSettings().setMyLocationButtonEnabled(false);
        // A coarse-only grant passes the first check but fails this one, so fine location is
        // requested again and no location client is built.
        if (ContextCompat.checkSelfPermission(ctx, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            PermissionUtils.requestPermission((AppCompatActivity) ctx, LOCATION_PERMISSION_REQUEST_CODE,
                    Manifest.permission.ACCESS_FINE_LOCATION, true);
        } else {
            if (mMap != null) {
                mGoogleApiClient = new GoogleApiClient.Builder(ctx).
                        addConnectionCallbacks(this).addOnConnectionFailedListener(this).
                        addApi(LocationServices.API).build();
                mGoogleApiClient.connect();
            } else {
                msgs("Sorry! unable to create maps");
            }
        }
    }

    /**
     * Only the first grant result is checked. On success onMapReady runs again with the stored
     * map, repeating the style setup before it builds the location client.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == LOCATION_PERMISSION_REQUEST_CODE && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            onMapReady(mMap);
    }

    /**
     * While place_is_presented is set, fetches Place Details for trip.place_id and reads
     * result.geometry.location. The point goes through setLocs with gl false and trip.place_name,
     * so no reverse geocode runs, and the camera animates there at zoom 16. The flag is not
     * cleared here, so each later resume repeats the lookup until goGetPlace clears it. Parse
     * errors are swallowed and nothing changes.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (place_is_presented) {
            Log.d("place id", trip.place_id);
            SimpleMultiPartRequest smr = new SimpleMultiPartRequest(Request.Method.GET,
                    user.mapsUrl + "place/details/json?key=" + user.api_key + "&place_id=" + trip.place_id, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.d("place details", response);
                    try {
                        JSONObject jo = new JSONObject(response);
                        JSONObject loc = jo.getJSONObject("result").getJSONObject("geometry").getJSONObject("location");
                        double lat = loc.getDouble("lat");
                        double lng = loc.getDouble("lng");
                        LatLng _latLng = new LatLng(lat, lng);
                        setLocs(_latLng, false, trip.place_name);
                        CameraUpdate yourLocation = CameraUpdateFactory.newLatLngZoom(_latLng, 16);
                        mMap.animateCamera(yourLocation);
                    } catch (Exception e) {
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                }
            });
            smr.setFixedStreamingMode(true);
            MyApplication.getInstance().addToRequestQueue(smr);
        }

    }

    /**
     * Every touch event returns the pin to its idle look, and only ACTION_UP reads the map under
     * the pin. The projection is null-checked because touches can arrive before onMapReady.
     */
    @Override
    public void onDrag(MotionEvent motionEvent) {
        hideVn(pinLine, etaParentLayout, pinBaseHole);
        showVn(pinBase);
        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            Projection projection = null;
            if (mMap != null && mMap.getProjection() != null)
                projection = mMap.getProjection();

            if (projection != null) {
                // The released position is reverse-geocoded (gl true), and showPin starts a new
                // driver lookup for it.
                LatLng cl = projection.fromScreenLocation(new Point(centerX, centerY));
                setLocs(cl, true, "");
                showPin(cl);
            }
        }

    }

    @Override
    public void onConnected(Bundle bundle) {
        // Fires when the client built in onMapReady connects; after a suspension
        // onConnectionSuspended reconnects, so it fires again.
        getMyLocation();
    }

    @Override
    public void onConnectionSuspended(int i) {
        mGoogleApiClient.connect();
    }

    /**
     * Reads the fused provider's last known location, which can be null when there is no fix yet;
     * then nothing changes. A fix jumps the camera to zoom 17.11, sets the current point through
     * setLocs (so in the drop-off stage it moves the drop-off) and starts a driver lookup. Also
     * called from btnMyLocation and resetAll.
     */
    private void getMyLocation() {
        if (mGoogleApiClient != null) {
            if (mGoogleApiClient.isConnected()) {
                if (ContextCompat.checkSelfPermission(ctx,
                        Manifest.permission.ACCESS_FINE_LOCATION) ==
                        PackageManager.PERMISSION_GRANTED) {
                    mLastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
                    if (mLastLocation != null) {
                        lastLatLng = new LatLng(mLastLocation.getLatitude(), mLastLocation.getLongitude());
                        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(lastLatLng, 17.11f));
                        setLocs(lastLatLng, true, "");
                        showPin(lastLatLng);
                    }
                }
            }
        }
    }

    /**
     * Switches the pin to its ETA look with the spinner, then waits 1000 ms on the calling
     * thread's Handler before asking for drivers near the point. A drag during that second does
     * not cancel the pending lookup, so the lookup still runs for the old point.
     */
    void showPin(final LatLng latLng) {
        showVn(pinLine, etaParentLayout, pinBaseHole, loadingIndicator);
        hideVn(pinBase);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                get_all_available_drivers(latLng);
            }
        }, 1000);

    }

    /**
     * Posts the point, the selected car group (trip.car_id as group_id) and the user id to
     * serv.php. A literal "false" reply shows "NAN" and the no-drivers text and stops the spinner.
     * Any other reply is parsed as an array, and only element 0's id is tracked. An empty array
     * throws inside the try, so the spinner keeps running.
     */
    void get_all_available_drivers(LatLng latLng) {
        final double lat = latLng.latitude;
        final double lng = latLng.longitude;
        Log.e("lat, lng", lat + "," + lng);
        SimpleMultiPartRequest request = new SimpleMultiPartRequest(
                Request.Method.POST, user.baseUrl + "serv.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("available_drivers", response);
                        remove_driver_markers();
                        if (response.equals("false")) {
                            etaValue.setText("NAN");
                            stxt(R.id.lblMin, str(R.string.NO_DRIVERS));
                            stxt(R.id.etaMinLabel, "");
                            hideVn(loadingIndicator);
                        } else {
                            try {
                                JSONArray jarr = new JSONArray(response);
                                JSONObject jobj = jarr.getJSONObject(0);
                                int id = jobj.getInt("id");
                                track_drivers = true;
                                track_nearest_drivers(id);
                            } catch (JSONException e) {
                            }
                        }
                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        request.addStringParam("lat", "" + lat);
        request.addStringParam("lng", "" + lng);
        request.addStringParam("method", "get_all_available_drivers");
        request.addStringParam("type", "user");
        request.addStringParam("group_id", trip.car_id);
        request.addStringParam("id", "" + user.id);
        request.setFixedStreamingMode(true);
        MyApplication.getInstance().addToRequestQueue(request);
    }

    /**
     * Asks for one driver's userinfo. When active and online are both 1, it places that driver's
     * car marker, rotated by the "alt" value, and, while the pickup is still open, requests the
     * driving time from that car to the point under the pin. Any other status sends the same
     * request again at once, with no delay, until the driver is both active and online.
     */
    void track_nearest_drivers(final int id) {
        if (track_drivers) {
            SimpleMultiPartRequest request = new SimpleMultiPartRequest(
                    Request.Method.POST, user.baseUrl + "serv.php",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Log.e("track_nearest_drivers", response);
                            remove_driver_markers();
                            try {
                                JSONObject jobj = new JSONObject(response);
                                int active = jobj.getInt("active");
                                int online = jobj.getInt("online");
                                if (active == 1 && online == 1) {
                                    double lat = jobj.getDouble("lat");
                                    double lng = jobj.getDouble("lng");
                                    double alt = jobj.getDouble("alt");
                                    if (!nearest_drivers_markers.containsKey(id))
                                        nearest_drivers_markers.put(id, add_driver_marker(lat, lng, (float) alt));
                                    if (!src_aimed) {
                                        LatLng pickupLatLng = center_map();
                                        LatLng nearestDriverLatLng = new LatLng(lat, lng);
                                        get_time_distance(pickupLatLng, nearestDriverLatLng);
                                    }
                                } else {
                                    track_nearest_drivers(id);
                                }
                            } catch (JSONException e) {
                            }
                        }

                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                }
            });
            request.addStringParam("method", "userinfo");
            request.addStringParam("utype", "driver");
            request.addStringParam("id", "" + id);
            request.setFixedStreamingMode(true);
            MyApplication.getInstance().addToRequestQueue(request);
        }
    }

    /**
     * Requests a driving route from dest to src. Callers pass the driver as dest and the pickup as
     * src, so the time shown is how long the car needs to reach the rider.
     */
    void get_time_distance(LatLng src, LatLng dest) {
        String origin = dest.latitude + "," + dest.longitude;
        String destination = src.latitude + "," + src.longitude;
        String url = user.mapsUrl + "directions/json"
                + "?origin=" + origin + "&destination=" + destination
                + "&mode=driving&key=" + user.api_key;

        SimpleMultiPartRequest request = new SimpleMultiPartRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String serverResponse) {
                        Log.e("get_time_distance", serverResponse);
                        try {
                            JSONObject jobj = new JSONObject(serverResponse);
                            JSONArray routesArray = jobj.getJSONArray("routes");
                            if (routesArray.length() > 0) {
                                // Each route overwrites the labels, so the first leg of the last
                                // route wins. A duration text of "5 mins" puts "5" in etaValue and
                                // "5 mins" in lblMin. An empty routes array leaves the labels and
                                // the spinner as they were.
                                for (int i = 0; i < routesArray.length(); i++) {
                                    JSONObject routes = routesArray.getJSONObject(i);
                                    JSONArray legsArray = routes.getJSONArray("legs");
                                    JSONObject durationObj = legsArray.getJSONObject(0);
                                    JSONObject duration = durationObj.getJSONObject("duration");
                                    String text = duration.getString("text");
                                    etaValue.setText(text.split(" ")[0]);
                                    stxt(R.id.lblMin, text);
                                    stxt(R.id.etaMinLabel, str(R.string.min));
                                    hideVn(loadingIndicator);
                                }

                            }
                        } catch (JSONException e) {
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        request.setFixedStreamingMode(true);
        MyApplication.getInstance().addToRequestQueue(request);
    }

    /**
     * Flat with a centred anchor, so the car lies on the map and the rotation turns it about its
     * middle.
     */
    Marker add_driver_marker(double lat, double lng, float alt) {
        return mMap.addMarker(new MarkerOptions().position(new LatLng(lat, lng))
                .title("driver")
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.car))
                .draggable(false)
                .visible(true)
                .flat(true)
                .rotation(alt)
                .anchor(0.5f, 0.5f));
    }

    /**
     * Writes the point to the pickup (user) or drop-off (trip) coordinates according to the stage,
     * or to neither once both are fixed. With gl true the address comes from a reverse-geocode
     * request and arrives later; with gl false the given address is formatted at once.
     */
    void setLocs(LatLng cl, boolean gl, String addr) {
        if (!src_aimed) {
            user.lat = cl.latitude;
            user.lng = cl.longitude;
        } else if (!dest_aimed) {
            trip.dlat = cl.latitude;
            trip.dlng = cl.longitude;
        }
        if (gl) {
            getLoc(cl.latitude, cl.longitude, ctx);
        } else {
            format_address(addr);
        }
    }

    /**
     * Menu items are matched by reference first; the switch then runs on the view's id for every
     * click, menu item views included.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == itemNots) {
            govc(nots.class);

        } else if (v == itemOrders) {
            govc(my_orders.class);

        } else if (v == itemSettings) {
            govc(settings.class);

        } else if (v == itemHelp) {
            temp.method = "help";
            govc(help.class);

        } else if (v == itemShare) {
            force.goStore(ctx);

        } else if (v == itemLang) {
            Log.e("lang", getResources().getConfiguration().locale.getDisplayLanguage());
            force.chnglang(ctx, "en");

        }

        switch (v.getId()) {

            case R.id.btnCall:
                force.callnumber(client.mobile, ctx);
                break;

            // The label decides. A label containing the cancel string sends cancel_order (reply in
            // ind 8), with driver id "0" and phase "0" before a driver is assigned, or the real id
            // with phase "1" after. Any other label acts as Back and undoes the current step.
            case R.id.btnCancel:
                if (txt(R.id.btnCancel).contains(str(R.string.cancel))) {

                    ind = 8;
                    // client.id is "0" from btn_get_driver onwards, until a search reply or an
                    // order_accepted push stores a real id.
                    if (client.id.equals("0"))
                        postRequest(true, "cancel_order", "id", "" + user.id, "oid", trip.order_id, "did", "0", "phase", "0");
                    else
                        postRequest(true, "cancel_order", "id", "" + user.id, "oid", trip.order_id, "did", client.id, "phase", "1");
                } else {
                    switch (step) {
                        case 1:
                            // Step 1 Back: returns to picking the pickup, clearing every marker
                            // and the whole map.
                            temp.markers.clear();
                            showV(R.id.pin, R.id.confirm, R.id.btnSecdual, R.id.carType, R.id.btnMyLocation, R.id.btnMapType);
                            removeV(R.id.vdest, R.id.pinDest, R.id.vline, R.id.vlocate_dest, R.id.btnCancel);
                            src_aimed = false;
                            mMap.clear();
                            break;

                        // Step 2 Back: reopens drop-off picking. The entry at index 0 of
                        // temp.markers is kept, and the one at index 1 is removed from both the
                        // map and the list.
                        case 2:
                            hideV(R.id.order0, R.id.btn_get_driver);
                            showV(R.id.vdest, R.id.pinDest, R.id.vline, R.id.vlocate_dest);
                            dest_aimed = false;
                            force.Mapzoom(mMap, user.lat, user.lng, 15);
                            if (temp.markers.size() > 1) {
                                temp.markers.get(1).remove();
                                temp.markers.remove(1);
                            }
                            step = 1;
                            break;
                        // btnSkip also sets step 3, so Back after a skip runs cancel_trip rather
                        // than the step 2 path.
                        case 3:
                            cancel_trip();
                            break;
                    }
                }
                break;

            case R.id.btnConfirm:
                // Clearing timed marks the trip as immediate, so the request button later reads
                // get_driver.
                timed = false;
                confirm_trip();
                break;

            case R.id.btnMapType:
                // The button image follows the map type: the selected icon for hybrid, the plain
                // icon for normal.
                if (mMap.getMapType() == GoogleMap.MAP_TYPE_NORMAL) {
                    mMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                    force.sLocalImg(ctx, R.id.btnMapType
                            , R.drawable.worldwide_selected);
                } else {
                    mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                    force.sLocalImg(ctx, R.id.btnMapType
                            , R.drawable.worldwide);
                }
                break;
            case R.id.btnMnu:
                // For Arabic the menu opens from the right, the side on which buildMenu adds the
                // items for that language.
                if (lang.lang.equals("ar"))
                    resideMenu.openMenu(ResideMenu.DIRECTION_RIGHT);
                else
                    resideMenu.openMenu(ResideMenu.DIRECTION_LEFT);

                break;

            case R.id.btnMyLocation:
                getMyLocation();
                break;

            case R.id.btnRate:
                // The reply is handled in chkResponse's ind 9 branch; the comment field is always
                // "-", and the rating is read from ratingBar3.
                ind = 9;
                postRequest(true, "rate_driver", "uid", "" + user.id, "did", ""
                        + client.id, "comment", "-", "rating",
                        "" + getRate(R.id.ratingBar3), "oid"
                        , trip.order_id,
                        "date", force.getCurrentDate());
                break;

            case R.id.btnSecdual:
                showScheduleDialog();
                break;

            case R.id.btnShare:
                govc(chatC.class);
                break;

            // Skip leaves the drop-off unspecified. It fixes dest_aimed, zeroes trip.dlat and
            // trip.dlng (which sendOrder then sends) and shows the cost as not specified, moving
            // straight to step 3.
            case R.id.btnSkip:
                step = 3;
                hideV(R.id.pinDest, R.id.btnMyLocation, R.id.vlocate_dest);
                if (timed)
                    stxt(R.id.btn_get_driver, str(R.string.date_trip));
                else
                    stxt(R.id.btn_get_driver, str(R.string.get_driver));
                showV(R.id.btn_get_driver, R.id.order0);
                dest_aimed = true;
                stxt(R.id.lblCost, str(R.string.cost_not_spe));
                stxt(R.id.lbl_dest_title, str(R.string.arrival_point));
                stxt(R.id.lbl_dest_desc, str(R.string.Not_specified));
                circle_dest.stopRippleAnimation();
                trip.dplace = str(R.string.Will_be);
                trip.dlng = 0;
                trip.dlat = 0;
                break;

            // Resetting client.id to "0" makes a cancel before any driver reply send the phase-0
            // cancel. The Cancel label becomes cancel_trip, the map zooms to two levels below its
            // maximum at the pickup, the search ripple starts, and sendOrder posts the order.
            case R.id.btn_get_driver:
                client.id = "0";
                step = 3;
                stxt(R.id.btnCancel, str(R.string.cancel_trip));
                removeV(R.id.confirm, R.id.btnSecdual, R.id.carType, R.id.btnMyLocation, R.id.btnMapType,
                        R.id.order0, R.id.btn_get_driver);
                force.Mapzoom(mMap, user.lat, user.lng, mMap.getMaxZoomLevel() - 2);
                circle_search_driver.startRippleAnimation();
                showV(R.id.lbl_search_text, R.id.circle_search_driver);
                sendOrder();
                break;

            case R.id.btn_locate_dest:
                // Runs once per drop-off choice; dest_aimed blocks repeats until Back or a reset
                // clears it.
                if (!dest_aimed) {
                    step = 2;
                    hideV(R.id.pinDest, R.id.btnMyLocation, R.id.vlocate_dest);
                    showV(R.id.btn_get_driver, R.id.order0);
                    dest_aimed = true;
                    circle_dest.stopRippleAnimation();
                    // The drop-off marker's label is the first word of lblMin, the same ETA number
                    // the pickup marker shows.
                    force.addCustomMarkerFromDrawable(ctx, mMap, new LatLng(trip.dlat, trip.dlng),
                            R.layout.dest_loc, txt(R.id.lblMin).split(" ")[0]);
                    force.mapZoomtoCoverAllMarkers(ctx, mMap);
                    // The price is the distance (force.distance divided by 1000) times the per-km
                    // rate, plus the base fare, raised to the minimum cost if lower. For example
                    // 7.5 × 2 + 5 = 20, and with a minimum of 25 the price becomes 25. It is shown
                    // rounded to one decimal.
                    trip.distance = force.distance(new LatLng(user.lat, user.lng),
                            new LatLng(trip.dlat, trip.dlng)) / 1000.0f;
                    trip.price = (trip.distance * trip.car_price_km) + trip.car_price_base_fare;
                    if (trip.price < trip.car_price_min_cost)
                        trip.price = trip.car_price_min_cost;
                    stxt(R.id.lblCost, force.round(trip.price, 1) + " " + str(R.string.sar));
                    if (timed)
                        stxt(R.id.btn_get_driver, str(R.string.date_trip));
                    else
                        stxt(R.id.btn_get_driver, str(R.string.get_driver));
                }
                break;

            case R.id.carType:
                // carType and pay_me share one panel. Each shows its own content and toggles the
                // panel, so pressing either while the panel is open closes it.
                showV(R.id.list, R.id.choose_car_description);
                removeV(R.id.payment_method);

                if (mLayout != null) {
                    if (mLayout.getPanelState() != PanelState.HIDDEN) {
                        mLayout.setPanelState(PanelState.HIDDEN);

                    } else {
                        mLayout.setPanelState(PanelState.EXPANDED);

                    }
                }
                break;

            case R.id.lblOffer:
                showPromoDialog();
                break;

            case R.id.vdest:
            case R.id.vsrc:
                goGetPlace();
                break;

            case R.id.cash:
                // The label text itself, not a code, is what sendOrder sends as "pay", so it is in
                // the current app language.
                stxt(R.id.lblPaymentType, str(R.string.cash));
                force.sLocalImg(ctx, R.id.imgPayment, R.drawable.cash);
                if (mLayout != null)
                    mLayout.setPanelState(PanelState.HIDDEN);
                break;

            case R.id.wallet:
                stxt(R.id.lblPaymentType, str(R.string.Wallet));
                force.sLocalImg(ctx, R.id.imgPayment, R.drawable.purse);
                if (mLayout != null)
                    mLayout.setPanelState(PanelState.HIDDEN);
                break;

            case R.id.visa:
                // The card choice only opens the payment screen and closes the panel; the payment
                // label stays as it was.
                govc(payment.class);
                if (mLayout != null)
                    mLayout.setPanelState(PanelState.HIDDEN);
                break;

            case R.id.pay_me:
                removeV(R.id.list, R.id.choose_car_description);
                showV(R.id.payment_method);
                if (mLayout != null) {
                    if (mLayout.getPanelState() != PanelState.HIDDEN) {
                        mLayout.setPanelState(PanelState.HIDDEN);

                    } else {
                        mLayout.setPanelState(PanelState.EXPANDED);

                    }
                }
                break;
        }
    }

    void setCars() {
    }

    void chkLang() {
        getResources().getConfiguration().locale.getDisplayLanguage();
    }

    /**
     * Fixes the pickup; a user.lat of 0 is treated as no location yet and only shows a message.
     * src_aimed turns true before setLocs is called, so the pickup point is stored as the initial
     * drop-off coordinates and its reverse-geocoded address fills the drop-off labels until the
     * rider drags the map.
     */
    void confirm_trip() {
        if (!src_aimed) {
            if (user.lat == 0)
                msg(str(R.string.driver_location));
            else {
                step = 1;
                src_aimed = true;
                circle_dest.startRippleAnimation();
                showV();
                // The pickup marker's label is the first word of lblMin, the current ETA number.
                force.addCustomMarkerFromDrawable(ctx, mMap, new LatLng(user.lat, user.lng),
                        R.layout.src_loc, txt(R.id.lblMin).split(" ")[0]);
                hideV(R.id.pin, R.id.btnSecdual, R.id.confirm);
                showV(R.id.vdest, R.id.vline, R.id.pinDest, R.id.btnCancel, R.id.vlocate_dest);
                stxt(R.id.btnCancel, str(R.string.back));
                setLocs(new LatLng(user.lat, user.lng), true, "");
            }
        }
    }

    /**
     * Only resets the screen to the order summary at step 2; it sends nothing, so the server
     * learns of a cancellation only through the cancel_order request.
     */
    void cancel_trip() {
        showV(R.id.order0, R.id.btn_get_driver);
        hideV(R.id.circle_search_driver, R.id.lbl_search_text);
        circle_search_driver.stopRippleAnimation();
        stxt(R.id.btnCancel, str(R.string.back));
        force.mapZoomtoCoverAllMarkers(ctx, mMap);
        step = 2;
    }

    /**
     * Must run before confirm_trip, btn_locate_dest, btnSkip or the driver search use these views;
     * onCreate calls it right after initializeUI.
     */
    void ripple() {
        circle_dest = findViewById(R.id.circle_dest);
        circle_search_driver = findViewById(R.id.circle_search_driver);
    }

    void ripple_search_driver() {
        circle_search_driver.startRippleAnimation();

    }

    /**
     * Starts a radar sweep around the point with a distance of 330. The two radar colours are the
     * same yellow at alpha 00 and ff, so the sweep fades from transparent to opaque.
     */
    void mapRipple(LatLng center) {
        mapRadar = new MapRadar(mMap, center, ctx);
        mapRadar.withDistance(330);
        mapRadar.withClockwiseAnticlockwiseDuration(2);
        mapRadar.withOuterCircleStrokeColor(Color.parseColor("#fccd29"));
        mapRadar.withRadarColors(Color.parseColor("#00fccd29"),
                Color.parseColor("#fffccd29"));
        mapRadar.withOuterCircleTransparency(0.5f);
        mapRadar.withRadarTransparency(0.5f);
        mapRadar.startRadarAnimation();
    }

    /**
     * Sets the default locale from the resource configuration, so the picker follows the app
     * language, and blocks dates before today. Picking any date sets timed and runs confirm_trip,
     * so the request button later reads date_trip.
     */
    void showScheduleDialog() {
        Locale.setDefault(getResources().getConfiguration().locale);
        Calendar mcurrentDate = Calendar.getInstance();
        int mYear = mcurrentDate.get(Calendar.YEAR);
        int mMonth = mcurrentDate.get(Calendar.MONTH);
        int mDay = mcurrentDate.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog mDatePicker = new DatePickerDialog(ctx, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datepicker, int selectedYear, int selectedMonth, int selectedDay) {
                timed = true;
                confirm_trip();
            }
        }, mYear, mMonth, mDay);
        mDatePicker.getDatePicker().setMinDate(mcurrentDate.getTimeInMillis());
        mDatePicker.setTitle(str(R.string.choose_date));
        mDatePicker.show();

    }

    void showDialog() {
        SwitchDateTimeDialogFragment dateTimeFragment = SwitchDateTimeDialogFragment.newInstance(
                "Title example",
                "OK",
                "Cancel"
        );

        dateTimeFragment.startAtCalendarView();
        dateTimeFragment.set24HoursMode(true);
        try {
            dateTimeFragment.setSimpleDateMonthAndDayFormat(new SimpleDateFormat("dd MMMM", Locale.getDefault()));
        } catch (SwitchDateTimeDialogFragment.SimpleDateMonthAndDayFormatException e) {
            Log.e("", e.getMessage());
        }

        dateTimeFragment.setOnButtonClickListener(new SwitchDateTimeDialogFragment.OnButtonClickListener() {
            @Override
            public void onPositiveButtonClick(Date date) {
            }

            @Override
            public void onNegativeButtonClick(Date date) {
            }
        });

        // Show
        dateTimeFragment.show(getSupportFragmentManager(), "dialog_time");
    }

    /**
     * A centred dialog with 30 px side margins. Send posts the code with ind 3; chkResponse reacts
     * only when the reply contains "false", and the dialog stays open either way.
     */
    void showPromoDialog() {
        final DialogPlus pdialog = DialogPlus.newDialog(this)
                .setContentHolder(new ViewHolder(R.layout.dialog_promo_code))
                .setGravity(Gravity.CENTER)
                .setMargin(30, 0, 30, 0)
                .create();
        TextView txttitle = (TextView) pdialog.findViewById(R.id.txttitle);
        txttitle.setText(str(R.string.promoCode));
        force.loopViews((RelativeLayout) pdialog.findViewById(R.id.l1));
        pdialog.show();
        pdialog.findViewById(R.id.btnSend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ind = 3;
                EditText txtCode = (EditText) pdialog.findViewById(R.id.txtCode);
                postRequest(true, "promoCode", "code", txtCode.getText().toString());
            }
        });
    }

    /**
     * Uses the same screen point as onDrag, so both onMapReady and onWindowFocusChanged must have
     * run.
     */
    LatLng center_map() {
        return mMap.getProjection().fromScreenLocation(new Point(centerX, centerY));
    }

    /**
     * Dispatches each postRequest reply on ind. Branches that chain a request set ind again before
     * posting, so the next reply lands in the right branch. A JSONException anywhere is swallowed
     * and leaves the screen as it was at that point.
     */
    @Override
    protected void chkResponse(String serverResponse) {

        Log.e("result", serverResponse);
        try {
            // ind 0 starts the chain: car groups (12), then any unfinished order (13).
            if (ind == 0) {
                ind = 12;
                postRequest(true, "groups");
            } else if (ind == 12) {
                ListView listview = findViewById(R.id.list);
                ArrayList<cartypea> carTypes = new ArrayList<>();
                JSONArray ja = new JSONArray(serverResponse);
                // The first group fills the summary labels and trip.car_id on every pass, so the
                // list's first entry is the default choice. An empty array skips the loop but then
                // fails at element 0, so no adapter is set and no unfinished-order request
                // follows.
                for (int i = 0; i < ja.length(); i++) {
                    JSONObject jo = ja.getJSONObject(i);
                    stxt(R.id.imgCarType, ja.getJSONObject(0).getString("pic"));
                    stxt(R.id.lblCarName, ja.getJSONObject(0).getString("name"));
                    stxt(R.id.lblCarName2, ja.getJSONObject(0).getString("name"));
                    stxt(R.id.imgCarType2, ja.getJSONObject(0).getString("pic"));
                    trip.car_id = "" + ja.getJSONObject(0).getInt("id");
                    carTypes.add(new cartypea(
                            jo.getInt("id")
                            , jo.getString("name")
                            , jo.getString("pic")
                            , jo.getInt("riders_from")
                            , jo.getInt("riders_to")
                            , jo.getDouble("price_km")
                            , jo.getDouble("min_trip_cost")
                            , jo.getDouble("base_fare")));
                }
                // The first group's prices become the defaults that btn_locate_dest uses until the
                // rider picks another group.
                JSONObject fst = ja.getJSONObject(0);
                trip.car_id = "" + fst.getInt("id");
                trip.car_price_km = fst.getDouble("price_km");
                trip.car_price_min_cost = fst.getDouble("min_trip_cost");
                trip.car_price_base_fare = fst.getDouble("base_fare");

                listview.setAdapter(new cartypea.fill(ctx, R.layout.lbgcar_type, carTypes));
                listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int
                            position, long id) {
                        // Picking a group copies its prices into trip and reruns the driver lookup
                        // at the pin, since that lookup sends trip.car_id as group_id.
                        cartypea obj = (cartypea) parent.getItemAtPosition(position);
                        stxt(R.id.imgCarType, obj.img);
                        stxt(R.id.lblCarName, obj.name);
                        stxt(R.id.imgCarType2, obj.img);
                        stxt(R.id.lblCarName2, obj.name);
                        trip.car_id = "" + obj.id;
                        trip.car_price_km = obj.car_price_km;
                        trip.car_price_min_cost = obj.car_price_min_cost;
                        trip.car_price_base_fare = obj.car_price_base_fare;
                        showPin(center_map());
                        mLayout.setPanelState(PanelState.HIDDEN);
                    }
                });
                // A substring test on the whole groups reply: a "false" anywhere in it skips the
                // unfinished-order lookup.
                if (!serverResponse.contains("false")) {
                    ind = 13;
                    postRequest(true, "get_unfinished_orders", "id", "" + user.id);
                }
            } else if (ind == 13) {
                // Restores an unfinished order. Both flags are cleared so that the first setLocs
                // writes the pickup; src_aimed is then set so that the second writes the drop-off,
                // and dest_aimed is set last. The order of these assignments decides where each
                // point is stored.
                Log.e("unfinished order: ", serverResponse);
                JSONObject jobj = new JSONObject(serverResponse);
                int phase = jobj.getInt("phase");
                client.phase = phase;
                dest_aimed = src_aimed = false;

                user.lat = jobj.getDouble("slat");
                user.lng = jobj.getDouble("slng");
                user.place = jobj.getString("src");
                // The ETA shown is random: nextInt(3) + 1 gives 1, 2 or 3 minutes.
                Random rand = new Random();
                int eta = rand.nextInt(3) + 1;
                stxt(R.id.lblMin, eta + " " + str(R.string.min));
                etaValue.setText("" + eta);
                setLocs(new LatLng(user.lat, user.lng), false, user.place);

                force.addCustomMarkerFromDrawable(ctx, mMap, new LatLng(user.lat, user.lng),
                        R.layout.src_loc, txt(R.id.lblMin).split(" ")[0]);
                src_aimed = true;
                trip.dlat = jobj.getDouble("dlat");
                trip.dlng = jobj.getDouble("dlng");
                trip.dplace = jobj.getString("dest");
                setLocs(new LatLng(trip.dlat, trip.dlng), false, trip.dplace);

                force.addCustomMarkerFromDrawable(ctx, mMap, new LatLng(trip.dlat, trip.dlng),
                        R.layout.dest_loc, txt(R.id.lblMin).split(" ")[0]);
                dest_aimed = true;
                hideV(R.id.pin, R.id.btnSecdual, R.id.confirm);
                showV(R.id.vdest, R.id.vline, R.id.btnCancel);
                hideV(R.id.pinDest, R.id.btnMyLocation, R.id.vlocate_dest);
                step = 3;
                stxt(R.id.btnCancel, str(R.string.cancel_trip));
                removeV(R.id.confirm, R.id.btnSecdual, R.id.carType, R.id.btnMyLocation, R.id.btnMapType,
                        R.id.order0, R.id.btn_get_driver);
                // parse_driver_info then fetches the driver's details (ind 6) and starts polling
                // unless the phase is 4; phases 2 and 3 also hide Cancel.
                client.id = "" + jobj.getInt("driver_id");
                trip.order_id = "" + jobj.getInt("id");
                parse_driver_info();
                if (phase == 2 || phase == 3)
                    hideV(R.id.btnCancel);

            } else if (ind == 3) {
                if (serverResponse.contains("false"))
                    msg(str(R.string.code_incorrect));
            } else if (ind == 4) {
                // The text between the first and second ":" becomes the order id, so "true:57"
                // gives "57". A reply without "true" is shown to the rider as it is.
                if (serverResponse.contains("true")) {
                    trip.order_id = serverResponse.split(":")[1];
                    ind = 5;

                    postRequest(false, "search_drivers", "uid", ""
                            + user.id, "oid", trip.order_id, "group_id", trip.car_id, "lat", "" + user.lat, "lng", "" + user.lng);

                } else {
                    msg(serverResponse);
                }
            } else if (ind == 5) {
                // sendOrder hid Cancel; it comes back once the search answers.
                showV(R.id.btnCancel);
                if (serverResponse.contains("false")) {
                    msg(str(R.string.No_driver_available));
                    cancel_trip();
                } else {
                    JSONObject jobj = new JSONObject(serverResponse);
                    client.id = "" + jobj.getInt("id");
                }
            } else if (ind == 6) {
                // Driver details. This branch fills both driver panels, draws the driving route
                // from the driver to the pickup through DownloadTask and ParserTask, and wires the
                // call and chat buttons. A finished order (phase 4) goes straight to rating;
                // otherwise the driver panel slides up.
                JSONObject js = new JSONObject(serverResponse);
                stxt(R.id.lblcarType, js.getString("car_model"));
                stxt(R.id.lblcarNum, js.getString("car_num"));
                client.name = js.getString("name");
                client.pic = js.getString("pic");
                client.mobile = js.getString("mobile");
                client.lat = js.getDouble("lat");
                client.lng = js.getDouble("lng");
                stxt(R.id.uimg2, client.pic);
                stxt(R.id.lbluname2, client.name);
                stxt(R.id.uimg3, client.pic);
                stxt(R.id.lbluname3, client.name);

                stxt(R.id.lblrdate, force.getCurrentDate());
                hideV(R.id.circle_search_driver, R.id.lbl_search_text);
                circle_search_driver.stopRippleAnimation();
                force.mapZoomtoCoverAllMarkers(ctx, mMap);
                String url = getDirectionsUrl(new LatLng(client.lat, client.lng),
                        new LatLng(user.lat, user.lng));
                new DownloadTask().execute(url);
                step = 4;
                addEvent(R.id.btnCall, R.id.btnShare);
                if (client.phase == 4)
                    rate_driver();
                else
                    slidev(R.id.order1, 20);
            } else if (ind == 9) {
                // Once the rating is sent, the rating panel slides away and the pickup controls
                // return.
                msg(str(R.string.rate_sent));
                slideBack(R.id.order2);
                showV(R.id.pin, R.id.confirm, R.id.btnSecdual, R.id.carType, R.id.btnMyLocation, R.id.btnMapType);
            } else if (ind == 8) {
                // The screen is reset only when the server confirms the cancellation; a tracked
                // driver's polling stops with it.
                if (serverResponse.contains("true")) {
                    stop_driver_tracking();
                    resetAll();
                    showV(R.id.pin, R.id.confirm, R.id.btnSecdual, R.id.carType, R.id.btnMyLocation, R.id.btnMapType);
                }
            } else if (ind == 10) {
                // Replaces the nearby markers with one car pin per entry in the reply array,
                // labelled with its name.
                remove_driver_markers();
                JSONArray drivers = new JSONArray(serverResponse);
                for (int i = 0; i < drivers.length(); i++) {
                    JSONObject jobj = drivers.getJSONObject(i);
                    LatLng latLng = new LatLng(jobj.getDouble("lat"), jobj.getDouble("lng"));
                    force.addPin(ctx, latLng, mMap, jobj.getString("name"),
                            R.drawable.car, jobj.getString("name"), "", 10);
                }
            }

        } catch (JSONException j) {
        }
    }

    /**
     * Removes each nearby marker from the map and empties the lookup, so no stale id stops a new
     * marker from being added.
     */
    void remove_driver_markers() {
        for (Marker marker : nearest_drivers_markers.values()) {
            marker.remove();
        }
        nearest_drivers_markers.clear();
    }

    /**
     * Hides Cancel until the search reply (ind 5) arrives, then posts the order. Distance and
     * price are rounded to one decimal, and the payment label text is sent as "pay". A reply
     * containing "true" leads to the driver search in chkResponse.
     */
    void sendOrder() {
        hideV(R.id.btnCancel);
        ind = 4;
        postRequest(false, "set_order", "u_id", "" + user.id, "car_id", trip.car_id,
                "pay", txt(R.id.lblPaymentType), "odate", force.getCurrentDate(),
                "odistance", "" + force.round(trip.distance, 1), "oprice", "" + force.round(trip.price, 1),
                "created_at", force.getDate(), "src", user.place, "dest", trip.dplace, "slat",
                "" + user.lat, "slng", "" + user.lng, "dlat", "" + trip.dlat, "dlng", "" + trip.dlng);
    }

    /**
     * Takes the event name from the title as the text between its first and second "##", and
     * splits the message on "##"; for order_accepted, the fourth message segment (parts[3]) is the
     * driver id. A title of "Trip##order_accepted", for example, gives "order_accepted".
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String title = intent.getStringExtra("title");
            String message = intent.getStringExtra("message");
            String parts[] = message.split("##");
            String event = title.split("##")[1];
            switch (event) {
                case "order_accepted":
                    remove_driver_markers();
                    // The accepted driver replaces any nearby-driver markers, and phase 1 makes
                    // parse_driver_info start polling.
                    client.id = parts[3];
                    client.phase = 1;
                    parse_driver_info();
                    break;

                case "order_refused":
                    msg(str(R.string.cancel1));
                    cancel_trip();
                    break;

                case "cancel_accepted_order":
                    msg(str(R.string.cancel2));
                    cancel_trip();
                    // resetOrder1 slides the driver panel away and registers this receiver again.
                    resetOrder1();
                    // The driver may cancel before the first poll reply or before the route is
                    // drawn, so driver_marker and client.polyline may still be null.
                    stop_driver_tracking();
                    if (client.polyline != null) client.polyline.remove();
                    break;

                case "iam_arrived_source":
                    // Cancel is hidden once the driver reports arrival at the pickup.
                    hideV(R.id.btnCancel);
                    break;

                case "iam_arrived_dest":
                    break;

                case "order_finished":
                    rate_driver();
                    break;

                default:
                    break;
            }
            Log.d("receiver", "Got message: " + message);
        }
    };

    /**
     * Receives only intents with the "getOrder" action sent through LocalBroadcastManager within
     * this app.
     */
    void register_Receiver() {
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver,
                new IntentFilter("getOrder"));
    }

    void remove_Receiver() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
    }

    /**
     * Sets ind 6 before requesting the driver's userinfo. Unless the order is finished (phase 4),
     * it then schedules getDriverLocation after 1 s and every 3 s after that, moving to the UI
     * thread for each call. Each call adds another repeating task to _timer, and only
     * stop_driver_tracking and onDestroy cancel them.
     */
    void parse_driver_info() {
        ind = 6;
        postRequest(false, "userinfo", "id", client.id, "utype", "driver");
        if (client.phase != 4)
            _timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Log.e("timer", "timer");
                            getDriverLocation();
                        }
                    });
                }
            }, 1000, 3000);

    }

    /**
     * Resets the whole screen first, then slides the rating panel up.
     */
    void rate_driver() {
        resetAll();
        slidev(R.id.order2, 20);
        // Phase 4 never schedules polling in parse_driver_info, so the timer and marker are only
        // torn down for other phases.
        if (client.phase != 4)
            stop_driver_tracking();

    }

    void stop_driver_tracking() {
        _timer.cancel();
        // a cancelled Timer can't be scheduled again
        _timer = new Timer();
        // Clearing the reference makes the next poll create a new marker and re-centre the camera.
        if (driver_marker != null) driver_marker.remove();
        driver_marker = null;
    }

    @Override
    protected void onDestroy() {
        // Stops polling and unregisters the receiver before the activity is destroyed.
        _timer.cancel();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
        super.onDestroy();
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    /**
     * Animates the view's bottom margin from its current value to s + 15 px over 1000 ms;
     * slidev(R.id.order1, 20) ends at 35. The view must sit in a RelativeLayout, because its
     * layout params are cast to that type.
     */
    void slidev(int res, int s) {
        final View v = findViewById(res);
        final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) v.getLayoutParams();
        ValueAnimator anim = ValueAnimator.ofInt(params.bottomMargin, (s + 15));
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                params.bottomMargin = (Integer) animation.getAnimatedValue();
                v.requestLayout();
            }
        });
        anim.setDuration(1000);
        anim.start();
    }

    /**
     * Animates the bottom margin to minus the view's height, so a 400 px panel ends at −400, fully
     * below its parent's bottom edge.
     */
    void slideBack(int res) {
        final View v = findViewById(res);
        final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) v.getLayoutParams();
        ValueAnimator anim = ValueAnimator.ofInt(params.bottomMargin, v.getHeight() * -1);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                params.bottomMargin = (Integer) animation.getAnimatedValue();
                v.requestLayout();
            }
        });
        anim.setDuration(1000);
        anim.start();
    }

    /**
     * Animates the map's bottom margin, not that of res. An s of 0 targets 0, and any other s is
     * replaced by res's measured height, so slideMap(x, 1) with a 300 px view ends at 300.
     */
    void slideMap(int res, int s) {
        View v = findViewById(res);
        int height = s;
        if (s != 0)
            height = v.getHeight();
        v = findViewById(R.id.map);
        final View finalV = v;
        final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) v.getLayoutParams();
        ValueAnimator anim = ValueAnimator.ofInt(params.bottomMargin, height);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                params.bottomMargin = (Integer) animation.getAnimatedValue();
                finalV.requestLayout();
            }
        });
        anim.setDuration(1000);
        anim.start();
    }

    /**
     * Unregisters before registering, so exactly one registration remains.
     */
    void resetOrder1() {
        slideBack(R.id.order1);
        remove_Receiver();
        register_Receiver();
    }

    /**
     * Copies the current driver position into old_lat and old_lng before asking for a new one, so
     * the car animates from the last known point to the reply's point. A parse failure leaves the
     * position unchanged, and the animation then starts and ends at the same spot. While
     * driver_marker is null, a reply creates the marker and zooms to 17 instead.
     */
    public void getDriverLocation() {
        client.old_lat = client.lat;
        client.old_lng = client.lng;

        SimpleMultiPartRequest smr = new SimpleMultiPartRequest(Request.Method.POST,
                user.baseUrl + "serv.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("driver", response);
                try {
                    JSONObject jobj = new JSONObject(response);
                    client.lat = jobj.getDouble("lat");
                    client.lng = jobj.getDouble("lng");
                    // The "alt" field is stored as the bearing, the same field that
                    // track_nearest_drivers passes to add_driver_marker as the rotation.
                    client.bearing = jobj.getDouble("alt");
                } catch (JSONException j) {
                }

                if (driver_marker == null) {
                    driver_marker = mMap.addMarker(new MarkerOptions()
                            .position(new LatLng(client.lat, client.lng))
                            .title("driver")
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.car))
                            .draggable(false)
                            .visible(true)
                            .flat(true));
                    mMap.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder().target(
                                    new LatLng(client.lat, client.lng))      // Sets the new camera position
                                    .zoom(17) // Sets the zoom
                                    .build()));
                } else {
                    CarMoveAnim.startcarAnimation(driver_marker, mMap, new LatLng(client.old_lat, client.old_lng),
                            new LatLng(client.lat, client.lng), 1, null);
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        smr.addStringParam("method", "userinfo");
        smr.addStringParam("type", "user");
        smr.addStringParam("utype", "driver");
        smr.addStringParam("id", "" + client.id);
        smr.setFixedStreamingMode(true);
        MyApplication.getInstance().addToRequestQueue(smr);
    }

    /**
     * Returns the screen to pickup selection. cancel_trip and resetOrder1 first undo the order
     * panels; then both flags are cleared, all markers and map overlays are removed, the camera
     * returns to the pickup at zoom 15, step goes to 1, and getMyLocation takes a fresh fix, if
     * one is available, as the new pickup. It does not cancel the polling timer;
     * stop_driver_tracking does that.
     */
    void resetAll() {

        cancel_trip();
        resetOrder1();
        hideV(R.id.order0, R.id.btn_get_driver);
        dest_aimed = false;
        temp.markers.clear();
        removeV(R.id.vdest, R.id.pinDest, R.id.vline, R.id.vlocate_dest, R.id.btnCancel);
        src_aimed = false;
        remove_driver_markers();
        mMap.clear();

        force.Mapzoom(mMap, user.lat, user.lng, 15);
        step = 1;
        stxt(R.id.ratingBar3, "0");
        getMyLocation();


    }

    /**
     * Builds a driving Directions request under user.mapsUrl + "directions/json?". The ind 6
     * branch passes the driver as origin and the pickup as destination, giving for example
     * "origin=24.7,46.6&destination=24.8,46.7&sensor=false&mode=driving&key=" followed by the key.
     */
    private String getDirectionsUrl(LatLng origin, LatLng dest) {
        String str_origin = "origin=" + origin.latitude + "," + origin.longitude;
        String str_dest = "destination=" + dest.latitude + "," + dest.longitude;
        String key = "key=" + user.api_key;
        String parameters = str_origin + "&" + str_dest + "&sensor=false&" + "mode=driving&" + key;
        return user.mapsUrl + "directions/json?" + parameters;
    }

    /**
     * Reads the whole response body on the background thread, joining lines without separators.
     * Exceptions while opening or reading are logged, and the task then ends up with an empty
     * string, which ParserTask cannot parse, so no route is drawn.
     */
    private String downloadUrl(String strUrl) throws IOException {
        String data = "";
        InputStream iStream = null;
        HttpURLConnection urlConnection = null;
        try {
            URL url = new URL(strUrl);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.connect();
            iStream = urlConnection.getInputStream();
            BufferedReader br = new BufferedReader(new InputStreamReader(iStream));
            StringBuffer sb = new StringBuffer();
            String line = "";
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
            data = sb.toString();
            br.close();
        } catch (Exception e) {
            Log.d("Exception", e.toString());
        } finally {
            if (iStream != null) iStream.close();
            urlConnection.disconnect();
        }

        return data;
    }

    /**
     * Downloads off the main thread and, back on it, hands the text to ParserTask, so routing runs
     * as two chained tasks.
     */
    private class DownloadTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... url) {
            String data = "";
            try {
                data = downloadUrl(url[0]);
            } catch (Exception e) {
                Log.d("Background Task", e.toString());
            }
            return data;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            new ParserTask().execute(result);
        }
    }

    /**
     * Parses the directions JSON off the main thread with DirectionsJSONParser into routes, each a
     * list of points stored as "lat" and "lng" strings; a parse error gives null, and nothing is
     * drawn.
     */
    private class ParserTask extends
            AsyncTask<String, Integer, List<List<HashMap<String, String>>>> {
        @Override
        protected List<List<HashMap<String, String>>> doInBackground(String... jsonData) {

            JSONObject jObject;
            List<List<HashMap<String, String>>> routes = null;

            try {
                jObject = new JSONObject(jsonData[0]);
                DirectionsJSONParser parser = new DirectionsJSONParser();
                routes = parser.parse(jObject);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return routes;
        }

        @Override
        protected void onPostExecute(List<List<HashMap<String, String>>> result) {
            ArrayList<LatLng> points = null;
            PolylineOptions lineOptions = null;
            MarkerOptions markerOptions = new MarkerOptions();
            Log.d("res", String.valueOf(result));
            // Each route becomes a geodesic 8 px polyline, and none is drawn for a finished order
            // (phase 4). client.polyline keeps only the last route added, which is the one
            // cancel_accepted_order removes.
            if (result != null) {
                if (result.size() > 0) {

                    for (int i = 0; i < result.size(); i++) {
                        points = new ArrayList<LatLng>();
                        lineOptions = new PolylineOptions();
                        List<HashMap<String, String>> path = result.get(i);
                        for (int j = 0; j < path.size(); j++) {
                            HashMap<String, String> point = path.get(j);
                            double lat = Double.parseDouble(point.get("lat"));
                            double lng = Double.parseDouble(point.get("lng"));
                            LatLng position = new LatLng(lat, lng);
                            points.add(position);
                        }
                        lineOptions.addAll(points);
                        lineOptions.width(8);
                        lineOptions.color(Color.parseColor("#dfb92a"));
                        lineOptions.geodesic(true);
                        if (client.phase != 4) {
                            client.polyline = mMap.addPolyline(lineOptions);
                            client.polyline.setTag("A");
                        }
                    }
                } else {
                    Log.d("nores", "nores");
                }
            }
            if (lineOptions == null) {
                Log.d("onPostExecute", "without Polylines drawn");
            }
        }
    }

    /**
     * Adds five items, all handled by onClick. The titles and icon arrays are matched by index and
     * the loop runs over titles.length, so the arrays and the items must keep the same length.
     * Items go on the right for Arabic and on the left otherwise, the side from which btnMnu opens
     * the menu.
     */
    void buildMenu() {
        resideMenu = new ResideMenu(this);
        String[] titles;
        int[] icon;
        resideMenu.setBackground(R.drawable.bg);
        resideMenu.attachToActivity(this);
        resideMenu.setScaleValue(0.6f);
        resideMenu.setSwipeDirectionDisable(ResideMenu.DIRECTION_LEFT);
        resideMenu.setSwipeDirectionDisable(ResideMenu.DIRECTION_RIGHT);
        resideMenu.setUse3D(false);
        titles = new String[]{str(R.string.Trips), str(R.string.nots), str(R.string.settings),
                str(R.string.help), str(R.string.be_captian)};
        icon = new int[]{R.drawable.notification, R.drawable.icon_41,
                R.drawable.icon_43, R.drawable.icon_16, R.drawable.share};
        itemOrders = new ResideMenuItem(this, icon[0], titles[0]);
        itemNots = new ResideMenuItem(this, icon[1], titles[1]);
        itemSettings = new ResideMenuItem(this, icon[2], titles[2]);
        itemHelp = new ResideMenuItem(this, icon[3], titles[3]);
        itemShare = new ResideMenuItem(this, icon[4], titles[4]);
        ResideMenuItem[] items = new ResideMenuItem[]{itemOrders, itemNots, itemSettings, itemHelp, itemShare };
        for (int i = 0; i < titles.length; i++) {
            items[i].setOnClickListener(this);
            if (lang.lang.equals("ar"))
                resideMenu.addMenuItem(items[i], ResideMenu.DIRECTION_RIGHT);
            else
                resideMenu.addMenuItem(items[i], ResideMenu.DIRECTION_LEFT);
        }
        chkLang();
    }

    void goGetPlace() {
        // Cleared so that onResume does not repeat an earlier place lookup after the places screen
        // closes, unless that screen sets it again.
        place_is_presented = false;
        govc(places.class);
    }

    /**
     * Initial great-circle bearing from the first point to the second, in degrees from 0 to 360.
     * From (0,0) to (0,1), y is positive and x is 0, giving 90 (east); to (1,0), y is 0 and x is
     * positive, giving 0 (north). Adding 360 before % 360 turns negative atan2 results into
     * positive bearings.
     */
    private double bearingBetweenLocations(LatLng latLng1, LatLng latLng2) {

        double PI = 3.14159;
        double lat1 = latLng1.latitude * PI / 180;
        double long1 = latLng1.longitude * PI / 180;
        double lat2 = latLng2.latitude * PI / 180;
        double long2 = latLng2.longitude * PI / 180;

        double dLon = (long2 - long1);

        double y = Math.sin(dLon) * Math.cos(lat2);
        double x = Math.cos(lat1) * Math.sin(lat2) - Math.sin(lat1)
                * Math.cos(lat2) * Math.cos(dLon);

        double brng = Math.atan2(y, x);

        brng = Math.toDegrees(brng);
        brng = (brng + 360) % 360;

        return brng;
    }

    /**
     * Guards rotateMarker: a call made while a rotation is running is ignored instead of
     * overlapping it.
     */
    boolean isMarkerRotating = false;

    /**
     * Rotates linearly from the marker's current angle to toRotation over 2000 ms; at 1000 ms,
     * with a start of 0 and a target of 90, t is 0.5 and the angle is 45.
     */
    private void rotateMarker(final Marker marker, final float toRotation) {
        if (!isMarkerRotating) {
            final Handler handler = new Handler();
            final long start = SystemClock.uptimeMillis();
            final float startRotation = marker.getRotation();
            final long duration = 2000;
            final Interpolator interpolator = new LinearInterpolator();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    isMarkerRotating = true;

                    long elapsed = SystemClock.uptimeMillis() - start;
                    float t = interpolator.getInterpolation((float) elapsed / duration);
                    float rot = t * toRotation + (1 - t) * startRotation;
                    // An angle below −180 is halved, so −200 becomes −100; other angles pass
                    // through unchanged.
                    float finalRot = -rot > 180 ? rot / 2 : rot;
                    marker.setRotation(finalRot);

                    if (t < 1.0) {
                        // Post again 16ms later.
                        handler.postDelayed(this, 16);
                    } else {
                        isMarkerRotating = false;
                    }
                }
            });
        }
    }

    /**
     * Request code 33 is read as a Places Autocomplete result. On RESULT_OK the place is stored
     * through setLocs with its address, so no reverse geocode runs, and the camera animates there
     * at zoom 16. RESULT_ERROR only logs the status, and a cancellation does nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 33) {

            if (resultCode == RESULT_OK) {
                Place place = Autocomplete.getPlaceFromIntent(data);
                setLocs(place.getLatLng(), false, place.getAddress().toString());
                CameraUpdate yourLocation = CameraUpdateFactory.newLatLngZoom(place.getLatLng(), 16);
                mMap.animateCamera(yourLocation);
                Log.i("Place", "Place:" + place.toString());
            } else if (resultCode == AutocompleteActivity.RESULT_ERROR) {
                Status status = Autocomplete.getStatusFromIntent(data);
                Log.i("", status.getStatusMessage());

            }
        }
    }


}
