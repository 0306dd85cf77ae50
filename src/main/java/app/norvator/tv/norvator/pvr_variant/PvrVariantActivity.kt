/*
 * Shows the PVR variant choices in a list whose adapter reads from the presenter, and restarts the
 * application if the chosen variant changed by the time the screen is left. onCreate creates the
 * presenter, snapshots its current variant, then builds the list. onPause compares the presenter's
 * variant with that snapshot and calls ExApplication.reload() only when they differ.
 */
package app.norvator.tv.norvator.pvr_variant

import android.os.Bundle
import android.view.MenuItem
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.norvator.tv.norvator.ExApplication
import app.di.ViewIds
import base.BaseActivity
import app.pvr.PvrVariant
import nl.streamgroup.telesat.R
import o3.PvrVariantAdapter
import o3.PvrVariantPresenter
import o3.PvrVariantPresenterImpl
import o3.PvrVariantView

class PvrVariantActivity : BaseActivity(), PvrVariantView {

    override val screenName = "pvr_variant_page"

    /**
     * Holds the variant read in onCreate; it is NONE only until onCreate runs.
     */
    private var defaultPvrVariant: PvrVariant = PvrVariant.NONE

    lateinit var presenter: PvrVariantPresenter
    lateinit var adapter: PvrVariantAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentWithTitle(
            title = languageHelper.translate("sg.ui.pvr.record.location"),
            view = layoutInflater.inflate(R.layout.activity_pvr_variant, null, true)
        )
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // Must come before setupRecyclerView, since the adapter is built from presenter.
        presenter = PvrVariantPresenterImpl(this, languageHelper, sharedPrefs)
        defaultPvrVariant = presenter.getVariant()
        setupRecyclerView()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                this.finish()
                return true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onPause() {
        reloadIfVariantChanged()
        super.onPause()
    }

    private fun reloadIfVariantChanged() {
        // Compares against the onCreate snapshot, so switching from A to B and back to A before
        // leaving triggers no reload.
        if (defaultPvrVariant != presenter.getVariant()) {
            ExApplication.reload()
        }
    }

    override fun refresh() {
        // adapter is lateinit and set only in setupRecyclerView, so this must not run before
        // onCreate has finished.
        adapter.refreshItems()
    }

    fun setupRecyclerView() {
        with(findViewById<RecyclerView>(ViewIds.recyclerView)) {
            layoutManager = LinearLayoutManager(this@PvrVariantActivity)
            // Inside with, a bare adapter means the RecyclerView property, so the activity field
            // is qualified explicitly.
            this@PvrVariantActivity.adapter = PvrVariantAdapter(presenter)
            adapter = this@PvrVariantActivity.adapter
        }
    }
}
