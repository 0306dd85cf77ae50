package app.navigation

import account.MemberApi
import account.Translator
import android.app.Application
import android.content.res.ColorStateList
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.lifecycle.LiveData
import androidx.lifecycle.asFlow
import animation.CastIconAnimator
import app.norvator.tv.norvator.model.tvapi.ComponentLocation
import app.norvator.tv.norvator.model.tvapi.ComponentType
import app.norvator.tv.norvator.model.tvapi.components.NavigationComponent
import app.norvator.tv.norvator.model.tvapi.data
import cast.CastState
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.google.android.material.badge.BadgeDrawable
import com.google.android.material.badge.BadgeUtils
import nl.streamgroup.telesat.R
import emarsys.EmarsysHelper
import flavor.FlavorConstants
import images.ScaleTransform
import images.loadImage
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.transformLatest
import kotlinx.coroutines.launch
import members.MembersEnabledChecker
import app.prefs.Preferences
import scopes.currentJob
import scopes.currentScope
import tv.norvator.norvator_components.fontDrawable
import ui.setSize
import ui.updateEndPaddingDp

class NavigationIconBinder(
    private val scope: CoroutineScope,
    private val memberApi: MemberApi,
    private val sharedPrefs: Preferences,
    private val membersEnabledChecker: MembersEnabledChecker,
    private val castState: LiveData<CastState>,
    private val translator: Translator,
    private val flavorConstants: FlavorConstants,
    private val emarsysHelper: EmarsysHelper,
    private val badgeEvent: MutableSharedFlow<Int>,
    private val application: Application
) {
    private val castIconAnimator: CastIconAnimator = CastIconAnimator()
    private val badgeDrawableMap = HashMap<String, BadgeDrawable>()
    init {
        scope.launch {
            badgeEvent.collect { badgeCount ->
                badgeDrawableMap.values.forEach {
                    it.isVisible = badgeCount > 0
                    it.number = badgeCount
                }
            }
        }
    }

    private suspend fun fetchMemberIconUrl(memberId: String?) =
            if (memberId == null) "e9ea"
            else memberApi.getMembers().data?.find { it.id == memberId }?.icon?.url ?: "e9ea"

    private suspend fun bindToolbarIcon(
        imageView: ImageView,
        showAvatarBorder: Boolean = false,
        tint: ColorStateList? = null,
        calledFromToolbarSetup: Boolean = false,
        memberId: String? = null
    ) {
        if (calledFromToolbarSetup) {
            imageView.layoutParams.height = application.resources.getDimensionPixelSize(R.dimen.avatar_size)
        }
        bindMemberIcon(imageView, showAvatarBorder, tint, memberId, calledFromToolbarSetup)
    }

    private suspend fun bindMemberIcon(
        imageView: ImageView,
        showAvatarBorder: Boolean,
        tint: ColorStateList?,
        memberId: String?,
        calledFromToolbarSetup: Boolean
    ) {
        val iconUrl = fetchMemberIconUrl(memberId)
        if (showAvatarBorder) {
            imageView.setBackgroundResource(R.drawable.avatar_background)
            imageView.background?.setTintList(tint)
        } else if (!calledFromToolbarSetup) {
            imageView.setSize(imageView.context.resources.getDimensionPixelSize(R.dimen.avatar_size))
        }
        if (memberId != null) {
            imageView.loadImage(iconUrl) {
                transform(*Array<BitmapTransformation>(if (showAvatarBorder) 3 else 2) {
                    when (it) {
                        0 -> CenterCrop()
                        1 -> CircleCrop()
                        else -> ScaleTransform(.98f)
                    }
                })
            }
        } else {
            if (calledFromToolbarSetup) imageView.layoutParams.width = application.resources.getDimensionPixelSize(R.dimen.avatar_size)
            imageView.setBackgroundResource(R.drawable.avatar_background)
            imageView.isSelected = true
            imageView.setFontIcon(iconUrl, ContextCompat.getColorStateList(imageView.context, R.color.black))
        }
    }

    suspend fun bindNavigationComponent(
        imageView: ImageView,
        component: NavigationComponent,
        showAvatarBorder: Boolean = false,
        tint: ColorStateList? = null,
        frameLayout: FrameLayout? = null,
        calledFromToolbarSetup: Boolean = false
    ) {
        val enabled = membersEnabledChecker.enabled()

        enabled.transformLatest { emitAll(sharedPrefs.subscribe { getMemberId() }) }.collect { selectedMemberId ->
            // "-1" stands for no selected member
            if (sharedPrefs.areMembersEnabled && selectedMemberId == "-1") {
                bindToolbarIcon(imageView, showAvatarBorder, tint, calledFromToolbarSetup)
            } else if (selectedMemberId == "-1") {
                component.icon?.let {
                    if (calledFromToolbarSetup) imageView.layoutParams.height = application.resources.getDimensionPixelSize(R.dimen.toolbar_icon_height)
                    imageView.background = null
                    imageView.setFontIcon(it, tint)
                }
            } else {
                bindToolbarIcon(imageView, showAvatarBorder, tint, calledFromToolbarSetup, selectedMemberId)
            }
            if (component.topComponents.any { it.location == ComponentLocation.MIDDLE && it.id == "inbox" }) {
                attachInboxBadge(component.idAndLocation, imageView, frameLayout)
            }
        }
    }

    suspend fun attachInboxBadge(componentIdAndLocation: String, imageView: ImageView, frameLayout: FrameLayout?) {
        val unreadCount = emarsysHelper.unreadCount().toInt()
        if (frameLayout != null && unreadCount >= 1) {
            imageView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    val badgeDrawable = BadgeDrawable.create(imageView.context)
                    badgeDrawable.number = unreadCount
                    badgeDrawable.maxCharacterCount = 2
                    badgeDrawable.verticalOffset = 25
                    badgeDrawable.badgeTextColor = ContextCompat.getColor(imageView.context, R.color.titleColor)
                    badgeDrawable.horizontalOffset = if (unreadCount > 9) 35 else 25
                    badgeDrawable.backgroundColor = ContextCompat.getColor(imageView.context, R.color.red)
                    badgeDrawableMap[componentIdAndLocation] = badgeDrawable
                    if (unreadCount < 1) badgeDrawable.isVisible = false
                    BadgeUtils.attachBadgeDrawable(badgeDrawable, imageView, frameLayout)
                    imageView.updateEndPaddingDp(
                        end = if (unreadCount > 9) 10 else 5
                    )
                    imageView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                }
            })
        }
    }

    suspend fun bindComponentIcon(imageView: ImageView, component: NavigationComponent, tint: ColorStateList? = null, frameLayout: FrameLayout? = null) {
        if (component.id == "inbox") {
            component.icon?.let {
                imageView.setFontIcon(it, tint)
            }
            attachInboxBadge(component.idAndLocation, imageView, frameLayout)
            return
        }
        if (component.mainComponent.type == ComponentType.CAST) {
            imageView.tag = ComponentType.CAST
            bindCastIcon(imageView, tint)
        } else {
            component.icon?.let {
                imageView.setFontIcon(it, tint)
            }
        }
    }

    private fun ImageView.setFontIcon(iconCode: String, tint: ColorStateList?) {
        setImageDrawable(fontDrawable(context, iconCode) { tint(tint) })
    }

    suspend fun bindCastIcon(imageView: ImageView, tint: ColorStateList? = null) {
        castIconAnimator.setConsumer {
            imageView.isVisible = it != null
            it?.let { url ->
                imageView.setFontIcon(url, tint)
            }
        }
        castState.asFlow().onEach {
            castIconAnimator.update(it)
            if (it.isCastingAvailable && !sharedPrefs.isChromecastTooltipAdded) {
                sharedPrefs.isChromecastTooltipAdded = true
                CastPrompts.createCastPrompt("chromecast", translator, flavorConstants, imageView).show()
            }
        }.launchIn(currentScope())

        currentJob().invokeOnCompletion {
            castIconAnimator.setConsumer(null)
        }
    }

    companion object
}
