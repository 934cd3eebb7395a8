/*
 * Contact person read from JSON. formatName joins the name parts with single spaces in the order
 * salutation, academic title, first name, name affix and surname; the three flags turn the
 * optional parts on, and empty parts are skipped. For example, salutation A, title T, first name F
 * and surname S, with only the salutation flag set, give "A F S". With no surname the result ends
 * in a space.
 */
package de.evneza.mymoeckel.model;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Person
{
    public String getPhone()
    {
        return phone;
    }

    public String getEmail()
    {
        return email;
    }

    public String formatName(boolean bSalutation, boolean bAcademicTitle, boolean bNameAffix)
    {
        String result = "";
        if (bSalutation && !TextUtils.isEmpty(salutation))
            result += salutation + " ";
        if (bAcademicTitle && !TextUtils.isEmpty(academicTitle))
            result += academicTitle + " ";
        if (!TextUtils.isEmpty(name))
            result += name + " ";
        if (bNameAffix && !TextUtils.isEmpty(nameAffix))
            result += nameAffix + " ";
        if (!TextUtils.isEmpty(surname))
            result += surname;
        return result;
    }

    //region JSON fields
    @Expose @SerializedName("salutation")    private String salutation;
    @Expose @SerializedName("academic_title")private String academicTitle;
    @Expose @SerializedName("name")          private String name;
    @Expose @SerializedName("surname")       private String surname;
    @Expose @SerializedName("name_affix")    private String nameAffix;
    @Expose @SerializedName("phone")         private String phone;
    @Expose @SerializedName("email")         private String email;
    //endregion
}
