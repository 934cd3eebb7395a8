/*
 * Single audiogram point from JSON, with a hearing value under "hv" and a level under "value"; the
 * level is a boxed Float, so it is null when absent.
 */
package de.evneza.mymoeckel.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AudiogramPoint
{
    public int getHearingValue()
    {
        return hearingValue;
    }

    public Float getLevel()
    {
        return level;
    }

    //region JSON fields
    @Expose @SerializedName("hv")        private int   hearingValue;
    @Expose @SerializedName("value")     private Float level;
    //endregion
}
