package reactive;

import org.reactivestreams.Subscription;

/**
 * These are the callbacks a Publisher delivers to; onSubscribe hands over a Subscription.
 */
public interface Subscriber<T> {
    void onNext(T item);
    void onSubscribe(Subscription subscription);
    void onComplete();
    void onError(Throwable throwable);
}
