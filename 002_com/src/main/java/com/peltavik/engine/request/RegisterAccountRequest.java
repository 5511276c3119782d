/*
 * register builds the request from the application context, so the queued request holds no
 * reference to the Activity, and adds it to the shared Volley queue. One AccountResponseListener
 * is both success and error listener: a reply marks the account passed in as registered and saves
 * it before calling onSuccess, while an error is only logged before onFailure.
 */
package com.peltavik.engine.request;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.peltavik.engine.VolleyHelper;
import com.peltavik.engine.info.Account;
import com.peltavik.engine.info.Tenant;

/**
 * Registers the signed-in user's account with a POST of the Account on
 * "{hostUrl}/mdm/{tenant}/account". The session from the sign-in page goes with it as the
 * PHPSESSID cookie that Device.setSession installed.
 */
public class RegisterAccountRequest extends GsonRequest<Account> {
    private static final String TAG = "RegisterAccountRequest";

    private static final String URL_FORMAT = "%s/mdm/%s/account";

    public interface AccountRegistrationListener {
        void onSuccess();

        void onFailure();
    }

    /**
     * The URL is fixed at construction from the host and tenant stored at that moment; the body is
     * the account encoded by JsonCodec.
     */
    private RegisterAccountRequest(Context context, Account account, AccountResponseListener listener) {
        super(Request.Method.POST, String.format(URL_FORMAT, Tenant.getHostUrl(context), Tenant.getTenantName(context)),
                JsonCodec.toJson(account), listener, listener, null);
    }

    public static void register(Activity activity, Account account, AccountRegistrationListener listener) {
        Context context = activity.getApplicationContext();
        VolleyHelper.getInstance().addToRequestQueue(new RegisterAccountRequest(context, account,
                new AccountResponseListener(context, account, listener)));
    }

    private static class AccountResponseListener implements Response.Listener<Account>, Response.ErrorListener {
        private final Context context;
        private final Account account;
        private final AccountRegistrationListener listener;

        AccountResponseListener(Context context, Account account, AccountRegistrationListener listener) {
            this.context = context;
            this.account = account;
            this.listener = listener;
        }

        @Override
        public void onResponse(Account response) {
            // The reply body is not read; the account that was sent is the one flagged and saved.
            account.setHasRegistered(true);
            account.save(context);
            listener.onSuccess();
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            Log.w(TAG, "onError: " + error);
            listener.onFailure();
        }
    }
}
