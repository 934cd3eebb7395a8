package de.evneza.mymoeckel.model;

import com.google.gson.a.a_2;
import com.google.gson.a.c;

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

    /**
     * Appointments render with view type 7; this must match the factory registered for that type.
     */
    @Override
    public int getType()
    {
        // View type of appointment items.
        return 7;
    }

    //region JSON fields
    @a_2    @c(a = "uid")    private String uid;
    @a_2    @c(a = "reason") private String reason;
    @a_2    @c(a = "begin")  private Date begin;
    @a_2    @c(a = "end")    private Date end;
    //endregion
}
