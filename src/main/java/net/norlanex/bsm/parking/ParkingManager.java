/*
 * Computes parking charges from a ticket's hourly rate, always capped at the ticket's maximum
 * amount. One overload bills the span from real start to automatic end, minus any pause. The other
 * bills a given elapsed time by whole minutes. DecimalFormat is used only for logging, so returned
 * values are not rounded.
 */
package net.norlanex.bsm.parking;

import app.common.AppLogger;
import app.time.DateUtils2;

import java.text.DecimalFormat;

import net.norlanex.bsm.bo.ParkingTicket;

public class ParkingManager {

    private static final String TAG = "net.norlanex.bsm.parking.ParkingManager";

    private static final double ROUNDING_VALUE_TO_ADD = 0.005;

    public static double calculateBill(ParkingTicket ticket) {

        AppLogger.logDebug(TAG, DateUtils2.formatMinutes(ticket.getRealStartDate()));
        AppLogger.logDebug(TAG, DateUtils2.formatMinutes(ticket.getAutoEndDate()));
        long elapsedPauseTime = 0l;
        // A pause counts only if it began at or after the real start; an earlier or absent pause
        // subtracts nothing.
        if (ticket.getPauseStartDate() != null
                && ticket.getPauseStartDate().getTimeInMillis() >= ticket.getRealStartDate().getTimeInMillis()) {
            AppLogger.logDebug(TAG, DateUtils2.formatMinutes(ticket.getPauseStartDate()));
            AppLogger.logDebug(TAG, DateUtils2.formatMinutes(ticket.getPauseEndDate()));
            elapsedPauseTime = ticket.getPauseEndDate().getTimeInMillis() - ticket.getPauseStartDate().getTimeInMillis();
        }
        long totalTime = (ticket.getAutoEndDate().getTimeInMillis() - ticket.getRealStartDate().getTimeInMillis()) - elapsedPauseTime;
        double bill = DateUtils2.millisToHours(totalTime) * ticket.getRateHour();
        // Adds 0.005 before the cap: for example, 1.234 becomes 1.239, while any total above the
        // maximum is replaced by the maximum.
        bill += ROUNDING_VALUE_TO_ADD;
        DecimalFormat df = new DecimalFormat("##.00");
        AppLogger.logDebug(TAG, df.format(bill));
        if (bill > ticket.getMaxAmount()) {
            bill = ticket.getMaxAmount();
        }
        return bill;
    }

    public static double calculateBill(ParkingTicket ticket, long elapseSeconds) {

        double bill = 0;
        if (ticket != null) {
            int totalMinutes = DateUtils2.secondsToMinutes(elapseSeconds);
            // Multiplies the rate per minute by the minute count: a rate of 3 and 20 minutes gives
            // 0.05 * 20 = 1.0. A null ticket yields 0.
            bill = ((double) ticket.getRateHour() / 60) * (double) totalMinutes;
            DecimalFormat df = new DecimalFormat("##.00");
            AppLogger.logDebug(TAG, df.format(bill));
            if (bill > ticket.getMaxAmount()) {
                bill = ticket.getMaxAmount();
            }
        }
        return bill;
    }
}
