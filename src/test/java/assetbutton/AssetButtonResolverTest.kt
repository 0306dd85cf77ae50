/*
 * Checks which button the details button resolver picks for assets fetched from the test server:
 * the type name, the label key and whether progress shows. Each check fetches the asset anew
 * through the TV API of DetailsComponent. An entitlement granted on the server just before the
 * fetch is therefore in force for that asset. Stop markers are passed straight to the resolver, so
 * the same asset can be tried at different points of watching.
 */
package assetbutton

import app.norvator.tv.norvator.model.tvapi.response.ShortStopMarker
import app.norvator.tv.norvator.model.tvapi.response.UserStopMarkers
import details.DetailsComponent
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import server.WithStandIn

@RunWith(RobolectricTestRunner::class)
class AssetButtonResolverTest : WithStandIn() {
    private val component = DetailsComponent(app)

    /** The button's state and label, and whether it shows progress. */
    private fun button(id: String, markers: UserStopMarkers? = null) = runBlocking {
        val asset = component.tvApi.getAsset(id).asset!!
        // The two nulls and the false are the same in every case, so only the asset and the
        // markers change the result.
        component.buttonResolver.get().resolveButtonModel(asset, null, null, false, markers)
            .let { Triple(it.buttonTypeName, it.label, it.showProgress) }
    }

    @Test
    fun entitledAssetPlaysFromTheStartOrResumesAtItsMarker() {
        server.grantEntitlement("m2")
        assertEquals(Triple("Included", "sg.ui.action.watch.included", false), button("m2"))
        // A marker at 600 of 5400 that is not finished turns progress on and keeps the Included
        // label. A finished marker at 5400 of 5400 turns the type into Finished.
        val unfinished = UserStopMarkers(mapOf("m2" to ShortStopMarker(600, 5400, false)))
        assertEquals(Triple("Included", "sg.ui.action.watch.included", true), button("m2", unfinished))
        val finished = UserStopMarkers(mapOf("m2" to ShortStopMarker(5400, 5400, true)))
        assertEquals("Finished", button("m2", finished).first)
    }

    @Test
    fun entitledLiveProgrammeWithAStopMarkerPlays() {
        server.grantEntitlement("p1")
        assertEquals("PlayableInfo", button("p1", UserStopMarkers(mapOf("p1" to ShortStopMarker(60, 3600, false)))).first)
    }

    @Test
    fun payingUserWithoutTheAssetGetsItsRentPrice() {
        server.grantEntitlement("m2")
        // Granting m2 gives the user an entitlement. m1, which is not granted, then offers a rent
        // label. s1 resolves to no button type at all.
        assertEquals("PriceDeal", button("m1").first)
        assertEquals(true, button("m1").second!!.startsWith("sg.ui.action.rent.for"))
        assertEquals(null, button("s1").first)
    }
}
