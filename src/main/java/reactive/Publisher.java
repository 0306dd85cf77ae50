/*
 * Lets a Subscriber register through subscribe to receive items of type T.
 */
package reactive;

public interface Publisher<T> {
    void subscribe(Subscriber<? super T> subscriber);
}
