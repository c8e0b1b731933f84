/*
 * Callbacks for a subscribed stream: items, completion, failure and subscription.
 */
package app.observer;

import org.reactivestreams.Subscription;

public interface EventObserver<T> {

	void onItem(T item);

	void onComplete();

	void onFailure(Throwable throwable);

	void onSubscribe(Subscription subscription);

}
