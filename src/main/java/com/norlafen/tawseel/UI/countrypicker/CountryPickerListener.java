/*
 * Callback that receives the country a user picks in CountryPicker.
 */
package com.norlafen.tawseel.UI.countrypicker;

public interface CountryPickerListener {
    void onSelectCountry(String name, String code, String dialCode, int flagDrawableResID);
}
