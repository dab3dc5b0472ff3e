/*
 * Gson fills six strings for one signed-in device: its code, type, model, last login, owning user
 * id and row id. Nothing is parsed or converted, so last_login stays raw text.
 */
package com.ixravik.app.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model for one device signed in to the user's account; device_code is "yes" for this
 * device.
 */
public class GetActiveDeviceModel {

    /**
     * Compare with "yes".equals(...) so that a missing key, which leaves null, does not throw.
     */
    @SerializedName("device_code")
    @Expose
    private String deviceCode;
    @SerializedName("device_type")
    @Expose
    private String deviceType;
    @SerializedName("device_model")
    @Expose
    private String deviceModel;
    @SerializedName("last_login")
    @Expose
    private String lastLogin;
    @SerializedName("user_id")
    @Expose
    private String userId;
    @SerializedName("id")
    @Expose
    private String id;

    public String getdevice_code() {
        return deviceCode;
    }

    public String getdevice_type() {
        return deviceType;
    }

    public String getdevice_model() {
        return deviceModel;
    }

    public String getlast_login() {
        return lastLogin;
    }

    public String getuser_id() {
        return userId;
    }

    public String getid() {
        return id;
    }

}
