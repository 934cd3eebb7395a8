/*
 * Branch contact data read from JSON. formatNameAndAddress puts the name and the separator before
 * the address as Address.format lays it out; for example, name N, street S, city C and separator
 * ", " give "N, S, C". With no address the result is just the name and the separator, and with no
 * name it is the address alone.
 */
package de.evneza.mymoeckel.model;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Branch
{
    public String getName()
    {
        return name;
    }

    public String getPhone()
    {
        return phone;
    }

    public String getFax()
    {
        return fax;
    }

    public String getEmail()
    {
        return email;
    }

    public Address getAddress()
    {
        return address;
    }

    public String formatNameAndAddress(String lineSeparator)
    {
        String result = "";
        if (!TextUtils.isEmpty(name))
            result += name + lineSeparator;
        return address != null ? result + address.format(lineSeparator) : result;
    }

    //region JSON fields
    @Expose @SerializedName("name")    private String  name;
    @Expose @SerializedName("phone")   private String  phone;
    @Expose @SerializedName("fax")     private String  fax;
    @Expose @SerializedName("email")   private String  email;
    @Expose @SerializedName("address") private Address address;
    //endregion
}
