/*
 * Callback receiving the changed object and an integer change code.
 */
package com.renberio.mvc;

public interface Observer<T> {

    void onObservableChanged(T observed, int change);

}
