package details

import android.app.Application
import app.norvator.tv.norvator.ExApplication
import assetbutton.AssetButtonResolver
import assetbutton.ProvisionManagerFactory
import flavor.FlavorConstants
import java.util.Locale
import javax.inject.Provider
import kotlinx.coroutines.flow.MutableStateFlow
import network.WebRequest
import provision.ProvisionRepository
import rent.RentManager

/**
 * Builds the details page's parts from the app's shared sources, in the app component's place.
 */
class DetailsComponent(val application: Application) {
    val translator = ExApplication.translator()
    val sharedPrefs = ExApplication.dataProvider.sharedPrefs()
    val flavorConstants = FlavorConstants(application)
    val tvApi = WebRequest(flavorConstants).tvApi()
    val rentManager = RentManager(tvApi)
    val preferredLocale = MutableStateFlow(Locale.getDefault())
    val provisionRepository = ProvisionRepository(sharedPrefs, WebRequest(flavorConstants).provisionApi())

    val buttonResolver: Provider<AssetButtonResolver> = ProvisionManagerFactory.create(
        { translator }, { rentManager }, { flavorConstants }, { sharedPrefs }, { application }, { preferredLocale },
        { provisionRepository })
}
