package com.peltavik.engine.request;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.peltavik.engine.VolleyHelper;
import com.peltavik.engine.info.Tenant;

/**
 * Fetches the tenant's info with a GET on "{hostUrl}/mdm/{tenant}" and stores it as the Tenant.
 * The listener is called on the main looper, after the request has been queued.
 */
public class TenantInfoRequest extends GsonRequest<Tenant> {
    private static final String TAG = "TenantInfoRequest";

    private static final String URL_FORMAT = "%s/mdm/%s";

    public interface TenantListener {
        void onSuccess(Tenant tenant);

        void onError();
    }

    private TenantInfoRequest(String tenant, TenantResponseListener listener) {
        super(Request.Method.GET, String.format(URL_FORMAT, Tenant.getHostUrl(VolleyHelper.getContext()), tenant),
                null, listener, listener, null);
    }

    public static void fetch(String tenant, TenantListener listener) {
        VolleyHelper.getInstance().addToRequestQueue(new TenantInfoRequest(tenant, new TenantResponseListener(listener)));
    }

    private static class TenantResponseListener implements Response.Listener<Tenant>, Response.ErrorListener {
        private final TenantListener listener;

        TenantResponseListener(TenantListener listener) {
            this.listener = listener;
        }

        @Override
        public void onResponse(Tenant tenant) {
            Context context = VolleyHelper.getContext();
            // Takes the stored row's id, so the save replaces that row instead of adding a second
            // tenant behind it.
            tenant.setId(Tenant.getInstance(context).getId());
            tenant.save(context);
            Tenant.clearCache();
            listener.onSuccess(tenant);
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            Log.w(TAG, "onError: " + error);
            listener.onError();
        }
    }
}
