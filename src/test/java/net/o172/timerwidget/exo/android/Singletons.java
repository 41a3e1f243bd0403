package net.o172.timerwidget.exo.android;

import java.lang.reflect.Field;
import java.util.Map;

import net.o172.timerwidget.domain.model.timer.OneTouchTimer;

/** Robolectric keeps static fields across tests: each test starts from no timers and no AlarmSetter. */
public class Singletons {
  public static void reset() throws Exception {
    Field setter = AlarmSetter.class.getDeclaredField("sInstance");
    setter.setAccessible(true);
    setter.set(null, null);
    Field timers = OneTouchTimer.class.getDeclaredField("sTimersCache");
    timers.setAccessible(true);
    ((Map<?, ?>) timers.get(null)).clear();
  }
}
