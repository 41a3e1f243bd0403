/*
 * Drives OneTouchTimer directly with chosen times and records what it asks for. The alarm-setter
 * lambda appends each requested alarm time, and tickAfter stands in for the presentation models'
 * tick facility by recording each requested delay. findOrMakeForId returns a cached timer for a
 * known id, so every test instance takes a fresh id from the static counter. Times are offsets
 * from start, which keeps the expected values exact.
 */
package net.o172.timerwidget.domain.model.timer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import net.o172.timerwidget.domain.model.Tickable;
import net.o172.timerwidget.domain.model.time.PointInTime;
import net.o172.timerwidget.domain.model.time.TimePeriod;
import net.o172.timerwidget.domain.model.timer.presentation.ControlPresentationModel;
import net.o172.timerwidget.domain.model.timer.presentation.SoundPresentationModel;

import org.junit.Test;

/** The timer's state changes and what its presentation models make of them. */
public class OneTouchTimerTest {

  /**
   * Static so that it carries on across test instances, which JUnit creates anew for each test.
   */
  private static int sNextId = 1000;
  private final List<Long> alarms = new ArrayList<>();
  private final List<Long> ticks = new ArrayList<>();
  private final OneTouchTimer timer =
      OneTouchTimer.findOrMakeForId(sNextId++, (time, id) -> alarms.add(time.asEpochMillis()));
  private final PointInTime start = PointInTime.now();

  /**
   * For example, at(20) is 20 s after start.
   */
  private PointInTime at(double seconds) {
    return start.plus(TimePeriod.seconds(seconds));
  }

  private void tickAfter(TimePeriod period, Tickable tickable) {
    ticks.add(period.inMilliseconds());
  }

  @Test
  public void resumeRestartsTheAlarmFromTheTimeLeftAtPause() {
    timer.onClickAt(start);
    timer.onPauseAt(at(20));
    // A pause at 20 s into the 60 s countdown leaves 40 s, however long after the pause the timer
    // is asked.
    assertEquals(40000, timer.timeLeftFrom(at(50)).inMilliseconds());
    timer.onClickAt(at(100));
    // The click sets the alarm 60 s out; resuming at 100 s with 40 s left sets it at 140 s.
    assertEquals(List.of(at(60).asEpochMillis(), at(140).asEpochMillis()), alarms);
    timer.onInit();
    // onInit on a counting timer requests its alarm once more.
    assertEquals(3, alarms.size());
  }

  @Test
  public void idleAndPausedTimersIgnorePauseAlarmAndInit() {
    timer.onPauseAt(start);
    // An idle timer ignores pause, alarm and init, so none of them sets an alarm.
    timer.onAlarmAt(start);
    timer.onInit();
    assertFalse(timer.isCountingDownOrPaused() || timer.isAlerting());
    timer.onClickAt(start);
    timer.onPauseAt(at(1));
    timer.onAlarmAt(at(60));
    timer.onInit();
    assertTrue(timer.isPaused());
    // Only the first click set an alarm, and the paused timer stayed paused through the alarm and
    // init.
    assertEquals(1, alarms.size());
  }

  @Test
  public void alertingDisablesControlsAndStartsTheSoundOnce() {
    ControlPresentationModel control = timer.getFullControlModel();
    SoundPresentationModel sound = timer.getSounderPresentationModel();
    timer.onClickAt(start);
    // Before alerting, the sound model asks to stop and not to start.
    assertFalse(sound.shouldAlarmStart());
    assertTrue(sound.shouldAlarmStop());
    timer.onAlarmAt(at(60));
    assertFalse(control.isPauseEnabled() || control.isResetEnabled() || control.isPausePlay());
    assertTrue(sound.shouldAlarmStart());
    // shouldAlarmStart is true only on the first read after alerting begins.
    assertFalse(sound.shouldAlarmStart());
    assertFalse(sound.shouldAlarmStop());
    // Deleting an alerting timer makes shouldAlarmStop true again.
    timer.onDelete();
    assertTrue(sound.shouldAlarmStop());
  }

  @Test
  public void digitsTickOnWholeSecondsOnlyWhileCountingAndSoundWhileAlerting() {
    timer.getDigitsPresentationModel().setTickFacility(this::tickAfter);
    timer.getSoundPresentationModel().setTickFacility(this::tickAfter);
    assertEquals(List.of(), ticks);
    // The click is 0.3 s ahead of now, so the next whole-second change of the countdown is at most
    // 300 ms away and the digits model asks for a tick after that delay.
    timer.onClickAt(PointInTime.now().plus(TimePeriod.seconds(0.3)));
    assertEquals(1, ticks.size());
    assertTrue(ticks.get(0) > 200 && ticks.get(0) <= 300);
    // The first pause stops the countdown and the second resumes it; together they add one digits
    // tick. Alerting then makes the sound model ask for a 0 ms tick, which makes three ticks in
    // all.
    timer.onPauseAt(PointInTime.now());
    timer.onPauseAt(PointInTime.now());
    timer.onAlarmAt(PointInTime.now().plus(TimePeriod.seconds(61)));
    assertEquals(List.of(0L), ticks.subList(ticks.size() - 1, ticks.size()));
    assertEquals(3, ticks.size());
  }
}
