// Stand-in for the Tanx SDK's click listener that ignores repeated clicks within half a second.
package com.alimm.tanx.core.ad.listener;

import android.os.SystemClock;
import android.view.View;

public abstract class ViewClickListener implements View.OnClickListener {
    private long last;

    @Override
    public void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (now - last < 500) return;
        last = now;
        viewClick(v);
    }

    public abstract void viewClick(View view);
}
