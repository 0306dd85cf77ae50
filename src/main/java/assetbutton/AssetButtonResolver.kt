/*
 * Decides which action button a details screen shows for an asset and builds the `ButtonModel`
 * behind it. `resolveButtonModel` loads entitlements from `RentManager` and picks one `ButtonType`
 * through an ordered chain of checks: a blocked live replay, future availability, the demo-user
 * device state, entitled playback, upsell, and finally deals. Private helpers build each type's
 * translated text from `Translator`, the current value of `preferredLocale` and the flavor
 * constants. The chosen type becomes a `ButtonModel`, and any fallback type it carries becomes a
 * nested model through `toButtonModel`.
 */
package assetbutton

import android.app.Application
import account.Translator
import button.ButtonType
import navigation.ResourceUtils
import app.prefs.Preferences
import prefs.broadcastLabel
import prefs.isAvailableLater
import prefs.isIncluded
import prefs.isLiveEpg
import prefs.isReplayPlayable
import prefs.priceValues
import app.norvator.tv.norvator.ds.models.vod.UViewVod
import app.norvator.tv.norvator.model.entitlements.getClosestValidDeal
import app.norvator.tv.norvator.model.entitlements.getOfferIds
import app.norvator.tv.norvator.model.entitlements.isValidInTheFuture
import app.norvator.tv.norvator.model.tvapi.EpisodeAsset
import app.norvator.tv.norvator.model.tvapi.PastAsset
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.ShortChannel
import app.norvator.tv.norvator.model.tvapi.ShortEpg
import app.norvator.tv.norvator.model.tvapi.ShortPvr
import app.norvator.tv.norvator.model.tvapi.ShortVod
import app.norvator.tv.norvator.model.tvapi.isLiveStream
import app.norvator.tv.norvator.model.tvapi.response.UserStopMarkers
import app.norvator.tv.norvator.model.tvapi.response.isStreamFinished
import app.norvator.tv.norvator.model.vod.ButtonModel
import dateformat.DateFormatLength
import dateformat.DateTextFormatter
import rent.RentManager
import timeformat.ContextNames
import kotlinx.coroutines.flow.StateFlow
import discovery.DiscoveryActions
import utils.ListUtils
import flavor.FlavorConstants
import deals.DealDateFormatter
import provision.ProvisionRepository
import java.util.Calendar
import java.util.Date
import java.util.Locale
import org.joda.time.Days
import org.joda.time.LocalDate

/**
 * Keeps no mutable state of its own, so each resolve call reads the current entitlements,
 * preferences, provisioning state and locale.
 */
