/*
 * Checks that an observer gets notifications until it is removed, and that adding the same
 * observer twice, or removing it once it is gone, throws.
 */
package com.renberio.mvc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** Job 12. */
public class BaseObservableTest {

  @Test
  public void notifiesObserversUntilRemovedAndRefusesMisuse() {
    BaseObservable<String> observable = new BaseObservable<>();
    List<String> seen = new ArrayList<>();
    // Joins the observed value and the change, so ("a", 1) is recorded as "a1".
    Observer<String> observer = (observed, change) -> seen.add(observed + change);
    observable.addObserver(observer);
    observable.notifyObservers("a", 1);
    assertThrows(RuntimeException.class, () -> observable.addObserver(observer));

    observable.removeObserver(observer);
    observable.notifyObservers("b", 2);
    // Only the notification sent before removal was recorded.
    assertEquals(List.of("a1"), seen);
    assertThrows(RuntimeException.class, () -> observable.removeObserver(observer));
  }
}
