package com.ixravik.app.network.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model for one active subscription; subscription_type "1" is films and series, "2" TV.
 */
public class ActiveSubscription {

    @SerializedName("subscription_id")
    @Expose
    private String subscriptionId;
    @SerializedName("plan_title")
    @Expose
    private String planTitle;
    @SerializedName("subscription_type")
    @Expose
    private String subscriptionType;
    @SerializedName("start_date")
    @Expose
    private String startDate;
    @SerializedName("expire_date")
    @Expose
    private String expireDate;

    public String getSubscriptionId() {
        return subscriptionId;
    }

    public String getPlanTitle() {
        return planTitle;
    }

    public String getsubscription_type() {
        return subscriptionType;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getExpireDate() {
        return expireDate;
    }

}
