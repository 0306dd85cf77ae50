package app.dialog

import api.Transaction
import app.prefs.Preferences
import app.norvator.tv.norvator.model.common.Expirable
import app.norvator.tv.norvator.model.common.expireIn
import app.norvator.tv.norvator.model.tvapi.AssetOwner
import app.norvator.tv.norvator.model.tvapi.data
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Repository for caching asset owners
 */
class OwnersRepository(
    private val tvapiTransaction: Transaction,
    private val sharedPrefs: Preferences
) {

    private var isOwnersRequestPending = false
    private var owners: Expirable<List<AssetOwner>> = Expirable()
    private val pendingGetOwners: MutableList<Mutex> = mutableListOf()
    private val mutex = Mutex()

    /**
     * Only one caller fetches at a time. Concurrent callers park on a locked mutex until the fetch
     * completes. An unexpired cached value returns at once.
     */
    suspend fun getOwners(): List<AssetOwner>? = run {
        // Stays locked until the running request unlocks it
        val waitingLock = Mutex(true)
        var shouldWait = false
        var shouldComplete = false
        mutex.withLock {
            if (isOwnersRequestPending) {
                shouldWait = true
                pendingGetOwners.add(waitingLock)
            } else {
                //After we get successful response before it notifies all pending calls of getOwners
                //Means all pending calls getOwners will get value and also the next caller getOwners
                owners.value?.let { return@run it }
                shouldComplete = true
                isOwnersRequestPending = true
            }
        }
        if (shouldWait) {
            // Acquiring and releasing the lock only waits until the fetching caller unlocks it.
            waitingLock.withLock { }
            owners.value
        } else if (shouldComplete) {
            try {
                tvapiTransaction.getAssetOwners().data?.let {
                    // The cache is replaced only when the response carries data.
                    owners = it.expireIn(sharedPrefs.cacheTimeout(true))
                }
            } catch (e: Throwable) {
                // The pending flag is cleared before rethrowing, so a later call can retry the
                // fetch.
                mutex.withLock {
                    isOwnersRequestPending = false
                    // The list is snapshotted and cleared under the lock before waiters are
                    // unlocked. Waiters are released whether or not a value is cached; without
                    // one they get null.
                    pendingGetOwners.toList().apply {
                        pendingGetOwners.clear()
                    }.forEach { it.unlock() }
                }
                throw e
            }
            mutex.withLock {
                isOwnersRequestPending = false
                pendingGetOwners.toList().apply {
                    pendingGetOwners.clear()
                }.forEach { it.unlock() }
            }
            owners.value
        } else
            owners.value
    }
}
