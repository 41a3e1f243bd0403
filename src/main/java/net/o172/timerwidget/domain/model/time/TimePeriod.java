/*
 * Immutable duration in milliseconds with factories from seconds, remainder helpers, and a split
 * into minutes, separator and seconds for display.
 */
package net.o172.timerwidget.domain.model.time;

public class TimePeriod {

    private final long mMilliseconds;

    public static TimePeriod seconds(long seconds) {
        return new TimePeriod(seconds * 1000);
    }

    public static TimePeriod seconds(double seconds) {
        // The cast truncates toward zero, so 1.9999 s becomes 1999 ms.
        return new TimePeriod((long) (seconds * 1000));
    }

    protected TimePeriod(long milliseconds) {
        mMilliseconds = milliseconds;
    }

    public long inMilliseconds() {
        return mMilliseconds;
    }

    public TimePeriod milliseconds() {
        // Keeps only the sub-second remainder, e.g. 2350 ms gives 350 ms.
        return new TimePeriod(mMilliseconds % 1000);
    }

    public long inSeconds() {
        // Integer division already truncates before floor runs, so -1500 ms gives -1.
        return (long)Math.floor(mMilliseconds / 1000);
    }

    public boolean isZeroOrLess() {
        return mMilliseconds <= 0;
    }

    public String[] toStringFormat(String format) {
        // Example: 59400 ms becomes 60400, giving "01", "", "00"; at 59600 ms the separator would
        // be ":".
        long milliseconds = mMilliseconds + 1000; // displayed time is offset by one second
        int minutes = (int) (Math.floor(milliseconds / 60000));
        int seconds = (int) (Math.floor((milliseconds % 60000) / 1000));
        // The separator alternates each half second: blank for the first half, ":" for the second.
        String separator = (milliseconds % 1000) < 500 ? "" : ":";
        return new String[]{ String.format("%02d", minutes),
                             separator,
                             String.format("%02d", seconds)
                };
    }

    private TimePeriod moduloMilliseconds(long modulo) {
        return new TimePeriod(mMilliseconds % modulo);
    }

    /**
     * A zero-length period makes the remainder throw ArithmeticException.
     */
    public TimePeriod modulo(TimePeriod period) {
        return moduloMilliseconds(period.mMilliseconds);
    }

}
