/*
 * Immutable instant stored as epoch milliseconds, built from the clock or from epoch seconds, and
 * combined with TimePeriod for arithmetic.
 */
package net.o172.timerwidget.domain.model.time;

public class PointInTime {

    private final long mEpochMillis;

    public static PointInTime now() {
        return new PointInTime(System.currentTimeMillis());
    }

    /**
     * Takes seconds, not milliseconds: fromEpoch(90) holds 90000 ms.
     */
    static PointInTime fromEpoch(long epochSeconds) {
        return new PointInTime(epochSeconds * 1000);
    }

    private PointInTime(long epochMillis) {
        mEpochMillis = epochMillis;
    }

    boolean isEqualOrLaterThan(PointInTime anotherPointInTime) {
        return mEpochMillis >= anotherPointInTime.mEpochMillis;
    }

    public PointInTime plus(TimePeriod period) {
        return new PointInTime(mEpochMillis + period.inMilliseconds());
    }

    /**
     * Positive when aTime is later: from 1000 ms until 4000 ms gives 3000 ms.
     */
    public TimePeriod until(PointInTime aTime) {
        return new TimePeriod(aTime.mEpochMillis - mEpochMillis);
    }

    public boolean hasReached(PointInTime aTime) {
        return mEpochMillis >= aTime.mEpochMillis;
    }

    public long asEpochMillis() {
        return mEpochMillis;
    }

}
