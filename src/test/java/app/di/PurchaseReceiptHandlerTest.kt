/*
 * Checks, through the application's own receipt manager and preferences, that a purchase whose
 * receipt comes back unpaid leaves the stored session timestamp unchanged.
 */
package app.di

import android.os.Looper.getMainLooper
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.model.packages.ServicePlan
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PurchaseReceiptHandlerTest {

    /** The store stand-in's receipt is unpaid; the app's handler gets it and the session it would renew stays. */
    @Test
    fun anUnpaidReceiptGrantsNothing() {
        val app = RuntimeEnvironment.getApplication() as ExApplication
        val preferences = ExApplication.appComponent().sharedPrefs
        preferences.successfulSessionTimestamp = 1
        // Runs any main-thread work already queued before the purchase, so the final check only
        // sees what the purchase caused.
        shadowOf(getMainLooper()).idle()

        app.receiptManager.purchase(ServicePlan("premium"))
        // Lets main-thread handling of the receipt finish before the timestamp is read.
        shadowOf(getMainLooper()).idle()

        assertEquals(1L, preferences.successfulSessionTimestamp)
    }
}
