/*
 * Holds the app's device token and platform type, and persists them through ObjectStore. The type
 * starts as "Android" unless it is set or loaded.
 */
package com.dalvanix.login.model;

import android.content.Context;

import androidx.annotation.Keep;

import storage.ObjectStore;

@Keep
public class UserDevice {

    public static final String ANDROID = "Android";

    private String type = ANDROID;

    private String token;


    public String getToken() {
        return token;
    }

    public String getType() {
        return type;
    }

    public UserDevice(String token) {
        this.token = token;
    }

    public UserDevice() {
    }

    /**
     * Copies the fields of the stored instance into this object rather than returning it. When
     * nothing is stored, both fields stay as they were.
     */
    public void load(Context ctx) {
        
        ObjectStore<UserDevice> datastore = new ObjectStore<>(ctx, UserDevice.class);

        UserDevice loaded = datastore.read();

        if(null != loaded) {

            this.type = loaded.type;
            this.token = loaded.token;
        }
    }

    public void save(Context ctx) {
        
        ObjectStore<UserDevice> datastore = new ObjectStore<>(ctx, UserDevice.class);
        
        datastore.write(this);
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setType(String type) {
        this.type = type;
    }
}
