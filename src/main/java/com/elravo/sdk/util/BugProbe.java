package com.elravo.sdk.util;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Collects events of one object; the subclass judges from them whether a bug happened and reports it (sampled). */
public abstract class BugProbe {

    public static class Event {
        public final String mEventName;
        public final long mTime = System.currentTimeMillis();

        public Event(String name) {
            mEventName = name;
        }
    }

    public static class Bug {
        public final String name;
        public final Map<String, String> info;

        public Bug(String name, Map<String, String> info) {
            this.name = name;
            this.info = info;
        }
    }

    public interface IBugCallback {
        void onBugProbed(Bug bug);
    }

    private final List<Event> events = new ArrayList<>();
    private volatile float sampleRate = 1f;
    private final IBugCallback reporter = new IBugCallback() {
        @Override
        public void onBugProbed(Bug bug) {
            if (Math.random() < sampleRate) Log.w("Noah-BugProbe", bug.name + " " + bug.info);
        }
    };

    public void setBugReportSampleRate(float rate) {
        sampleRate = rate;
    }

    public void onEvent(Event event) {
        List<Event> snapshot;
        synchronized (events) {
            events.add(event);
            snapshot = new ArrayList<>(events);
        }
        judgeBug(event, snapshot, reporter);
    }

    protected abstract void judgeBug(Event event, List<Event> list, IBugCallback callback);
}
