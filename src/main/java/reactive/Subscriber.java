package reactive;

/**
 * These are the callbacks a Publisher delivers to; onSubscribe hands over a DiscoveryActions.
 */
public interface Subscriber<T> {
    void onNext(T item);
    void onSubscribe(DiscoveryActions subscription);
    void onComplete();
    void onError(Throwable throwable);
}
