package app.dialog

import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.ActivityResultRegistryOwner
import com.facebook.FacebookException
import com.pelrotro.zendenex.ui.StartGameActivity
import common.DialogBinding
import content.Hashtag
import content.HashtagBuilder
import content.LinkShareContent
import content.ProtectedShareContent
import core.PendingAppCall
import core.PendingCallUtils
import core.ResultCallback
import core.ResultContract
import crash.ErrorLogger
import feature.ShareSupport
import java.util.Date
import kotlin.jvm.internal.Ref
import session.SessionToken
import share.FacebookShareDialog
import share.ShareModeHandler
import support.SessionHolder

/**
 * Click handler shared by the share dialog's views. optionId 0 only dismisses, 1 opens the system
 * share sheet, and any other value runs the Facebook link share.
 */
class ShareOptionClickListener(
    val dialog: ShareAppDialogFragment,

    val optionId: Int
) : View.OnClickListener {
    override fun onClick(v: View) {
        var requestCode = 0
        val dialogVal: ShareAppDialogFragment = dialog
        when (optionId) {
            0 -> {
                dialogVal.dismiss()
                return
            }
            1 -> {
                // Invite
                dialogVal.dismiss()
                val listenerNonNull: ShareAppListener? = dialogVal.listener
                if (listenerNonNull != null) {
                    // This assumes the ShareAppListener host is a StartGameActivity. Any other
                    // host throws ClassCastException here.
                    val activity: StartGameActivity = listenerNonNull as StartGameActivity
                    val type1: Intent = Intent()
                    type1.setAction("android.intent.action.SEND")
                    type1.putExtra(
                        "android.intent.extra.TEXT",
                        "Download the Super Zendenex app for playing zendenex online with friends or create a board with 90 numbers to play offline. https://invite.example/app"
                    )
                    type1.setType("text/plain")
                    // The chooser shows the app picker every time instead of reusing a default
                    // target.
                    activity.startActivity(
                        Intent.createChooser(
                            type1,
                            "Share Super Zendenex"
                        )
                    )
                    val analytics = activity.analytics
                    if (analytics != null) {
                        analytics.logEvent("start_game_screen", "share_oth_clicked")
                    }
                }
                return
            }
            else -> {
                dialogVal.dismiss()
                val listenerNonNull: ShareAppListener? = dialogVal.listener
                if (listenerNonNull != null) {
                    val activity: StartGameActivity = listenerNonNull as StartGameActivity
                    val shareDialog = activity.dialogViewModel.shareDialog
                    var intent: Intent? = null
                    if (shareDialog != null) {
                        val defaultRequestCode = FacebookShareDialog.defaultRequestCode
                        // Link content can be shown directly, through an active session or natively
                        var canShow = true
                        if (!LinkShareContent::class.java.isAssignableFrom(LinkShareContent::class.java)) {
                            var sessionAllowed = false
                            if (ProtectedShareContent::class.java.isAssignableFrom(LinkShareContent::class.java)) {
                                val defaultExpiration: Date = SessionToken.defaultExpiration
                                sessionAllowed = SessionHolder.isSessionActive()
                            }
                            if (!sessionAllowed && !ShareSupport.isSupported(LinkShareContent::class.java)) {
                                canShow = false
                            }
                        }
                        if (canShow) {
                            // Builder for the link content: url, hashtag and quote
                            val builder = DialogBinding(12)
                            builder.first = Uri.parse("https://invite.example/app")
                            val hashtagBuilder = HashtagBuilder()
                            hashtagBuilder.hashtag = "#SuperZendenex"
                            builder.second = Hashtag(hashtagBuilder)
                            builder.third = "Download the new Super Zendenex app for playing zendenex online with friends. You can also create a board with 90 numbers, where app would announce the numbers and you can play with actual slips"
                            val content = LinkShareContent(builder)
                            // The handler list is filled from the defaults on first use and reused
                            // on later clicks.
                            if (shareDialog.modeHandlers == null) {
                                shareDialog.modeHandlers = shareDialog.defaultModeHandlers
                            }
                            val handlers = shareDialog.modeHandlers as List<ShareModeHandler>
                            var appCall: PendingAppCall? = null
                            // The first handler that can show the content wins. If it throws
                            // FacebookException, that becomes an error call, and later handlers
                            // are not tried.
                            for (handler in handlers) {
                                if (!handler.canShow(content)) {
                                    continue
                                }
                                try {
                                    appCall = handler.createAppCall(content)
                                } catch (e: FacebookException) {
                                    appCall = shareDialog.createBaseAppCall()
                                    PendingCallUtils.setupErrorCall(appCall, e)
                                }
                                break
                            }
                            // When no handler accepts the content, an error call is still built,
                            // so the callback path receives a failure instead of nothing.
                            if (appCall == null) {
                                appCall = shareDialog.createBaseAppCall()
                                PendingCallUtils.setupErrorCall(
                                    appCall,
                                    FacebookException("Unable to show the provided content via the web or the installed version of the Facebook app. Some dialogs are only supported starting API 14.")
                                )
                            }
                            // There are two launch paths. A host that owns an
                            // ActivityResultRegistry uses the Activity Result API; otherwise
                            // startActivityForResult on the host activity is used.
                            if (shareDialog.resolveActivity() is ActivityResultRegistryOwner) {
                                val registryOwner = shareDialog.resolveActivity() as ActivityResultRegistryOwner
                                val activityResultRegistry = registryOwner.activityResultRegistry
                                val callbackManager = shareDialog.callbackManager
                                // A suppressed or throwing call leaves intent null, and then
                                // nothing is launched on this path.
                                if (!ErrorLogger.isSuppressed(appCall)) {
                                    try {
                                        intent = appCall.requestIntent
                                    } catch (e: Throwable) {
                                        ErrorLogger.report(appCall, e)
                                    }
                                }
                                if (intent != null) {
                                    val code: Int
                                    if (!ErrorLogger.isSuppressed(appCall)) {
                                        // A failing requestCode read falls back to 0, which also
                                        // becomes part of the registry key.
                                        code = try {
                                            appCall.requestCode
                                        } catch (e: Throwable) {
                                            ErrorLogger.report(appCall, e)
                                            0
                                        }
                                    } else {
                                        code = 0
                                    }
                                    // The callback needs its own launcher, which exists only after
                                    // register returns, so it is handed over through this ref.
                                    val launcherRef = Ref.ObjectRef<ActivityResultLauncher<Intent>>()
                                    // The key carries the request code. For example, code 5
                                    // registers "facebook-dialog-request-5".
                                    val launcher = activityResultRegistry.register(
                                        "facebook-dialog-request-$code",
                                        ResultContract(0),
                                        ResultCallback(callbackManager, code, launcherRef)
                                    )
                                    launcherRef.element = launcher
                                    launcher.launch(intent)
                                    appCall.setPending()
                                }
                                appCall.setPending()
                            } else {
                                val hostActivity = shareDialog.activity
                                if (hostActivity != null) {
                                    if (!ErrorLogger.isSuppressed(appCall)) {
                                        try {
                                            intent = appCall.requestIntent
                                        } catch (e: Throwable) {
                                            ErrorLogger.report(appCall, e)
                                        }
                                    }
                                    // requestCode keeps its initial 0 when the read is suppressed
                                    // or throws.
                                    if (!ErrorLogger.isSuppressed(appCall)) {
                                        try {
                                            requestCode = appCall.requestCode
                                        } catch (e: Throwable) {
                                            ErrorLogger.report(appCall, e)
                                        }
                                    }
                                    hostActivity.startActivityForResult(intent, requestCode)
                                    appCall.setPending()
                                }
                            }
                        }
                    }
                    // The analytics event is logged whenever the host exists, even if no share
                    // dialog was available or nothing launched.
                    val analytics = activity.analytics
                    if (analytics != null) {
                        analytics.logEvent("start_game_screen", "share_fb_clicked")
                    }
                }
                return
            }
        }
    }
}
