package de.evneza.mymoeckel.model;

import android.text.TextUtils;

import com.google.gson.a.a_2;
import com.google.gson.a.c;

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

    /**
     * Joins the present parts with spaces. For example, "Dr. Max Muster" with salutation and affix
     * off. Null or empty parts are skipped, and the result may end with a space when the surname
     * is missing.
     */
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
    @a_2 @c(a = "salutation")    private String salutation;
    @a_2 @c(a = "academic_title")private String academicTitle;
    @a_2 @c(a = "name")          private String name;
    @a_2 @c(a = "surname")       private String surname;
    @a_2 @c(a = "name_affix")    private String nameAffix;
    @a_2 @c(a = "phone")         private String phone;
    @a_2 @c(a = "email")         private String email;
    //endregion
}
