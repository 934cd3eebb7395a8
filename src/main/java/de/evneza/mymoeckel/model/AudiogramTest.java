/*
 * One ear's test from JSON: its creation time and, under the "audiogram" key, its points;
 * getPoints returns the stored list itself.
 */
package de.evneza.mymoeckel.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.List;

public class AudiogramTest
{
    public List<AudiogramPoint> getPoints()
    {
        return points;
    }

    public Date getCreated()
    {
        return created;
    }

    //region JSON fields
    @Expose @SerializedName("created")
    private Date created;
    @Expose @SerializedName("audiogram")
    private List<AudiogramPoint> points;
    //endregion
}
