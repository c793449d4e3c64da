// Stand-in for the Places SDK AutocompleteActivity: only its error result code.
package com.google.android.libraries.places.widget;

public class AutocompleteActivity {
    public static final int RESULT_ERROR = 2;
}
