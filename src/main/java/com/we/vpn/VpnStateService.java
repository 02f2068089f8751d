/*
 * Keeps a single VPN State, DISABLED until set, and calls every registered listener's stateChanged
 * after each setState call, so listeners then read the value through getState. Clients in the same
 * process reach this instance through the LocalBinder that onBind returns.
 */
package com.we.vpn;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.List;

/**
 * VPN状态服务类: holds the VPN state and tells its listeners of each change.
 */
public class VpnStateService extends Service {
    public enum State {
        DISABLED,
        CONNECTED
    }

    public interface VpnStateListener {
        void stateChanged();
    }

    public class LocalBinder extends Binder {
        public VpnStateService getService() {
            return VpnStateService.this;
        }
    }

    /**
     * One binder per service, and its getService hands every bound client this same instance.
     */
    private final IBinder binder = new LocalBinder();
    private final List<VpnStateListener> listeners = new ArrayList<>();
    private State state = State.DISABLED;

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * A new listener is told the current state at once.
     */
    public void registerListener(VpnStateListener listener) {
        listeners.add(listener);
        listener.stateChanged();
    }

    public void unregisterListener(VpnStateListener listener) {
        listeners.remove(listener);
    }

    public State getState() {
        return state;
    }

    /**
     * The VPN connection reports each change of state here.
     */
    public void setState(State state) {
        // The field is written before the loop so that each listener's getState already sees the
        // new value; every call notifies, even when the state did not change.
        this.state = state;
        for (VpnStateListener listener : listeners) {
            listener.stateChanged();
        }
    }
}
