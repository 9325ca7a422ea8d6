/*
 * Carries the result of a stop-parking request: a success flag, the success data (amount, elapsed
 * time, real stop date and paid flag) and an error code. Nothing here ties the flag to the other
 * fields, and unset fields read as zero, false or null.
 */
package net.norlanex.bsm.bo;

import java.io.Serializable;
import java.util.Calendar;

public class StopParking implements Serializable {

	private static final long	serialVersionUID		= 6851607127590852079L;

	private boolean	Successful;

	// Success fields

	private double	Amount;
	/**
	 * Primitive, so it reads 0 when unset, unlike the nullable ElapsedTime of ParkingTicket.
	 */
	private long   	ElapsedTime;
	private Calendar   	RealStopDate;
	private boolean	Paid;

	// field for communicating error

	private Integer	ErroCode	= null;

	public double getAmount() {

		return Amount;
	}
	
	public long getElapsedTime() {

		return ElapsedTime;
	}

	/**
	 * Boxed, so null means no error code has been set.
	 */
	public Integer getErroCode() {

		return ErroCode;
	}

	public Calendar getRealStopDate() {
		return RealStopDate;
	}
	
	public boolean isPaid() {

		return Paid;
	}
	
	public boolean isSuccessful() {
		return Successful;
	}

	public void setAmount(double amount) {

		Amount = amount;
	}

	public void setElapsedTime(long elapsedTime) {

		ElapsedTime = elapsedTime;
	}

	public void setErroCode(Integer erroCode) {

		ErroCode = erroCode;
	}

	public void setPaid(boolean paid) {

		Paid = paid;
	}

	public void setRealStopDate(Calendar realStopDate) {
		RealStopDate = realStopDate;
	}

	public void setSuccessful(boolean successful) {
		Successful = successful;
	}
}
