package com.ixravik.app.network.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model for one active subscription: a subscription with the id that cancelling it takes;
 * subscription_type "1" is films and series, "2" TV.
 */
public class ActiveSubscription extends InactiveSubscription {

    @SerializedName("subscription_id")
    @Expose
    private String subscriptionId;

    public String getSubscriptionId() {
        return subscriptionId;
    }

}
