/*
 * A dialog that lists countries and reports the tapped one. getAllCountries reads the raw JSON
 * into Country objects and is also used on its own by act.chkFlag. onCreateView builds the list
 * and maps taps back to the same list. The caller must create the picker through newInstance,
 * which sets the title argument that onCreateView reads, and must call setListener before the user
 * taps a row.
 */
package com.norlafen.tawseel.UI.countrypicker;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.norlafen.tawseel.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Dialog listing the countries of res/raw/countries.json; a tap hands the country to the listener.
 */
public class CountryPicker extends DialogFragment {

    /**
     * Receives the tapped country; it is called without a null check, so it must be set before any
     * tap.
     */
    CountryPickerListener listener;

    public static CountryPicker newInstance(String title, Context ctx) {
        CountryPicker picker = new CountryPicker();
        Bundle args = new Bundle();
        args.putString("title", title);
        picker.setArguments(args);
        return picker;
    }

    public void setListener(CountryPickerListener listener) {
        this.listener = listener;
    }

    // every country shows the one placeholder flag
    public static List<Country> getAllCountries(Context ctx) {
        List<Country> list = new ArrayList<>();
        // The "\A" delimiter makes the whole resource one token, so next() returns the full file
        // in one string; an empty file makes next() throw NoSuchElementException.
        Scanner sc = new Scanner(ctx.getResources().openRawResource(R.raw.countries), "UTF-8").useDelimiter("\\A");
        String json = sc.next();
        sc.close();
        // A JSON error stops the loop and is only printed, so the caller gets the countries parsed
        // before the bad entry, or an empty list.
        try {
            JSONArray ja = new JSONArray(json);
            for (int i = 0; i < ja.length(); i++) {
                JSONObject o = ja.getJSONObject(i);
                Country c = new Country();
                c.name = o.getString("name");
                c.code = o.getString("code");
                c.dialCode = o.getString("dial_code");
                c.flag = R.drawable.flag;
                list.add(c);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.country_picker, container, false);
        ((TextView) v.findViewById(R.id.picker_title)).setText(getArguments().getString("title"));
        final List<Country> countries = getAllCountries(getContext());
        ListView lv = v.findViewById(R.id.country_list);
        lv.setAdapter(new ArrayAdapter<Country>(getContext(), R.layout.country_picker_row, countries) {
            @Override
            public View getView(int position, View row, ViewGroup parent) {
                // Rows are reused when the list scrolls, so only a missing row is inflated and
                // each field is then set again for the new position.
                if (row == null)
                    row = LayoutInflater.from(getContext()).inflate(R.layout.country_picker_row, parent, false);
                Country c = getItem(position);
                ((ImageView) row.findViewById(R.id.row_flag)).setImageResource(c.flag);
                ((TextView) row.findViewById(R.id.row_title)).setText(c.name + " (" + c.dialCode + ")");
                return row;
            }
        });
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the same list that backs the adapter, so the tapped row and
                // the reported country match.
                Country c = countries.get(position);
                listener.onSelectCountry(c.name, c.code, c.dialCode, c.flag);
            }
        });
        return v;
    }
}
