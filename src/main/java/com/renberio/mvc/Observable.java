/*
 * Registration side of the observer pattern, implemented by BaseObservable.
 */
package com.renberio.mvc;

public interface Observable<T> {

    void addObserver(Observer<T> observer);
    void removeObserver(Observer<T> observer);

}