class AssetButtonResolver(
    private val translator: Translator,
    private val rentManager: RentManager,
    private val flavorConstants: FlavorConstants,
    private val sharedPrefs: Preferences,
    private val application: Application,
    private val preferredLocale: StateFlow<Locale>,
    private val provisionRepository: ProvisionRepository
) {

    /**
     * Returns null both for non-past assets and when `broadcastLabel` yields null, so the info
     * buttons get null rather than an empty list.
     */
    private fun buildPastAssetList(asset: ShortAsset): List<String>? {
        if (asset !is PastAsset) {
            return null
        }
        val label = broadcastLabel(asset) ?: return null
        return listOf(label)
    }

    /**
     * When the flavor disables deals, returns `NoDeals` whatever the asset is. Otherwise it
     * returns null, hiding the button, unless at least one deal has both a name and a price.
     */
    @Suppress("ReturnCount")
    private fun buildDealButton(asset: ShortAsset): ButtonType? {
        if (!flavorConstants.dealsEnabled()) return ButtonType.NoDeals

        val deals = asset.deals
        if (deals.isNullOrEmpty()) return null

        val hasRentalDeal = deals.any { it.name != null && it.price != null }
        if (!hasRentalDeal) return null

        return ButtonType.PriceDeal(buildRentPriceText(asset))
    }

    /**
     * Returns null when there are no deals, no valid deal, or the closest valid deal has no start
     * time; otherwise it shows that start date in the preferred locale.
     */
    private fun buildVodAvailabilityButton(vod: ShortVod): ButtonType? {
        val deals = vod.deals
        if (deals.isNullOrEmpty()) return null
        val closestValidDeal = deals.getClosestValidDeal() ?: return null
        val startTime = closestValidDeal.startTime ?: return null
        return ButtonType.TextInfo(
            args = listOf(
                DealDateFormatter.formatDealDate(
                    timestamp = startTime,
                    locale = preferredLocale.value,
                    localDate = LocalDate(startTime)
                )
            )
        )
    }

    /**
     * Handles only VOD and EPG assets. An EPG whose title comes back null, which happens for a
     * broadcast dated yesterday, gets no button.
     */
    private fun buildAvailabilityButton(asset: ShortAsset): ButtonType? {
        return when (asset) {
            is ShortVod -> buildVodAvailabilityButton(asset)
            is ShortEpg -> {
                val (title, body) = buildWatchProgramLabels(asset)
                if (title != null) {
                    ButtonType.TextInfo(title = title, body = body)
                } else {
                    null
                }
            }

            else -> null
        }
    }

    /**
     * Branches on the calendar-day difference between today and the start date, counted in local
     * dates rather than 24-hour spans. For example, a program that starts tomorrow evening gives 1
     * and takes the future branch. The body is null whenever `channelTitle` is null.
     */
    private fun buildWatchProgramLabels(epg: ShortEpg): Pair<String?, String?> {
        val broadcastText = broadcastLabel(epg)
        val locale = preferredLocale.value
        // This locale-formatted clock time is used only in the body texts, not in the titles.
        val epgTime = DiscoveryActions.instance.timeFormat(locale).format(Date(epg.startTime))
        val daysBetween = Days.daysBetween(LocalDate.now(), LocalDate(epg.startTime)).days

        return when {
            // A null title here makes `buildAvailabilityButton` hide the button.
            daysBetween == -1 -> {
                null to null
            }

            daysBetween == 0 -> {
                val title = translator.translate(
                    "sg.ui.details.watch_program.today",
                    ContextNames.instance.formatTime(epg.startTime, locale)
                )
                val body =
                    epg.channelTitle?.let {
                        translator.translate(
                            "sg.ui.details.broadcast_channel.today",
                            it,
                            broadcastText,
                            epgTime
                        )
                    }
                title to body
            }

            else -> {
                val title = translator.translate(
                    "sg.ui.details.watch_program.future",
                    ResourceUtils.instance.formatDate(epg.startTime, DateFormatLength.LONG)
                )
                val body =
                    epg.channelTitle?.let { formatBroadcastChannelText(epg.startTime, epgTime, it) }
                title to body
            }
        }
    }

    /**
     * Non-EPG assets get null, so a blocked non-EPG asset shows no button.
     */
    private fun buildPastBroadcastButton(asset: ShortAsset): ButtonType? {
        val epg = asset as? ShortEpg ?: return null
        return ButtonType.TextInfo(title = buildPastBroadcastText(epg))
    }

    /**
     * With one price the text reads "rent for" that price, and with several it reads "rent from"
     * the minimum; for example, prices [300, 500] give "rent from" 300. With no prices, any offer
     * id leads to "buy plan" and otherwise the text is "watch". The `?: 0` default applies only to
     * an empty list, which never reaches the price branches.
     */
    private fun buildRentPriceText(asset: ShortAsset): String {
        val priceValue = asset.priceValues()
        val offerIds = getOfferIds(asset.deals)
        val minimalPrice = priceValue.minOrNull() ?: 0
        return when {
            priceValue.size == 1 -> {
                translator.translate(
                    "sg.ui.action.rent.for",
                    UViewVod.getPriceString(
                        application,
                        minimalPrice,
                        flavorConstants.currencyCode(),
                        translator
                    )
                )
            }

            priceValue.size > 1 -> {
                translator.translate(
                    "sg.ui.action.rent.from",
                    UViewVod.getPriceString(
                        application,
                        minimalPrice,
                        flavorConstants.currencyCode(),
                        translator
                    )
                )
            }

            offerIds.isNotEmpty() -> translator.translate("sg.ui.action.buy_plan")
            else -> translator.translate("sg.ui.action.watch")
        }
    }

    /**
     * A type's own text arguments take precedence over everything else. Next come the episode and
     * season numbers for episodes, each defaulting to "1", and last the bare key.
     */
    private fun buildButtonLabel(buttonType: ButtonType, episode: ShortAsset): String {
        val args = buttonType.textArgs()
        if (ListUtils.hasItems(args)) {
            return translator.translateList(buttonType.textKey(), args)
        }
        // `TextInfo` buttons skip the episode and season arguments even when the asset is an
        // episode.
        if (episode is EpisodeAsset && buttonType !is ButtonType.TextInfo) {
            return translator.translate(
                buttonType.textKey(),
                episode.seriesEpisode?.toString() ?: "1",
                episode.seriesSeason ?: "1"
            )
        }
        return translator.translate(buttonType.textKey())
    }

    /**
     * Applies the same precedence as `buildPlayButtonType`: `&&` binds tighter than `||`, so the
     * PVR or live-EPG case matches the parenthesised form there.
     */
    private fun buildNonPlayableButton(asset: ShortAsset): ButtonType {
        return when {
            isIncluded(asset) -> ButtonType.Unavailable
            asset is ShortPvr || asset is ShortEpg && isLiveEpg(asset) -> ButtonType.BlockedInfo(
                pastAssetList = buildPastAssetList(asset)
            )

            else -> ButtonType.Blocked
        }
    }

    /**
     * Returns three states: true or false for past assets and VOD, and null for any other type or
     * a null asset. The caller treats null like false.
     */
    private fun isAvailableInFuture(asset: ShortAsset?): Boolean? {
        return when (asset) {
            is PastAsset -> {
                isAvailableLater(asset)
            }

            is ShortVod -> {
                isValidInTheFuture(asset)
            }

            else -> {
                null
            }
        }
    }

    /**
     * Only EPG assets can be blocked here. A live EPG is blocked when its replay flag is off or it
     * is not replay-playable. A live stream is blocked when its channel is not replay-playable,
     * and the EPG itself is checked when no channel is given.
     */
    private fun isLiveReplayBlocked(asset: ShortAsset, channel: ShortChannel?): Boolean {
        val epg = asset as? ShortEpg ?: return false

        val replayBlocked = isLiveEpg(epg) && (!epg.isReplayAvailable || !isReplayPlayable(epg))
        val liveBlocked = isLiveStream(epg) && !isReplayPlayable(channel ?: epg)
        return replayBlocked || liveBlocked
    }

    /**
     * `Included` is checked before the PVR and live-EPG info case, so an included PVR asset shows
     * `Included`.
     */
    private fun buildPlayButtonType(asset: ShortAsset): ButtonType {
        return when {
            isIncluded(asset = asset) -> ButtonType.Included
            asset is ShortPvr || (asset is ShortEpg && isLiveEpg(asset)) -> ButtonType.PlayableInfo(
                pastAssetList = buildPastAssetList(asset)
            )

            else -> ButtonType.Playable
        }
    }

    /**
     * Suspends on the provisioning check. An unprovisioned device gets a progress indicator and
     * the short sign-up text, and only future assets carry an availability fallback.
     */
    private suspend fun resolveOtherDeviceState(asset: ShortAsset, isFuture: Boolean): ButtonType {
        val isNotProvisioned = provisionRepository.isProvisioned().not()
        return ButtonType.OtherDevice(
            showsProgress = isNotProvisioned,
            extra = if (isNotProvisioned) translator.translate("sg.ui.signup.other_device.short") else null,
            fallback = if (isFuture) buildAvailabilityButton(asset) else null
        )
    }

    /**
     * The progress indicator and short upsell text show until the preferences record that the
     * upsell was seen.
     */
    private fun resolveUpsellState(): ButtonType {
        val hasSeenUpsell = sharedPrefs.hasSeenUpsell()
        val hasNotSeenUpsell = hasSeenUpsell.not()
        return ButtonType.Upsell(
            showsProgress = hasNotSeenUpsell,
            extra = if (hasNotSeenUpsell) translator.translate("sg.ui.upsell.other_device.short") else null
        )
    }

    /**
     * The first matching branch wins, so the order of checks sets priority. For example, a demo
     * user who is not entitled to a future asset gets `OtherDevice` with an availability fallback.
     * When entitlements are null, every flag is false, so unless the live replay is blocked the
     * flow ends at the upsell.
     */
    @Suppress("CyclomaticComplexMethod", "NestedBlockDepth")
    suspend fun resolveButtonModel(
        episode: ShortAsset,
        shortAsset: ShortAsset?,
        channel: ShortChannel?,
        shouldShowEpisodeInfo: Boolean,
        userStopMarkers: UserStopMarkers?
    ): ButtonModel {
        val entitlements = rentManager.loadEntitlements()
        val isDemoUser = entitlements?.isDemo() ?: false
        val isPayingUser = entitlements?.isPaying() ?: false
        // Only the entitled branch changes this value.
        var streamFinished = false
        val availableInFuture = isAvailableInFuture(episode)
        // A null answer, meaning the asset type is not checked, counts as not available in the
        // future.
        val isNotAvailableInFuture = availableInFuture != true
        val isEntitledToPlay = entitlements?.isEntitledToPlay(episode) ?: false
        // set when a stop marker shows an unfinished stream that is not live
        var canResume = false

        // A null type hides the button, and every derived field becomes null or false.
        val buttonType: ButtonType? = when {
            // check expired live replay
            isLiveReplayBlocked(episode, channel) -> buildPastBroadcastButton(episode)
            // check availability in the future
            availableInFuture == true && isEntitledToPlay -> buildAvailabilityButton(episode)
            // check other device states
            isDemoUser && !isEntitledToPlay -> resolveOtherDeviceState(episode, availableInFuture == true)
            isEntitledToPlay -> {
                // Stop markers are looked up by the episode's id.
                val marker = userStopMarkers?.markers?.get(episode.id)
                if (marker != null) {
                    streamFinished = isStreamFinished(marker)
                    // Live EPG streams never set canResume: they are not resumed at a marker.
                    canResume = !streamFinished && (episode as? ShortEpg)?.let { isLiveStream(it) } != true
                }
                when {
                    streamFinished -> ButtonType.Finished
                    // Without a stop marker the entitled user starts from the beginning, and a live
                    // stream plays live.
                    canResume || marker == null || isLiveStream(episode) -> buildPlayButtonType(episode)
                    else -> buildNonPlayableButton(asset = episode)
                }
            }

            // A paying user without this asset is offered its deals; others the upsell.
            !isEntitledToPlay && !isPayingUser -> resolveUpsellState()
            else -> buildDealButton(shortAsset ?: episode)
        }

        // The resume progress is shown only when the user can resume and the asset is not a future
        // one.
        return ButtonModel(
            isVisible = buttonType != null,
            label = buttonType?.let { buildButtonLabel(it, episode) },
            buttonCode = buttonType?.label(),
            isActive = buttonType?.isActive() ?: false,
            showProgress = canResume && isNotAvailableInFuture,
            extra = buttonType?.extra(),
            showEpisodeInfo = shouldShowEpisodeInfo,
            detail = buttonType?.detail(),
            buttonTypeName = buttonType?.javaClass?.simpleName,
            showProgressLoader = buttonType?.showsProgress() ?: false,
            fallback = buttonType?.fallback()
                ?.let { toButtonModel(it, episode, shouldShowEpisodeInfo) }
        )
    }

    /**
     * Builds fallback models as visible and inactive, using the same label rules as the main
     * button.
     */
    private fun toButtonModel(
        buttonType: ButtonType,
        episode: ShortAsset,
        shouldShowEpisodeInfo: Boolean
    ): ButtonModel = ButtonModel(
        isVisible = true,
        label = buildButtonLabel(buttonType, episode),
        buttonCode = buttonType.label(),
        isActive = false,
        extra = buttonType.extra(),
        showEpisodeInfo = shouldShowEpisodeInfo,
        detail = buttonType.detail(),
        buttonTypeName = buttonType.javaClass.simpleName
    )

    /**
     * The weekday-specific translation key comes from the timestamp in the device's default time
     * zone, and the arguments are passed as time first, then channel.
     */
    private fun formatBroadcastChannelText(timestamp: Long, epgTime: String, channelTitle: String): String {
        val currentDate = Calendar.getInstance()
            .apply { timeInMillis = timestamp }
        val key = DateTextFormatter.futureWeekdayName(currentDate)
        return translator.translate(key, epgTime, channelTitle)
    }

    /**
     * Yesterday and today use fixed keys. Any other day uses the weekday-name string, which is
     * itself passed to `translate` as a key.
     */
    private fun buildPastBroadcastText(epg: ShortEpg): String {
        val locale = preferredLocale.value
        val daysBetween = Days.daysBetween(LocalDate.now(), LocalDate(epg.startTime)).days
        val labelKey = when (daysBetween) {
            -1 -> "sg.ui.yesterday"
            0 -> "sg.ui.today"
            else -> formatDayLabel(epg.startTime)
        }
        return translator.translate(
            "sg.ui.details.broadcast_channel.past",
            translator.translate(labelKey),
            ContextNames.instance.formatTime(epg.startTime, locale)
        )
    }

    /**
     * The `Calendar` takes the device's default time zone, so the weekday can differ from the one
     * `LocalDate` computes if zones disagree.
     */
    private fun formatDayLabel(timestamp: Long): String {
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = timestamp
        return DateTextFormatter.weekdayName(calendar)
    }
}
