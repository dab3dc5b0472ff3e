/*
 * Holds one past subscription as Gson reads it. ActiveSubscription extends this class, so both
 * lists in SubscriptionHistory share these four fields.
 */
package com.ixravik.app.network.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model for one past subscription.
 */
public class InactiveSubscription {

    @SerializedName("plan_title")
    @Expose
    private String planTitle;
    /**
     * The type code stays a String, so checks compare it with "1" or "2" as text.
     */
    @SerializedName("subscription_type")
    @Expose
    private String subscriptionType;
    /**
     * Dates are kept as the text the server sends, without parsing.
     */
    @SerializedName("start_date")
    @Expose
    private String startDate;
    @SerializedName("expire_date")
    @Expose
    private String expireDate;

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
