package com.ixravik.app.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model for one report the user sent about a title (the same fields as a payment), with the
 * support reply.
 */
public class GetReportsModel extends GetpaymentsModel {

    @SerializedName("admin_reply")
    @Expose
    private String adminReply;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("status")
    @Expose
    private String status;

    public String getadmin_reply() {
        return adminReply;
    }

    public String getmessage() {
        return message;
    }

    public String getstatus() {
        return status;
    }

}
