package com.veldedex.app.daysuntil;

import java.util.Date;

/**
 * Formats a date as time elapsed until now, such as "3 days ago".
 */
public class PrettyDate {

	private Date date;

	/**
	 * Creates a PrettyDate with the given date (will usually be in the past).
	 * 
	 * @param date
	 *            The date to format
	 */
	public PrettyDate(Date date) {
		this.date = date;
	}

	/**
	 * Creates a PrettyDate assuming that now() is the starting date.
	 */
	public PrettyDate() {
		this(new Date());
	}

	/**
	 * Outputs this PrettyDate in a human readable format.
	 * 
	 * @return a human readable format of this PrettyDate
	 */
	@Override
	public String toString() {
		long current = new Date().getTime();
		long timestamp = date.getTime();

		String what;
		int amount;

		// Whole seconds elapsed. Example: 190800 s gives "2 days ago". A future date gives a
		// negative delta, which ends in "just now".
		long delta = (current - timestamp) / 1000;

		if (delta > 31536000) {
			amount = (int) (delta / 31536000);
			what = "year";
		} else if (delta > 2592000) {
			amount = (int) (delta / 2592000);
			what = "month";
		} else if (delta > 604800) {
			amount = (int) (delta / 604800);
			what = "week";
		} else if (delta > 86400) {
			amount = (int) (delta / 86400);
			what = "day";
		} else if (delta > 3600) {
			amount = (int) (delta / 3600);
			what = "hour";
		} else if (delta > 60) {
			amount = (int) (delta / 60);
			what = "minute";
		} else {
			amount = (int) (delta);
			what = "second";

			if (amount < 6) {
				return "just now";
			}
		}

		// Makes amount and what grammatically correct.
		if (amount == 1) {
			if (what.equals("day")) {
				return "yesterday";
			} else if (what.equals("week") || what.equals("month")
					|| what.equals("year")) {
				return "last " + what;
			}
		} else {
			what += "s";
		}

		return amount + " " + what + " ago";
	}
}
