package de.evneza.mymoeckel.model;

import android.text.TextUtils;

import com.google.gson.a.a_2;
import com.google.gson.a.c;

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

    /**
     * Name, then the address on the following lines. With no address, the name is still followed
     * by a trailing separator.
     */
    public String formatNameAndAddress(String lineSeparator)
    {
        String result = "";
        if (!TextUtils.isEmpty(name))
            result += name + lineSeparator;
        return address != null ? result + address.format(lineSeparator) : result;
    }

    //region JSON fields
    @a_2 @c(a = "name")    private String  name;
    @a_2 @c(a = "phone")   private String  phone;
    @a_2 @c(a = "fax")     private String  fax;
    @a_2 @c(a = "email")   private String  email;
    @a_2 @c(a = "address") private Address address;
    //endregion
}
