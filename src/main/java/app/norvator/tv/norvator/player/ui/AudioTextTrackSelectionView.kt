/*
 * Presents a full-screen overlay where the viewer picks one audio track and either one subtitle
 * track or none, from a list of ShortMediaTrack items. setMediaTracks and setActiveTracks store
 * their input and rebuild both option lists, which are marked checked from the active ids. Clicks
 * on an option update the check marks and publish through two LiveData streams: onSelectedLiveData
 * carries the track just picked, or null for subtitles off, and activeTracksLiveData carries the
 * ids of all checked options. The panel starts hidden and transparent; show fades it in, and the
 * close button or a tap on the backdrop fades it out.
 */
package app.norvator.tv.norvator.player.ui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.model.tvapi.ShortMediaTrack
import kh.TrackOptionView
import account.Translator
import javax.inject.Inject
import w2.TrackNameProvider
import nl.streamgroup.telesat.R
import tv.norvator.norvator_components.FontImageView

class AudioTextTrackSelectionView @JvmOverloads constructor(context: Context, attrs: AttributeSet?) :
    ConstraintLayout(context, attrs) {

    @Inject
    lateinit var translator: Translator

    private lateinit var closeButton: FontImageView

    /**
     * Track names come from this provider's getLanguageName in getTrackName.
     */
    private val trackNameProvider = TrackNameProvider(resources, false)

    private lateinit var audioContainer: LinearLayout
    private lateinit var audioLabel: TextView
    private lateinit var subtitlesLabel: TextView
    private lateinit var subtitlesContainer: LinearLayout

    /**
     * Null when the current media has no tracks of that type; otherwise these lists hold the views
     * whose check state postActiveTracks reads.
     */
    private var audioTrackViews: ArrayList<TrackOptionView>? = null
    private var textTrackViews: ArrayList<TrackOptionView>? = null

    /**
     * Stays null until setActiveTracks is first called, so every option starts unchecked except
     * the subtitles off option.
     */
    private var activeTrackIds: List<String>? = null
    private var mediaTracks: List<ShortMediaTrack> = listOf()

    private val activeTracksLiveDataMutable: MutableLiveData<ArrayList<String>> = MutableLiveData()
    private val onSelectedLiveDataMutable: MutableLiveData<ShortMediaTrack?> = MutableLiveData()
    val activeTracksLiveData: LiveData<ArrayList<String>>
        get() = activeTracksLiveDataMutable

    val onSelectedLiveData: LiveData<ShortMediaTrack?>
        get() = onSelectedLiveDataMutable

    /**
     * A null or empty list always forces a rebuild; any other list rebuilds only when it differs
     * from the stored one in content or order.
     */
    fun setActiveTracks(activeTrackIds: List<String>?) {
        if (activeTrackIds.isNullOrEmpty() || !areTrackIdListsEqual(
                this.activeTrackIds,
                activeTrackIds
            )
        ) {
            this.activeTrackIds = activeTrackIds
            populateAudioTracks()
            populateTextTracks()
        }
    }

    /**
     * Only this path refreshes label and container visibility, so a change in track types appears
     * only after new media tracks arrive.
     */
    fun setMediaTracks(mediaTracks: List<ShortMediaTrack>) {
        if (this.mediaTracks != mediaTracks) {
            this.mediaTracks = mediaTracks
            updateLabelVisibility()
            populateAudioTracks()
            populateTextTracks()
        }
    }

    private var regularFont: Typeface? = null
    private var boldFont: Typeface? = null

    init {
        ExApplication.appComponent().injectTrackSelection(this)
        val color = ContextCompat.getColor(context, R.color.contentOverlayColor)
        background = ColorDrawable(color)
        inflate(context, R.layout.media_track_selection_view, this)
        // Starts hidden and fully transparent so that show can fade it in from zero.
        visibility = View.GONE
        alpha = 0f

        closeButton = findViewById(R.id.close_button)
        audioLabel = findViewById(R.id.audio_label)
        audioContainer = findViewById(R.id.audio_container)
        subtitlesContainer = findViewById(R.id.subtitles_container)
        subtitlesLabel = findViewById(R.id.subtitles_label)

        closeButton.setOnClickListener { setPanelVisible(false) }
        // A tap on the backdrop, outside any option, closes the panel just as the close button
        // does.
        setOnClickListener { setPanelVisible(false) }

        getTypefaces()
    }

    /**
     * A theme font attribute is either a font resource, loaded by its id, or a family name string.
     * For example, a string value such as "sans-serif" with no resource id gives
     * Typeface.create("sans-serif", NORMAL), and a blank string gives null.
     */
    private fun loadFont(value: TypedValue): Typeface? {
        return if (value.resourceId != 0) {
            ResourcesCompat.getFont(context, value.resourceId)
        } else {
            if (value.string.isBlank()) {
                null
            } else {
                Typeface.create(value.string.toString(), Typeface.NORMAL)
            }
        }
    }

    /**
     * The subtitle id goes first, then the audio id, so a result holds at most two ids. For
     * example, with audio "a1" checked and the off option checked, the result is ["a1"].
     */
    private fun postActiveTracks() {
        val selectedAudio = audioTrackViews?.firstOrNull { it.isChecked }?.tag as String?
        val selectedText = textTrackViews?.firstOrNull { it.isChecked }?.tag as String?
        val activeTracks = arrayListOf<String>()

        // "-1" is the tag of the "disabled" subtitles option
        if (!selectedText.isNullOrBlank() && selectedText != "-1") {
            activeTracks.add(selectedText)
        }
        if (!selectedAudio.isNullOrBlank()) {
            activeTracks.add(selectedAudio)
        }
        // postValue delivers asynchronously, so observers and the value read in
        // onAudioTrackClicked can briefly see the previous list.
        activeTracksLiveDataMutable.postValue(activeTracks)
    }

    /**
     * Both lookups share one TypedValue. Each resolve overwrites it, and each font is loaded
     * before the next lookup.
     */
    private fun getTypefaces() {
        val fontValue = TypedValue()
        if (context.theme.resolveAttribute(R.attr.boldFont, fontValue, true)) boldFont = loadFont(fontValue)

        if (context.theme.resolveAttribute(R.attr.regularFont, fontValue, true)) regularFont = loadFont(fontValue)
    }

    private fun populateAudioTracks() {
        // The old views are discarded on every rebuild, so check state comes only from
        // activeTrackIds and not from earlier clicks.
        audioContainer.removeAllViews()
        audioTrackViews = buildAudioTrackViews()
        audioTrackViews?.forEach { audioContainer.addView(it) }
    }

    private fun populateTextTracks() {
        subtitlesContainer.removeAllViews()
        textTrackViews = buildTextTrackViews()
        textTrackViews?.forEach { subtitlesContainer.addView(it) }
    }

    /**
     * Compares element by element in order: ["a","b"] and ["b","a"] count as different, and two
     * nulls count as equal.
     */
    private fun areTrackIdListsEqual(list1: List<String>?, list2: List<String>?): Boolean {
        val array1 = list1?.toTypedArray()
        val array2 = list2?.toTypedArray()
        return array1.contentEquals(array2)
    }

    private fun onAudioTrackClicked(view: View, mediaTrack: ShortMediaTrack) {
        // Makes the audio options behave like radio buttons, leaving only the clicked view
        // checked.
        audioTrackViews?.forEach { it.isChecked = it == view }
        // This reads the list posted by the last postActiveTracks call. Picking an audio
        // track that is already in it posts no selection, so only real changes are reported.
        if (activeTracksLiveDataMutable.value?.contains(mediaTrack.id) != true) {
            onSelectedLiveDataMutable.postValue(mediaTrack)
        }
        postActiveTracks()
    }

    /**
     * mediaTrack is null for the subtitles off option.
     */
    private fun onTextTrackClicked(view: View, mediaTrack: ShortMediaTrack?) {
        var wouldDisable = false
        textTrackViews?.forEach {
            val isClickingView = it == view
            // This is true only when the clicked option was already checked. Re-clicking a checked
            // option leaves it checked and posts no new selection, while clicking the off option
            // from a checked subtitle posts null.
            if (isClickingView && it.isChecked == isClickingView) {
                wouldDisable = true
            }
            it.isChecked = isClickingView
        }
        if (!wouldDisable) {
            onSelectedLiveDataMutable.postValue(mediaTrack)
        }
        postActiveTracks()
    }

    /**
     * Falls back to the raw language code when the provider returns a blank name, and to a
     * translated undefined-language label when the track has no language.
     */
    private fun getTrackName(mediaTrack: ShortMediaTrack): String {
        val language = mediaTrack.language?.let {
            val provided = trackNameProvider.getLanguageName(it)
            if (provided.isBlank()) it else provided
        }
        return language ?: translator.translate("sg.ui.iso.und")
    }

    private fun buildAudioTrackViews(): ArrayList<TrackOptionView>? {
        val audioTracks = mediaTracks.filter { it.type == ShortMediaTrack.MediaTrackType.AUDIO }

        // Returns null rather than an empty list, so populateAudioTracks adds nothing to the
        // container.
        if (audioTracks.isNotEmpty()) {
            val views = arrayListOf<TrackOptionView>()
            audioTracks.forEach { mediaTrack ->
                val trackView = TrackOptionView(context)
                trackView.tag = mediaTrack.id
                trackView.setupFonts(boldFont, regularFont)
                trackView.isFocusable = true
                trackView.isChecked = activeTrackIds?.contains(mediaTrack.id) == true
                trackView.setOnClickListener { onAudioTrackClicked(it, mediaTrack) }
                trackView.itemName = getTrackName(mediaTrack)
                views.add(trackView)
            }

            return views
        }

        return null
    }

    private fun buildTextTrackViews(): ArrayList<TrackOptionView>? {
        val textTracks = mediaTracks.filter { it.type == ShortMediaTrack.MediaTrackType.TEXT }

        if (textTracks.isNotEmpty()) {
            val views = arrayListOf<TrackOptionView>()
            // The off option is checked only when no active id matches any text track. Active
            // audio ids alone, for example ["a1"], still leave subtitles off.
            val hasActiveTracks = activeTrackIds?.any { trackId ->
                textTracks.any { it.id == trackId }
            } == true

            val offView = TrackOptionView(context)
            // Uses the "-1" tag that postActiveTracks skips, so choosing off adds no subtitle id.
            offView.tag = "-1"
            offView.itemName = translator.translate("sg.ui.action.disabled")
            offView.setupFonts(boldFont, regularFont)
            offView.setOnClickListener { onTextTrackClicked(it, null) }
            offView.isChecked = !hasActiveTracks
            views.add(offView)

            textTracks.forEach { mediaTrack ->
                val trackView = TrackOptionView(context)
                trackView.setupFonts(boldFont, regularFont)
                trackView.tag = mediaTrack.id
                trackView.isChecked = activeTrackIds?.contains(mediaTrack.id) == true
                trackView.isFocusable = true
                trackView.setOnClickListener { onTextTrackClicked(it, mediaTrack) }
                trackView.itemName = getTrackName(mediaTrack)
                views.add(trackView)
            }

            return views
        }

        return null
    }

    private fun updateLabelVisibility() {
        val audioTracks = mediaTracks.any { it.type == ShortMediaTrack.MediaTrackType.AUDIO }
        val audioVisibilityValue = if (audioTracks) View.VISIBLE else View.GONE
        val textTracks = mediaTracks.any { it.type == ShortMediaTrack.MediaTrackType.TEXT }
        val textVisibilityValue = if (textTracks) View.VISIBLE else View.GONE
        audioContainer.visibility = audioVisibilityValue

        audioLabel.visibility = audioVisibilityValue
        audioLabel.text = translator.translate("sg.ui.details.languages")

        subtitlesContainer.visibility = textVisibilityValue
        subtitlesLabel.visibility = textVisibilityValue
        subtitlesLabel.text = translator.translate("sg.ui.details.subtitles")
    }

    /**
     * isClickable follows visibility, so the backdrop listener is active only while the panel is
     * shown. The listener applies visibility again when the 300 ms fade ends.
     */
    private fun setPanelVisible(visible: Boolean) {
        visibility = if (visible) View.VISIBLE else View.GONE
        isClickable = visible
        animate().alpha(if (visible) 1.0f else 0.0f)
            .setDuration(300).setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    clearAnimation()
                    visibility = if (visible) View.VISIBLE else View.GONE
                }
            })
    }

    fun show() {
        setPanelVisible(true)
    }
}
