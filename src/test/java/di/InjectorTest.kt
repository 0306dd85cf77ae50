/*
 * Checks that the app's dependency components, its static accessors and views that inject
 * themselves all reach the same instances. It also checks that turning event data off puts the
 * no-op tracker in the place every reader looks.
 */
package di

import analytics.Analytics
import app.analytics2.NoOpAnalyticsTracker
import app.dialog.DownloadServiceLocator
import app.discovery.row.AssetRowView
import app.norvator.tv.norvator.ExApplication
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class InjectorTest {
    private val component = ExApplication.appComponent()
    private val data = ExApplication.dataComponent()

    @Test
    fun theComponentsHandOutTheObjectsTheScreensShare() {
        // assertSame compares identity, so these checks pass only when one instance is shared, not
        // when two are merely equal.
        assertSame(ExApplication.dataProvider.sharedPrefs(), component.sharedPrefs)
        assertSame(component.sharedPrefs, data.sharedPrefs)
        assertSame(component.accountRepository, data.statusSource)
        assertSame(component.provisionRepository, data.provisionRepository)
        assertSame(data.analyticsTracker, Analytics.tracker())

        // A view built directly, outside any screen, must still receive the app's translator and
        // asset data collector.
        val row = AssetRowView(RuntimeEnvironment.getApplication())
        assertSame(ExApplication.translator(), row.translator)
        assertSame(component.assetDataCollector, row.assetDataCollector)
    }

    @Test
    fun turningEventDataOffSwapsTheTrackerEveryScreenReads() {
        // After this call, DownloadServiceLocator and Analytics must both return the same
        // NoOpAnalyticsTracker instance.
        data.setEventDataEnabled(false)
        assertTrue(DownloadServiceLocator.tracker is NoOpAnalyticsTracker)
        assertSame(DownloadServiceLocator.tracker, Analytics.tracker())
    }
}
