/*
 * Postal address read from JSON, with two text layouts. format gives the street, then postcode and
 * city on the next line, and skips empty parts; for example, street S, postcode P, city C and
 * separator "\n" give "S\nP C". A postcode without a city is left out. formatLines gives the city
 * first and then the street, joined by a newline.
 */
package de.evneza.mymoeckel.model;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Address
{
    public String format(String lineSeparator)
    {
        String result = "";
        if (!TextUtils.isEmpty(street))
            result += street;
        if (!TextUtils.isEmpty(city))
            if (!TextUtils.isEmpty(postcode))
                result += TextUtils.isEmpty(result) ? postcode + " " + city : lineSeparator + postcode + " " + city;
            else
                result += TextUtils.isEmpty(result) ? city : lineSeparator + city;
        return result;
    }

    public String formatLines()
    {
        String result = "";
        if (!TextUtils.isEmpty(city))
            result += city;
        if (!TextUtils.isEmpty(street))
            result += TextUtils.isEmpty(result) ? street : "\n" + street;
        return result;
    }

    //region JSON fields
    @Expose @SerializedName("street")    private String street;
    @Expose @SerializedName("postcode")  private String postcode;
    @Expose @SerializedName("city")      private String city;
    //endregion
}
