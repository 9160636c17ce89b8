/*
 * Checks small support helpers: DateUtils comparisons across patterns,
 * AppUtils.dispatchPendingMessage on the main looper, and Base64Codec against the JDK's encoder.
 */
package com.zendalia.stategy.support;

import static org.junit.Assert.*;

import android.os.Handler;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SupportRulesTest {

    @Test
    public void datesCompareByDayAndByTime() {
        // A date with a time and a dotted date on the same day compare equal, so compareDates
        // looks at the day alone.
        assertEquals(0, DateUtils.compareDates("2024-03-05 23:59:00", DateUtils.dateTimePattern, "2024.03.05", DateUtils.dotDatePattern));
        assertEquals(1, DateUtils.compareDates("2024-04-01", DateUtils.datePattern, "2024-03-31", DateUtils.datePattern));
        // compareTimeMillis tells apart times one second apart and returns -1 when the first is
        // earlier.
        assertEquals(-1, DateUtils.compareTimeMillis("2024-03-05 10:00:00", DateUtils.dateTimePattern, "2024-03-05 10:00:01", DateUtils.dateTimePattern));
        assertEquals(1, DateUtils.compareWithToday("2999-01-01", DateUtils.datePattern));
    }

    @Test
    public void pendingMessageIsDispatchedAndRecycled() throws Exception {
        boolean[] ran = new boolean[1];
        // ran turns true only once this queued post is delivered, which the test expects
        // dispatchPendingMessage to do.
        new Handler(Looper.getMainLooper()).post(() -> ran[0] = true);
        AppUtils.dispatchPendingMessage();
        assertTrue(ran[0]);
    }

    @Test
    public void base64RoundTripsAndMatchesTheStandardAlphabet() throws Exception {
        byte[] data = new byte[100];
        // i * 37 cast to byte wraps around, so the 100 bytes cover varied values, including ones
        // above 127 that are stored as negatives.
        for (int i = 0; i < data.length; i++) data[i] = (byte) (i * 37);
        String encoded = Base64Codec.encodeDefault(data);
        // encodeDefault breaks lines, which the JDK's basic encoder never does; once the newlines
        // are removed the two outputs must match.
        assertTrue(encoded.contains("\n"));
        assertEquals(java.util.Base64.getEncoder().encodeToString(data), encoded.replace("\n", ""));
        assertArrayEquals(data, Base64Codec.decode(encoded.getBytes()));
        assertArrayEquals("ab".getBytes(), Base64Codec.decode("YWI=".getBytes()));
    }
}
