package com.elravo.api;

import java.util.ArrayList;
import java.util.List;

/** Handle on a running request's fetch nodes; abort() stops them all. */
public class NoahNodeService {

    private final List<IServiceObserver> observers = new ArrayList<>();

    public synchronized void registObserver(IServiceObserver observer) {
        observers.add(observer);
    }

    public void abort() {
        List<IServiceObserver> copy;
        synchronized (this) {
            copy = new ArrayList<>(observers);
        }
        for (IServiceObserver observer : copy) {
            observer.abortNodeImmediately();
        }
    }

    public interface IServiceObserver {
        void abortNodeImmediately();
    }
}
