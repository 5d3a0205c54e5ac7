/*
 * Relays the platform fragment lifecycle to a single LifecycleCallback, so code that adds this
 * fragment can observe its start, resume, pause, stop and destroy events. Each override first
 * calls the superclass and then calls the listener if one is set. setListener replaces any earlier
 * listener, and clearListener detaches it.
 */
package com.elravo.adn.huichuan.view.feed.life;

import android.app.Fragment;
import android.os.Bundle;

public class LifecycleFragment extends Fragment {

    /**
     * This is null until setListener is called and again after clearListener, so every forward
     * checks it first.
     */
    private LifecycleCallback mListener;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    public void setListener(LifecycleCallback mListener) {
        this.mListener = mListener;
    }

    public void clearListener() {
        mListener = null;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mListener != null) {
            mListener.onStart();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mListener != null) {
            mListener.onStop();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mListener != null) {
            mListener.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mListener != null) {
            mListener.onPause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mListener != null) {
            mListener.onDestroy();
        }
    }
}
