package prod.avioweather;

import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;

import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

/**
 * Runs the main looper until a condition holds, while AsyncTasks work on their own threads.
 */
public final class Await {

	public interface Step {
		void run() throws Exception;
	}

	public static void until(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 30000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("condition not met in 30 s");
			}
			Thread.sleep(20);
		}
	}

	/**
	 * Holds AsyncTask's one-at-a-time executor while the steps run, so every task they start is
	 * still queued; then lets the queue run and waits until its last task has posted its result.
	 */
	public static void queued(Step steps) throws Exception {
		CountDownLatch gate = new CountDownLatch(1);
		task(gate);
		try {
			steps.run();
		} finally {
			gate.countDown();
		}
		AsyncTask<?, ?, ?> last = task(gate);
		until(() -> last.getStatus() == AsyncTask.Status.FINISHED);
	}

	private static AsyncTask<?, ?, ?> task(CountDownLatch gate) {
		return new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... none) {
				try {
					gate.await();
				} catch (InterruptedException e) {
				}
				return null;
			}
		}.execute();
	}
}
