package de.evneza.mymoeckel.model;

import com.google.gson.a.a_2;
import com.google.gson.a.c;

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
    @a_2 @c(a = "hv")        private int   hearingValue;
    /**
     * Boxed, so a missing value stays null rather than 0.
     */
    @a_2 @c(a = "value")     private Float level;
    //endregion
}
