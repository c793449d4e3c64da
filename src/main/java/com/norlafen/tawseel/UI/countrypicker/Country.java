/*
 * Plain holder for one country row read from the countries resource.
 */
package com.norlafen.tawseel.UI.countrypicker;

public class Country {
    public String name, code, dialCode;
    public int flag;
}
