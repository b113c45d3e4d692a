package com.garvetor.rest.retrystrategy;

import java.util.concurrent.TimeUnit;

import rx.Notification;
import rx.Observable;
import rx.functions.Func1;

/**
 * Rx retry function that retries with a growing delay between attempts.
 * 
 * The delay grows with the square of the retry count.
 */
@Deprecated
public class RetryWithDelay implements Func1<Observable<? extends Notification<?>>, Observable<?>> {

	public static final int MAX_RETRIES = 3;
	public static final int RETRY_DELAY_MS = 150;

	private int maxRetries;
	private int retryDelayMillis;
	/**
	 * This count is kept across all subscriptions, so one instance allows maxRetries retries in
	 * total, not per subscription.
	 */
	private int retryCount;

	/**
	 * By default maxRetries = {@value #MAX_RETRIES} and retryDelayMillis = {@value #RETRY_DELAY_MS}
	 */
	public RetryWithDelay() {
		this(MAX_RETRIES, RETRY_DELAY_MS);
	}

	public RetryWithDelay(final int maxRetries, final int retryDelayMillis) {
		this.maxRetries = maxRetries;
		this.retryDelayMillis = retryDelayMillis;
		this.retryCount = 0;
	}

	@Override
	public Observable<?> call(final Observable<? extends Notification<?>> attempts) {
		return attempts.flatMap(new Func1<Notification<?>, Observable<?>>() {

			@Override
			public Observable<?> call(final Notification<?> notification) {
				// The count goes up before the delay is computed, so the first retry waits
				// retryDelayMillis * 1, e.g. 150, 600 and 1350 ms with the defaults.
				if (retryCount++ < maxRetries) {
					// Quadratic backoff of retries
					return Observable.timer(retryDelayMillis * retryCount * retryCount, TimeUnit.MILLISECONDS);
				}
				// Once the retries run out, the last notification's throwable is re-emitted as the
				// error.
				return Observable.error(notification.getThrowable());
			}
		});
	}
}
