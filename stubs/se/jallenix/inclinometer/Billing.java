package se.jallenix.inclinometer;

/**
 * Stand-in for the app store's billing, which is not rebuilt here: the paid item "skip ads and
 * percent" is unpaid, every purchase is declined, and only a test's own call may mark it owned.
 */
public class Billing {
	static boolean owned;

	public static boolean isOwned() {
		return owned;
	}

	// The store declines every purchase.
	public static boolean purchase() {
		return false;
	}

	// Only tests call this.
	public static void setOwned(boolean owned) {
		Billing.owned = owned;
	}
}
