/*
 * Stand-in for the payment service that com.dorvetra.pay hands its orders to: no payment SDK is
 * part of this build and the service is not rebuilt. It takes no money and answers every order
 * unpaid (6001, the payment was not completed), in the "resultStatus={..};memo={..};result={..}"
 * form that PayResult reads.
 */
package billing;

public final class PaymentService {
	private PaymentService() {
	}

	/** Hands the order over and returns the service's answer. */
	public static String pay(String orderInfo) {
		return "resultStatus={6001};memo={};result={" + orderInfo + "}";
	}
}
