/*
 * Creates its DiscoveryViewModel through an inline factory, then wires the model to a
 * DiscoveryPageAdapter. Each Populated view state redraws the rows and arms their timed refreshes.
 * Deletable-type events refresh the query they carry, and ad data is preloaded as it arrives. The
 * page load starts only at the end of onViewCreated, after every observer is registered. Row
 * clicks and a row's more action open assets through DiscoveryActions, while sign-in and subscribe
 * clicks lead to LoginActivity or a sign-up dialog.
 */
package base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ads.AdServer
import ads.FetchAdsUseCase
import app.di.ViewIds
import app.dialog.DialogHelper
import app.discovery.row.DiscoveryPageAdapter
import app.helper.tracingCarrier
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.login.LoginActivity
import app.norvator.tv.norvator.model.tvapi.DeletableType
import app.norvator.tv.norvator.model.tvapi.DiscoveryRow
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.ViewState
import app.norvator.tv.norvator.model.tvapi.components.DiscoveryComponent
import app.norvator.tv.norvator.model.tvapi.components.NavigationComponent
import app.norvator.tv.norvator.model.tvapi.now
import app.norvator.tv.norvator.tvapi.DiscoveryActions
import app.norvator.tv.norvator.tvapi.discovery.DiscoveryRowData
import assetlabels.AssetLabelsProvider
import devices.Transaction
import discovery.DiscoveryViewModel
import java.lang.ref.WeakReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.launch
import nl.streamgroup.telesat.R
import profile.ProfileController
import provision.ProvisionRepository

/**
 * The main screen's home: the rows of the "home" discovery page. It reloads the page on each return
 * to the foreground, the rows due for their timed refresh, and the row that showed a type of asset
 * once one of that type is deleted; it preloads the ads the page is handed.
 */
class HomeFragment : Fragment(), DiscoveryRowData.Listener {
    lateinit var viewModel: DiscoveryViewModel
    private lateinit var adapter: DiscoveryPageAdapter

    /**
     * A RecyclerView built in code with a vertical LinearLayoutManager; onViewCreated casts the
     * view back to it.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        RecyclerView(inflater.context).apply { id = ViewIds.recyclerView; layoutManager = LinearLayoutManager(context) }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val app = ExApplication.instance()
        val webRequest = ExApplication.injector().webRequest
        val prefs = ExApplication.injector().sharedPrefs
        // ViewModelProvider calls the factory only when no DiscoveryViewModel exists yet for this
        // fragment. After a configuration change the old model and its state are reused, though
        // viewModel is reassigned on each onViewCreated.
        viewModel = ViewModelProvider(this, object : ViewModelProvider.Factory {
            // The cast to T holds only because this factory is asked only for DiscoveryViewModel.
            // onStart makes the resume flow emit once as soon as it is collected, before any real
            // resume.
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>) = DiscoveryViewModel(Transaction(webRequest.tvApi()),
                ExApplication.injector().assetLabelsMapper, app.processResumedEvent.onStart { emit(Unit) }, AssetLabelsProvider(prefs), Dispatchers.IO,
                app.markersEvent, app.deletableEvent,
                ProvisionRepository(prefs, webRequest.provisionApi()), prefs, 0, FetchAdsUseCase(AdServer()), ProfileController(),
                ExApplication.translator()) as T
        })[DiscoveryViewModel::class.java]
        // Builds the data for each row. A click opens the asset with that row's title and query,
        // and the fragment is held only through a WeakReference.
        adapter = DiscoveryPageAdapter(viewModel) { row ->
            DiscoveryRowData(row, viewModel, viewLifecycleOwner, WeakReference(this), { asset, _ -> open(asset, row) })
        }
        (view as RecyclerView).adapter = adapter
        // Only the Populated state draws rows; any other state leaves the list as it was.
        viewModel.viewState.observe(viewLifecycleOwner) { if (it is ViewState.Populated) showRows() }
        // Each query the model reports is passed straight to adapter.refresh.
        viewModel.observeDeletableTypes(viewLifecycleOwner.lifecycleScope) { query -> adapter.refresh(query) }
        // Collected in the view's lifecycle scope, so collection stops when the view is destroyed.
        viewLifecycleOwner.lifecycleScope.launch { viewModel.adsDataFlow.collect { viewModel.preloadUrls(it.adUrls) } }
        // The same PAGE string names the navigation component, the discovery component and the
        // page.
        viewModel.loadDiscoveryPage(NavigationComponent(PAGE, null, DiscoveryComponent(PAGE)), PAGE, getString(R.string.app_name))
    }

    private fun showRows() {
        // The title comes from the model's title row; a missing row sets a null title.
        activity?.title = viewModel.discoveryTitleRow?.title
        // toList hands the adapter a copy, so later changes to discoveryRows, such as removeRow,
        // don't alter what is shown until showRows runs again.
        adapter.submit(viewModel.discoveryTitleRow, viewModel.discoveryRows.toList())
        // Rows whose refresh is 0 or less are never refreshed on a timer.
        viewModel.discoveryRows.filter { it.refresh > 0 }.forEach { scheduleRefresh(it) }
    }

    private fun scheduleRefresh(row: DiscoveryRow) {
        // Only a row that was never stamped, still at 0, gets now here. Later rounds keep the time
        // their callback wrote.
        if (row.lastRefreshTimestamp == 0L) row.lastRefreshTimestamp = now
        // Each round records its time, reloads the row's query and arms the next round. Refreshes
        // therefore repeat while the view's lifecycle scope, which is passed along, stays active.
        viewModel.scheduleRefresh(row, {
            row.lastRefreshTimestamp = now
            adapter.refresh(row.query)
            scheduleRefresh(row)
        }, viewLifecycleOwner.lifecycleScope)
    }

    private fun open(asset: ShortAsset, row: DiscoveryRow) =
        DiscoveryActions.openAsset(requireContext(), requireContext().tracingCarrier(), asset, row.title, false, row.query)

    /** Signing up starts from the login options. */
    override fun onSignInClick(signUp: Boolean) = LoginActivity.launchLogin(requireActivity(), LOGIN_REQUEST, showLoginOptions = signUp)

    override fun onSubscribeClick() {
        // createSignUpDialog may return null, and then nothing is shown. The dialog's sign-in
        // action opens the login options.
        DialogHelper.createSignUpDialog(requireActivity(), viewModel.hasSignupOption, { onSignInClick(true) })?.show()
    }

    /** Opens the row's more asset; a row whose more asset is gone leaves the page. */
    override fun onShowMoreClick(row: DiscoveryRow, deletableType: DeletableType?) = onRowMoreClick(row)

    override fun onRowMoreClick(row: DiscoveryRow) {
        viewLifecycleOwner.lifecycleScope.launch {
            // fetchMoreAsset suspends; its callback removes the row and redraws the list. A
            // non-null result is opened under the row's title and query.
            viewModel.fetchMoreAsset(row) { viewModel.removeRow(it); showRows() }?.let { open(it, row) }
        }
    }

    /**
     * LOGIN_REQUEST is the request code passed to launchLogin; PAGE names the discovery page
     * loaded here.
     */
    private companion object {
        const val PAGE = "home"
        const val LOGIN_REQUEST = 1
    }
}
