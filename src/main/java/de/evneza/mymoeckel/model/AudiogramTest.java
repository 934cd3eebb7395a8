package de.evneza.mymoeckel.model;

import com.google.gson.a.a_2;
import com.google.gson.a.c;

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
    @a_2 @c(a = "created")
    private Date created;
    /**
     * Stored under the JSON key "audiogram".
     */
    @a_2 @c(a = "audiogram")
    private List<AudiogramPoint> points;
    //endregion
}
