/*
 * Hearing test result from JSON that holds one test per ear; getSide returns the left test for
 * LEFT and the right test for any other value, including null.
 */
package de.evneza.mymoeckel.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Audiogram
{
    public AudiogramTest getSide(Side side)
    {
        return side == Side.LEFT ? left : right;
    }

    //region JSON fields
    @Expose @SerializedName("left")
    private AudiogramTest left;
    @Expose @SerializedName("right")
    private AudiogramTest right;
    //endregion
}
