/*
 * Holds the subscription_history reply, which Gson splits into active entries, each adding a
 * subscription id, and past ones.
 */
package com.ixravik.app.network.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * Gson model for the user's active and past subscriptions.
 */
public class SubscriptionHistory {

    /**
     * Either list is null when its key is missing from the JSON, so callers must check before
     * iterating.
     */
    @SerializedName("active_subscription")
    @Expose
    private List<ActiveSubscription> activeSubscription;
    @SerializedName("inactive_subscription")
    @Expose
    private List<InactiveSubscription> inactiveSubscription;

    public List<ActiveSubscription> getActiveSubscription() {
        return activeSubscription;
    }

    public List<InactiveSubscription> getInactiveSubscription() {
        return inactiveSubscription;
    }

}
