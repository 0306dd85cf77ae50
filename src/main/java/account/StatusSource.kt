/*
 * Declares the account status, token and serial streams.
 */
package account

import io.reactivex.Observable
import kotlinx.coroutines.flow.Flow

interface StatusSource {
    fun observeStatusCode(): Flow<Int>
    fun observeToken(): Observable<String>
    fun observeSerial(): Flow<String>
}
