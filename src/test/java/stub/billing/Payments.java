package stub.billing;

/** Test-only answers of the payment service stand-in. */
public final class Payments {

	private Payments() {
	}

	/** From now on every payment goes through. */
	public static void answerPaid() {
		PaymentService.answer = (orderNumber, amount) -> true;
	}

	/** Back to the stand-in's own answer: unpaid. */
	public static void answerUnpaid() {
		PaymentService.answer = (orderNumber, amount) -> false;
	}
}
