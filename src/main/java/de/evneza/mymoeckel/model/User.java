/*
 * Account record kept as JSON, holding a server id, names, a customer number, the login mail and
 * password, an auth token with its expiry, the push token state and an enabled flag. Identity
 * rests on the id alone, because equals and hashCode ignore all other fields. Instances come
 * either from the Builder or from Gson through the no-argument constructor, and the field
 * initializers give both paths the same defaults. Token checks are passed on to AuthToken. After
 * creation, only the mail, the password, the push token fields and, from within the package, the
 * enabled flag can change.
 */
package de.evneza.mymoeckel.model;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * All data for a single user.
 *
 * Credentials, contact data etc.
 */
public class User
{
    /**
     * Id of a user without a server id; builders and parsed JSON without an "id" start at this
     * value, and StartupActivity treats a current id equal to it as logged out.
     */
    public static final Long NO_ID = -1L;

    public long getId()
    {
        // Unboxes the Long field, so it needs a non-null id.
        return id;
    }

    public String getName()
    {
        return name;
    }

    public String getSurname()
    {
        return surname;
    }

    public String getCustomerNumber()
    {
        return customerNumber;
    }

    public String getMail()
    {
        return mail;
    }

    public void setMail(String mail)
    {
        this.mail = mail;
    }

    public String getPassword()
    {
        return password;
    }

    public void setPassword(String password)
    {
        this.password = password;
    }

    /**
     * Get the current API authentication token.
     *
     * @return The current token or null, if no token has been received.
     */
    public AuthToken getToken()
    {
        return token;
    }

    public long getExpiresAt()
    {
        return expiresAt;
    }

    /**
     * Get the device token for FCM push notifications.
     *
     * @return FCM device token.
     */
    public String getFcmToken()
    {
        return fcmToken;
    }

    public void setFcmToken(String token)
    {
        fcmToken = token;
    }

    /**
     * Check if the FCM token has been sent to the backend.
     *
     * @return True, if it has been sent, false otherwise.
     */
    public Boolean isFcmTokenSent()
    {
        // A null flag counts as not sent.
        return fcmTokenSent != null && fcmTokenSent;
    }

    public void setFcmTokenSent(Boolean state)
    {
        fcmTokenSent = state;
    }

    public Boolean isEnabled()
    {
        return enabled;
    }

    /**
     * Package-private, so only code in this package can change the flag.
     */
    void setEnabled(Boolean enabled)
    {
        this.enabled = enabled;
    }

    public boolean isTokenValid()
    {
        // Checks only that a token object exists and that AuthToken reports a token; expiresAt is
        // not looked at.
        return token != null && token.hasToken();
    }

    public boolean isTokenRefreshable()
    {
        return token != null && token.hasRefreshToken();
    }

    public boolean hasFcmToken()
    {
        return ! TextUtils.isEmpty(fcmToken);
    }

    public boolean isProfileComplete()
    {
        // Needs a customer number or a mail, plus a password and a token object; for example, a
        // mail and a password without a token give false.
        return (!TextUtils.isEmpty(customerNumber) || !TextUtils.isEmpty(mail))
            && !TextUtils.isEmpty(password)
            && token != null;
    }

    public String getFullName()
    {
        // With only a first name F, the result is "F " with a trailing space.
        String result = "";
        if (! TextUtils.isEmpty(name))
            result += name + " ";
        if (! TextUtils.isEmpty(surname))
            result += surname;
        return result;
    }

    @Override
    public int hashCode()
    {
        // Uses the same id that equals compares, so users that are equal by id share a hash code.
        return id.hashCode();
    }

    @Override
    public boolean equals(Object o)
    {
        boolean result = false;
        // A null argument gives false and the same instance gives true; any other User is equal
        // when its id matches, even if its names or credentials differ.
        if (o != null)
            if (o == this)
                result = true;
            else
            if (o instanceof User)
                result = ((User) o).getId() == getId();
        return result;
    }

    /**
     * Builds users in code; unset values default to NO_ID, null texts and token, an expiry of 0
     * and disabled. It has no push token setters, so built users start with no FCM token and the
     * sent flag false.
     */
    public static final class Builder
    {
        private long    id             = User.NO_ID;
        private String  name           = null;
        private String  surname        = null;
        private String  customerNumber = null;
        private String  mail           = null;
        private String  password       = null;
        private AuthToken token        = null;
        private Long    expiresAt      = 0L;
        private Boolean enabled        = false;

        public Builder setId(long id)
        {
            this.id = id;
            return this;
        }

        public Builder setName(String name)
        {
            this.name = name;
            return this;
        }

        public Builder setSurname(String surname)
        {
            this.surname = surname;
            return this;
        }

        public Builder setCustomerNumber(String customerNumber)
        {
            this.customerNumber = customerNumber;
            return this;
        }

        public Builder setMail(String mail)
        {
            this.mail = mail;
            return this;
        }

        public Builder setPassword(String password)
        {
            this.password = password;
            return this;
        }

        public Builder setToken(AuthToken token)
        {
            this.token = token;
            return this;
        }

        /**
         * Expiry given in milliseconds since the epoch.
         */
        public Builder setExpiresAt(long expiresAt)
        {
            this.expiresAt = expiresAt;
            return this;
        }

        public Builder setEnabled(boolean state)
        {
            this.enabled = state;
            return this;
        }

        public User build()
        {
            // The primitive id, the expiry and the enabled flag are boxed on the way into the
            // private constructor.
            return new User(
                id, name, surname,
                customerNumber, mail, password,
                token, expiresAt,
                enabled
            );
        }
    }

    /**
     * Lets Gson run the field initializers, so that a field missing from stored JSON keeps its default.
     */
    private User()
    {
    }

    /**
     * Field initializers run before this body, so the FCM fields keep their defaults while every
     * other field is overwritten.
     */
    private User(
        Long id, String name, String surname,
        String customerNumber,  String mail, String password,
        AuthToken token, Long expiresAt, Boolean enabled
    )
    {
        this.id             = id;
        this.name           = name;
        this.surname        = surname;
        this.customerNumber = customerNumber;
        this.mail           = mail;
        this.password       = password;
        this.token          = token;
        this.expiresAt      = expiresAt;
        this.enabled        = enabled;
    }

    //region JSON fields
    @Expose @SerializedName("id")                private Long      id             = NO_ID;
    @Expose @SerializedName("name")              private String    name           = null;
    @Expose @SerializedName("surname")           private String    surname        = null;
    @Expose @SerializedName("customer_number")   private String    customerNumber = null;
    @Expose @SerializedName("mail")              private String    mail           = null;
    @Expose @SerializedName("password")          private String    password       = null;
    @Expose @SerializedName("token")             private AuthToken token          = null;
    @Expose @SerializedName("expires_at")        private Long      expiresAt      = 0L;
    @Expose @SerializedName("fcm_token")         private String    fcmToken;
    @Expose @SerializedName("fcm_token_sent")    private Boolean   fcmTokenSent   = false;
    @Expose @SerializedName("enabled")           private Boolean   enabled        = false;
    //endregion
}
