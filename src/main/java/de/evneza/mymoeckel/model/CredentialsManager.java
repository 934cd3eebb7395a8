/*
 * Keeps stored users in a map keyed by user id, together with the id of the selected user and a
 * device UUID, and persists all three in SecurePreferences. The constructor opens the store and
 * loads it at once, and loading starts empty when no file version was ever written. addCredential
 * and setCredentialEnabled change only memory, so callers must call saveCredentials afterwards.
 * selectCredential and clear save on their own.
 */
package de.evneza.mymoeckel.model;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.securepreferences.SecurePreferences;

import de.evneza.mymoeckel.AppController;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import timber.log.Timber;

/**
 * Handles the saving and loading of credentials.
 */
public class CredentialsManager {
	@SerializedName("device_uuid")
	@Expose
	private String deviceUuid;

	/**
	 * Keyed by user id. Loading and resetting always replace this with a TreeMap.
	 */
	@SerializedName("credentials")
	@Expose
	private Map<Long, User> credentials = null;

	/**
	 * NO_ID means that no credential is selected.
	 */
	@SerializedName("current_id")
	@Expose
	private Long currentId = User.NO_ID;

	private SecurePreferences preferences;

	public CredentialsManager() {
		SecurePreferences.setLoggingEnabled(true);
		// The store is opened before loadCredentials, which reads from it.
		preferences = new SecurePreferences(AppController.getInstance().getApplicationContext(), "", "cred");
		loadCredentials();
	}

	private void putCredential(User user) {
		credentials.put(user.getId(), user);
	}

	/**
	 * Enables or disables a credential.
	 *
	 * @param user User
	 * @return true, if the credential could be found
	 */
	public boolean setCredentialEnabled(User user, Boolean enabled) {
		boolean exists = false;
		if(!isEmpty()) {
			// The lookup uses the id of the given user, and the stored instance is the one that
			// gets changed.
			User existingUser = credentials.get(user.getId());
			if(existingUser != null) {
				existingUser.setEnabled(enabled);
				if(existingUser.getId() == currentId && !enabled) {
					//If the current credential got disabled, switch to no credential
					currentId = User.NO_ID;
				}
			}
			exists = existingUser != null;
		}
		// An empty store always gives false.
		return exists;
	}

	public long getCurrentId() {
		return currentId;
	}

	/**
	 * Selects an alternative credential and saves it to the preferences.
	 *
	 * @param credentialId Credential
	 * @return true if credentials could be found
	 */
	public boolean selectCredential(long credentialId) {
		boolean found;
		// Selecting a credential also re-enables it and saves at once. An unknown id leaves both
		// the selection and the storage unchanged.
		if(credentials.containsKey(credentialId)) {
			currentId = credentialId;
			credentials.get(credentialId).setEnabled(true);
			saveCredentials();
			found = true;
		}
		else {
			found = false;
		}
		return found;
	}

	public User getCurrentCredential() {
		// Returns null when nothing is stored or no credential is selected.
		return !isEmpty() && !currentId.equals(User.NO_ID) ? credentials.get(currentId) : null;
	}

	public void addCredential(User user) {
		// The map is created here if it is still null, so the first add always has a map to put
		// into.
		if(credentials == null) {
			credentials = newCredentialMap();
		}
		putCredential(user);
		// The added user becomes current, but nothing is enabled or saved here.
		currentId = user.getId();
	}

	/**
	 * Returns a list of credentials, sorted by name
	 * @param onlyEnabled If true, only returns enabled credentials
	 */
	public List<User> listCredentials(Boolean onlyEnabled) {
		// The values are copied, so removing disabled users does not touch the stored map.
		List<User> userList = new ArrayList<>(credentials.values());
		if(onlyEnabled) {
			Iterator<User> it = userList.iterator();
			while(it.hasNext()) {
				if(!it.next().isEnabled()) {
					it.remove();
				}
			}
		}
		// Names are compared case-insensitively first. A tie such as "anna" and "Anna" falls back
		// to case-sensitive order, which puts "Anna" first because 'A' (65) is less than 'a' (97).
		Collections.sort(userList, (lhs, rhs) -> {
			int result = String.CASE_INSENSITIVE_ORDER.compare(lhs.getName(), rhs.getName());
			if (result == 0) {
				result = lhs.getName().compareTo(rhs.getName());
			}
			return result;
		});
		return userList;
	}

	public boolean isEmpty() {
		return credentials == null || credentials.isEmpty();
	}

	/**
	 * Drops every credential and persists the empty state (after the last logout).
	 */
	public void clear() {
		resetCredentials();
		saveCredentials();
	}

	private void resetCredentials() {
		credentials = newCredentialMap();
		currentId = User.NO_ID;
		// A fresh UUID is generated on every reset, so clear also gives the device a new
		// identifier.
		deviceUuid = UUID.randomUUID().toString();
	}

	public void saveCredentials() {
		// Only the map is serialized as JSON. currentId and the UUID go under their own keys, and
		// fileVersion 1 marks that the store has been written.
		String json = new Gson().toJson(credentials);
		SecurePreferences.Editor editor = preferences.edit();
		editor.putInt("fileVersion", 1);
		editor.putLong("currentId", currentId);
		editor.putString("credentials", json);
		editor.putString("deviceUUID", deviceUuid);
		editor.apply();

		Timber.d("CredentialsManager saved");
	}

	public void loadCredentials() {
		int fileVersion = preferences.getInt("fileVersion", -1);
		// -1 is returned only when fileVersion was never saved, which marks a store that has not
		// been written yet.
		if (fileVersion == -1) {
			Timber.e("Could not read file version -> Resetting...");
			resetCredentials();
		}
		else {
			String json = preferences.getString("credentials", null);
			currentId = preferences.getLong("currentId", User.NO_ID);
			// A missing UUID gets a new random value, which is kept only in memory until the next
			// save.
			deviceUuid = preferences.getString("deviceUUID", UUID.randomUUID().toString());
			// Gson returns null for a missing JSON string, and the check below replaces that with
			// an empty map.
			credentials = new Gson().fromJson(json, credentialsType());
			if (credentials == null) {
				credentials = newCredentialMap();
			}
			Timber.d("CredentialsManager loaded");
		}
	}

	private Type credentialsType() {
		// The anonymous TypeToken subclass captures TreeMap<Long, User>, so Gson builds Long keys
		// and User values.
		return new TypeToken<TreeMap<Long, User>>() {
		}.getType();
	}

	private Map<Long, User> newCredentialMap() {
		return new TreeMap<>();
	}
}
