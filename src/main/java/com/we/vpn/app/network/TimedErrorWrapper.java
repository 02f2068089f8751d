package com.we.vpn.app.network;

import com.b.a.r;

public class TimedErrorWrapper extends r {

    private r mWrapped;

    public TimedErrorWrapper(r wrapped) {
        mWrapped = wrapped;
    }

    @Override
    public String toString() {
        // When the wrapped error's a field is set, only a.a is printed, as errCode; otherwise the
        // wrapped toString is used.
        if (mWrapped.a != null) {
            return "errCode " + mWrapped.a.a + ", cost " + mWrapped.a();
        } else {
            return mWrapped.toString() + ", cost " + mWrapped.a();
        }
    }
}
