/*
 * Holds the payment_config object. Gson maps each JSON key named in @SerializedName onto its
 * field, and the getters return the values as parsed. The razorpay_enable and
 * offline_payment_enable flags read as false when absent. The remaining values are strings that
 * stay null when their key is missing.
 */
package com.ixravik.app.network.model.config;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model for the payment part of the configuration. The splash screen stores several of
 * these values under other names (see SplashScreenActivity.fetchConfiguration).
 */
public class PaymentConfig {

    @SerializedName("razorpay_enable")
    @Expose
    private boolean razorpayEnable;
    @SerializedName("razorpay_key_id")
    @Expose
    private String razorpayKeyId;
    @SerializedName("offline_payment_enable")
    @Expose
    private boolean offlinePaymentEnable;
    @SerializedName("paypal_client_id")
    @Expose
    private String paypalClientId;
    @SerializedName("currency_symbol")
    @Expose
    private String currencySymbol;
    /**
     * The rate arrives as text, so any arithmetic needs a parse by the caller, which must also
     * cope with null or a malformed number.
     */
    @SerializedName("razorpay_exchange_rate")
    @Expose
    private String razorpayExchangeRate;
    @SerializedName("razorpay_key_secret")
    @Expose
    private String razorpayKeySecret;
    @SerializedName("paypal_email")
    @Expose
    private String paypalEmail;
    @SerializedName("offline_payment_title")
    @Expose
    private String offlinePaymentTitle;
    @SerializedName("offline_payment_instruction")
    @Expose
    private String offlinePaymentInstruction;

    public boolean getRazorpayEnable() {
        return razorpayEnable;
    }

    public String getRazorpayKeyId() {
        return razorpayKeyId;
    }

    /**
     * An absent offline_payment_enable key leaves this false, so offline payment stays off unless
     * the server turns it on.
     */
    public boolean isOfflinePaymentEnable() {
        return offlinePaymentEnable;
    }

    public String getPaypalClientId() {
        return paypalClientId;
    }

    public String getCurrencySymbol() {
        return currencySymbol;
    }

    public String getRazorpayExchangeRate() {
        return razorpayExchangeRate;
    }

    public String getRazorpayKeySecret() {
        return razorpayKeySecret;
    }

    public String getPaypalEmail() {
        return paypalEmail;
    }

    public String getOfflinePaymentTitle() {
        return offlinePaymentTitle;
    }

    public String getOfflinePaymentInstruction() {
        return offlinePaymentInstruction;
    }

}
