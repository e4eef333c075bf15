// Stand-in for the payment service behind the app's cash payments (a billing service, not rebuilt): every payment answers unpaid; only code among the tests may give another answer.
package stub.billing;

import android.os.Handler;
import android.os.Looper;

/** Pays an order by its number and amount; the answer comes on the main thread. */
public final class PaymentService {

	/** Whether the payment of an order went through. */
	public interface Answer {
		boolean paid(String orderNumber, String amount);
	}

	public interface Callback {
		void onPayResult(boolean paid);
	}

	static Answer answer = new Answer() {
		@Override
		public boolean paid(String orderNumber, String amount) {
			return false;
		}
	};

	private PaymentService() {
	}

	public static void pay(final String orderNumber, final String amount, final Callback callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onPayResult(answer.paid(orderNumber, amount));
			}
		});
	}
}
