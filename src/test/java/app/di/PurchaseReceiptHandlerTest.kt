package app.di

import android.os.Looper.getMainLooper
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.model.packages.ServicePlan
import app.prefs.PreferenceSettings
import flavor.FlavorConstants
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PurchaseReceiptHandlerTest {

    @Test
    fun anUnpaidReceiptGrantsNothing() {
        val app = RuntimeEnvironment.getApplication() as ExApplication
        val preferences = PreferenceSettings(app, FlavorConstants(app))
        preferences.successfulSessionTimestamp = 1

        app.receiptManager.purchase(ServicePlan("premium"))
        shadowOf(getMainLooper()).idle()

        assertEquals(1L, preferences.successfulSessionTimestamp)
    }
}
