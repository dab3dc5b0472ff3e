package app.account;

import com.ixravik.app.network.model.RatingModel;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Callback;

/**
 * Result of the server-side logout. The status comparison is evaluated but its result is
 * discarded, and failures and error answers (which have no body) are ignored, so the local logout
 * stands regardless.
 */
class LogoutCallback implements Callback {
    final LogoutClickListener listener;

    LogoutCallback(LogoutClickListener logoutClickListener) {
        this.listener = logoutClickListener;
    }

    @Override
    public void onResponse(Call apiCall, Response apiResponse) {
        if (apiResponse.body() != null)
            ((RatingModel) apiResponse.body()).getStatus().equalsIgnoreCase("success");
    }

    @Override
    public void onFailure(Call apiCall, Throwable th) {
    }
}
