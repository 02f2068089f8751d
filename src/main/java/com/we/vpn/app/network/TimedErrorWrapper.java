package com.we.vpn.app.network;

import com.android.volley.VolleyError;

public class TimedErrorWrapper extends VolleyError {

    private VolleyError mWrapped;

    public TimedErrorWrapper(VolleyError wrapped) {
        mWrapped = wrapped;
    }

    @Override
    public String toString() {
        // When networkResponse is set, only its statusCode is printed, as errCode; otherwise the
        // wrapped toString is used.
        if (mWrapped.networkResponse != null) {
            return "errCode " + mWrapped.networkResponse.statusCode + ", cost " + mWrapped.getNetworkTimeMs();
        } else {
            return mWrapped.toString() + ", cost " + mWrapped.getNetworkTimeMs();
        }
    }
}
