/*
 * Stand-in for the Adobe Creative SDK's sign-in manager (Adobe ID), which cannot be had here. It
 * signs in the accounts listed in the class-path resource /adobe-ims-users.properties, one per
 * line: <user id>=<password>|<access token>|<display name>. The signed-in user is kept in memory.
 */
package com.adobe.creativesdk.foundation.internal.auth;

import com.adobe.creativesdk.foundation.auth.AdobeAuthException;
import com.adobe.creativesdk.foundation.auth.AdobeAuthUserProfile;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;

public class AdobeAuthManager {
    private static final String USERS_RESOURCE = "/adobe-ims-users.properties";
    private static final AdobeAuthManager SHARED = new AdobeAuthManager();

    private final List<IAdobeAuthLogoutObserver> _logoutClients = new CopyOnWriteArrayList<>();
    private volatile String _accessToken;
    private volatile AdobeAuthUserProfile _profile;

    public static AdobeAuthManager sharedAuthManager() {
        return SHARED;
    }

    public boolean isAuthenticated() {
        return _accessToken != null;
    }

    /**
     * The signed-in user's profile, or null when nobody is signed in.
     */
    public AdobeAuthUserProfile getUserProfile() {
        return _profile;
    }

    public void registerLogoutClient(final IAdobeAuthLogoutObserver client) {
        _logoutClients.add(client);
    }

    public void unregisterLogoutClient(final IAdobeAuthLogoutObserver client) {
        _logoutClients.remove(client);
    }

    String getAccessToken() {
        return _accessToken;
    }

    /**
     * Checks the id and password against the account list and signs that account in.
     */
    public void login(final String userId, final String password) throws AdobeAuthException {
        final Properties users = new Properties();
        try (InputStream in = AdobeAuthManager.class.getResourceAsStream(USERS_RESOURCE)) {
            if (in == null) {
                throw new AdobeAuthException("No account list " + USERS_RESOURCE + " on the class path");
            }
            users.load(new InputStreamReader(in, StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new AdobeAuthException("Cannot read the account list: " + e);
        }
        final String entry = userId == null ? null : users.getProperty(userId.trim());
        final String[] fields = entry == null ? null : entry.split("\\|", 3);
        if (fields == null || fields.length < 3 || !fields[0].equals(password)) {
            throw new AdobeAuthException("Unknown user id or wrong password");
        }
        _profile = new AdobeAuthUserProfile(fields[2]);
        _accessToken = fields[1];
    }

    /**
     * Forgets the signed-in user and tells the registered logout observers.
     */
    public void logout() {
        _accessToken = null;
        _profile = null;
        for (IAdobeAuthLogoutObserver client : _logoutClients) {
            client.onSuccess();
        }
    }
}
