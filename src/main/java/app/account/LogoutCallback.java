package app.account;

import com.ixravik.app.network.model.RatingModel;

import http.ApiCall;
import http.ApiResponse;
import http.ApiCallback;

/**
 * Result of the server-side logout. The status comparison is evaluated but its result is
 * discarded, and failures are ignored, so the local logout stands regardless.
 */
class LogoutCallback implements ApiCallback {
    final LogoutClickListener listener;

    LogoutCallback(LogoutClickListener logoutClickListener) {
        this.listener = logoutClickListener;
    }

    @Override
    public void onResponse(ApiCall apiCall, ApiResponse apiResponse) {
        ((RatingModel) apiResponse.body()).getStatus().equalsIgnoreCase("success");
    }

    @Override
    public void onFailure(ApiCall apiCall, Throwable th) {
    }
}
