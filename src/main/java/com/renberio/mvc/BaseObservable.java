/*
 * Keeps a set of observers and lets subclasses broadcast a change to all of them. Adding an
 * observer twice or removing one that isn't registered throws a RuntimeException. Every method
 * locks the set, and notification runs in HashSet order while holding that lock.
 */
package com.renberio.mvc;

import java.util.HashSet;
import java.util.Set;

public class BaseObservable<T> implements Observable<T> {

    private final Set<Observer<T>> observers = new HashSet<Observer<T>>();

    @Override
    public void addObserver(Observer<T> observer) {
        synchronized (observers) {
            if (!observers.add(observer)) {
                throw new RuntimeException("already observing!");
            }
        }
    }

    @Override
    public void removeObserver(Observer<T> observer) {
        synchronized (observers) {
            if (!observers.remove(observer)) {
                throw new RuntimeException("wasn't observing!");
            }
        }
    }

    protected void notifyObservers(T observed, int notification) {
        synchronized (observers) {
            // An observer that adds or removes observers from its callback changes the set during
            // this iteration.
            for (Observer<T> observer : observers) {
                observer.onObservableChanged(observed, notification);
            }
        }
    }

}
