package app.time;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Calendar;

import org.junit.Test;

public class DateUtils2Test {

    @Test
    public void ticksConvertOnTheNetEpochAndDatesBefore1970AreNull() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(1500000000000L);

        long ticks = DateUtils2.toTicks(calendar);

        assertEquals(636355968000000000L, ticks);
        assertEquals(1500000000000L, DateUtils2.fromTicks(ticks).getTimeInMillis());
        assertNull(DateUtils2.fromTicks(0));
        // Durations convert without the epoch: 90 s are 900,000,000 ticks.
        assertEquals(90000L, DateUtils2.ticksToMillis(900000000L));
        assertEquals(1L, DateUtils2.ticksToMinutes(900000000L));
    }
}
