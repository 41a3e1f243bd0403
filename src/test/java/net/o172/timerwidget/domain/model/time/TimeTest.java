/*
 * Checks how TimePeriod formats, splits and keeps signs, and how PointInTime adds periods,
 * measures gaps and compares points.
 */
package net.o172.timerwidget.domain.model.time;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TimeTest {

  @Test
  public void periodShowsOneSecondAheadWithBlinkingSeparator() {
    // The display runs one second ahead, so 64.3 s shows as 1:05 and 59.6 s as 1:00. The separator
    // is blank at the first value and ":" at the second, so it alternates within each second.
    assertArrayEquals(new String[] {"01", "", "05"}, TimePeriod.seconds(64.3).toStringFormat("m:ss"));
    assertArrayEquals(new String[] {"01", ":", "00"}, TimePeriod.seconds(59.6).toStringFormat("m:ss"));
  }

  @Test
  public void periodSplitsKeepTheirSign() {
    // milliseconds() keeps only the part below one second: 2.75 s gives 750.
    assertEquals(750, TimePeriod.seconds(2.75).milliseconds().inMilliseconds());
    // Remainders and whole seconds are truncated toward zero: -2.75 mod 1 s gives -750 ms, and
    // -1.5 s gives -1.
    assertEquals(-750, TimePeriod.seconds(-2.75).modulo(TimePeriod.seconds(1)).inMilliseconds());
    assertEquals(-1, TimePeriod.seconds(-1.5).inSeconds());
    assertTrue(TimePeriod.seconds(0).isZeroOrLess());
    assertFalse(TimePeriod.seconds(0.001).isZeroOrLess());
  }

  @Test
  public void pointsMeasureAndCompare() {
    // fromEpoch takes seconds: 90 s plus 5 s gives 95000 ms.
    PointInTime start = PointInTime.fromEpoch(90);
    PointInTime later = start.plus(TimePeriod.seconds(5));
    assertEquals(95000, later.asEpochMillis());
    // until gives the target minus this point, so it is negative when the target is earlier.
    assertEquals(-5000, later.until(start).inMilliseconds());
    assertTrue(later.hasReached(start));
    // hasReached and isEqualOrLaterThan both count equal points as reached.
    assertTrue(start.hasReached(start));
    assertFalse(start.hasReached(later));
    assertTrue(start.isEqualOrLaterThan(start));
  }
}
