/*
 * Appointment read from JSON, with a uid, a reason and begin and end times exposed through
 * getters. As a menu item it reports view type 7, so an ItemAdapter uses the holder factory
 * registered for 7 to display it.
 */
package de.evneza.mymoeckel.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import de.evneza.mymoeckel.menu.MenuItem;

import java.util.Date;

public class Appointment implements MenuItem
{
    public String getUid()
    {
        return uid;
    }

    public Date getBegin()
    {
        return begin;
    }

    public Date getEnd()
    {
        return end;
    }

    public String getReason()
    {
        return reason;
    }

    @Override
    public int getType()
    {
        // View type of appointment items.
        return 7;
    }

    //region JSON fields
    @Expose    @SerializedName("uid")    private String uid;
    @Expose    @SerializedName("reason") private String reason;
    @Expose    @SerializedName("begin")  private Date begin;
    @Expose    @SerializedName("end")    private Date end;
    //endregion
}
