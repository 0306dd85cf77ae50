/*
 * RxJava steps for the sign-in chains. ResponseStringMapper turns an MSISDN answer into its token
 * text, and ResponseFlatMapper then fails the stream on an empty text, so used in that order a
 * missing token becomes an IllegalStateException. ResponseFlatMapperSecond applies the same check
 * to a pairing's id and secret.
 */
package account

import app.norvator.tv.norvator.model.MsisdnToken
import app.norvator.tv.norvator.model.login.PairHash
import io.reactivex.Observable
import io.reactivex.ObservableTransformer
import io.reactivex.functions.Function

/**
 * Reads the token out of an MSISDN sign-in answer.
 */
object ResponseStringMapper : Function<MsisdnToken, String> {
    /**
     * A null token becomes an empty string, which ResponseFlatMapper then treats as missing.
     */
    override fun apply(response: MsisdnToken): String = response.token.orEmpty()
}

/**
 * Passes a token on; an empty one ends the stream with an error.
 */
object ResponseFlatMapper : ObservableTransformer<String, String> {
    override fun apply(upstream: Observable<String>): Observable<String> = upstream.flatMap {
        if (it.isEmpty()) Observable.error(IllegalStateException("No MSISDN token")) else Observable.just(it)
    }
}

/**
 * Passes a pairing on; one without id or secret ends the stream with an error.
 */
object ResponseFlatMapperSecond : ObservableTransformer<PairHash, PairHash> {
    override fun apply(upstream: Observable<PairHash>): Observable<PairHash> = upstream.flatMap {
        // The stream fails only when id or secret is null; empty strings pass through.
        if (it.id == null || it.secret == null) Observable.error(IllegalStateException("No pairing")) else Observable.just(it)
    }
}
