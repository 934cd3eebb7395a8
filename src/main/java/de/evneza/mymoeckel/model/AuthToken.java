/*
 * Carries a login token with its expiry, refresh token and token type, all parsed from JSON. After
 * Gson deserialization, initDefaults supplies a missing expiry and type. The type and the token
 * are then joined into the value for an Authorization header.
 */
package de.evneza.mymoeckel.model;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class AuthToken implements InitializingTypeAdapterFactory.Initializable {
	@SerializedName("token")
	@Expose
	private String token;

	@SerializedName("token_expiration")
	@Expose
	private Date tokenExpiration;

	@SerializedName("refresh_token")
	@Expose
	private String refreshToken;

	@SerializedName("token_type")
	@Expose
	private String tokenType;

	private String getToken() {
		return token;
	}

	public Date getTokenExpiration() {
		return tokenExpiration;
	}

	public String getRefreshToken() {
		return refreshToken;
	}

	private String getTokenType() {
		return tokenType;
	}

	boolean hasToken() {
		return !TextUtils.isEmpty(token);
	}

	boolean hasRefreshToken() {
		return !TextUtils.isEmpty(refreshToken);
	}

	/**
	 * Type and token are joined by one space, so type JWT and token abc give "JWT abc".
	 */
	public String getAuthorizationHeader() {
		return getTokenType() + " " + getToken();
	}

	@Override
	public void initDefaults() {
		if (tokenExpiration == null) {
			//Set the token expiration to 14 days if none was supplied
			tokenExpiration = new Date(System.currentTimeMillis() + (1000 * 60 * 60 * 24 * 14));
		}
		if (TextUtils.isEmpty(tokenType)) {
			tokenType = "JWT";
		}
	}
}
