/*
 * Pairs a value with the device uptime in milliseconds at which the wrapper was created.
 */
package overlay;

import android.os.SystemClock;

public class TimestampedValue<T> {
    public final T value;
    public long timestamp;

    public TimestampedValue(T value) {
        this.value = value;
        this.timestamp = SystemClock.uptimeMillis();
    }
}
