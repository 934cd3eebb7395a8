package de.evneza.mymoeckel.model;

import com.google.gson.a.a_2;
import com.google.gson.a.c;

public class Audiogram
{
    public AudiogramTest getSide(Side side)
    {
        // Any side other than LEFT, including null, yields the right ear.
        return side == Side.LEFT ? left : right;
    }

    //region JSON fields
    @a_2 @c(a = "left")
    private AudiogramTest left;
    @a_2 @c(a = "right")
    private AudiogramTest right;
    //endregion
}
