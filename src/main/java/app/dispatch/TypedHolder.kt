/*
 * Packs many unrelated callback roles into one class: each instance keeps one payload object and
 * an integer kind, and most overrides cast payload to the type their role expects, so only the
 * methods that match the way the instance was built can run. The secondary constructors fix kind
 * and build the payload, such as a list of constraint controllers, a dialog Uri, a content
 * provider client or an array of header strings. Some roles share state only through that payload.
 * The cache methods all derive names with buildCacheFileName and resolve the folder through
 * getNetworkCacheDir, and the menu callbacks post and remove messages on one popup handler.
 * onApplyWindowInsets and toString branch on kind themselves.
 */
package app.dispatch

import android.content.ClipData
import android.content.ContentProviderClient
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import android.os.RemoteException
import android.os.SystemClock
import android.text.TextUtils
import android.util.Log
import android.view.ContentInfo
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import androidx.work.Logger
import androidx.work.impl.WorkDatabase
import app.viewmodel.PlayViewModel
import app.gameroom.claimTicket
import app.zendenex.ui.ClaimType
import bitmatrix.BitGrid
import cache.CacheDirProvider
import channel.ChannelImpl
import channel.DeferredTask
import channel.ObjectPool
import channel.SharedResource
import channel.SharedResourceHolder
import channel.TransportListener
import codec.Base64Codec
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener
import com.pelrotro.zendenex.ui.PlayZendenexActivity
import constraintlog.ConstraintLog
import constraintlog.ControllerNameFormat
import constraints.ConstraintController
import constraints.NetworkStateController
import constraints.NetworkTypeController
import constraints.TrackedController
import contentinfo.ContentInfoSource
import coordinator.drawsStatusBarBackground
import coordinator.lastInsetsState
import emoji.EmojiSnapshotTask
import encoder.BarcodeEncoder
import insets.InsetsAwareView
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.lang.reflect.InvocationHandler
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.ArrayList
import java.util.EnumMap
import java.util.Objects
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.launch
import linear.LinearEncoder
import menu.CascadingPopup
import menu.MenuEntry
import menu.MenuInfo
import menu.MenuModel
import menuview.MenuHoverCallback
import menuview.MenuPresenterCallback
import module.ModuleConfig
import module.ModuleContext
import module.ModuleProvider
import org.chromium.support_lib_boundary.JsReplyProxyBoundaryInterface
import org.chromium.support_lib_boundary.WebMessageBoundaryInterface
import org.chromium.support_lib_boundary.WebMessageListenerBoundaryInterface
import org.chromium.support_lib_boundary.WebMessagePayloadBoundaryInterface
import org.chromium.support_lib_boundary.WebMessagePortBoundaryInterface
import platform.DialogAction
import platform.Endpoints
import platform.UriUtil
import androidx.core.util.Preconditions
import provider.Singletons
import rpc.CallStatus
import rpc.ProviderHolder
import rpc.Headers
import server.Protocol
import support.ObjectBox
import text.HashUtils
import trace.Tracing
import trackers.BatteryTracker
import trackers.StateTracker
import transport.ClientStream
import transport.StreamState
import viewcompat.ContentQuery
import viewcompat.InsetsListener
import viewcompat.WindowInsetsState
import webkitsupport.ReplyProxy
import webkitsupport.ReplyProxyFactory
import webkitsupport.WebViewFeatures
import webmessage.WebMessageContent
import webmessage.WebMessageHandler
import work.KindHolder
import work.Trackers
import work.WorkItem
import zendenex.PlayTamTicketSlots

/**
 * Holds one payload; [kind] selects which of the callback roles below the instance plays.
 */
open class TypedHolder(var payload: Any?, val kind: Int) : InsetsListener, TransportListener, ObjectPool,
    ContentInfoSource, ContentQuery, WebMessageListenerBoundaryInterface, BarcodeEncoder, MenuPresenterCallback,
    MenuHoverCallback, ValueEventListener, OnCompleteListener<Any?> {

    /**
     * Releases the client acquired by the (Context, Uri) constructor; a null client is skipped by
     * the safe call.
     */
    override fun close() {
        (payload as ContentProviderClient?)?.release()
    }

    override fun onTransportShutdown(status: CallStatus) {
        // Only asserts that the channel's shutdown flag is already set, throwing
        // IllegalStateException otherwise; it does no other work.
        check((payload as ChannelImpl).shutdown.get()) { "Channel must have been shut down" }
    }

    override fun dispatchAfterDelay(menu: MenuModel, item: MenuEntry?) {
        val popup = payload as CascadingPopup
        // A null token removes every pending callback on the popup handler, so at most the task
        // posted below stays scheduled.
        popup.handler.removeCallbacksAndMessages(null)
        // Looks the menu up by identity among the showing menus; if it is not showing, nothing is
        // posted, though the handler was already cleared.
        val index = popup.showingMenus.indexOfFirst { menu === (it as MenuInfo).menu }
        if (index == -1) return
        // next is the menu shown after this one, or null when this menu is the last one.
        val next = popup.showingMenus.getOrNull(index + 1) as MenuInfo?
        val task = DeferredTask(this, next, item, menu, 5)
        // The task is posted with menu as its token, so cancelCallbacks can remove it by menu; at
        // uptime 10 000 ms it runs at 10 200 ms.
        val time = SystemClock.uptimeMillis() + 200L
        popup.handler.postAtTime(task, menu, time)
    }

    override fun query(uri: Uri, projection: Array<out String>?, selectionArgs: Array<out String>?): Cursor? {
        // A null client, for example when no provider could be acquired in the constructor, yields
        // null without querying.
        val client = payload as ContentProviderClient? ?: return null
        return try {
            // selectionArgs bind to the fixed "query = ?" selection, with no sort order and no
            // cancellation signal; a RemoteException is logged and turned into null.
            client.query(uri, projection, "query = ?", selectionArgs, null, null)
        } catch (e: RemoteException) {
            Log.w("FontsProvider", "Unable to query the content provider", e)
            null
        }
    }

    /**
     * Removes only callbacks posted with this menu as token, that is the ones dispatchAfterDelay
     * scheduled for it.
     */
    override fun cancelCallbacks(menu: MenuModel, item: MenuEntry?) {
        (payload as CascadingPopup).handler.removeCallbacksAndMessages(menu)
    }

    override fun getSupportedFeatures(): Array<String> {
        return arrayOf("WEB_MESSAGE_LISTENER", "WEB_MESSAGE_ARRAY_BUFFER")
    }

    override fun onReset() {
    }

    override fun encode(contents: String, format: Int, hints: EnumMap<*, *>?): BitGrid {
        // Any format other than 15 throws IllegalArgumentException, with a message that names it
        // UPC-A.
        require(format == 15) { "Can only encode UPC-A, but got " + HashUtils.formatName(format) }
        // A leading '0' is prepended before delegating, so contents "12345" is passed on as
        // "012345".
        return (payload as LinearEncoder).encode("0$contents", 8, hints)
    }

    override fun markShutDown() {
        val channel = payload as ChannelImpl
        // Same precondition as onTransportShutdown, after which terminating is set before the
        // resolver, the subchannels and finally maybeTerminate are called.
        check(channel.shutdown.get()) { "Channel must have been shut down" }
        channel.terminating = true
        channel.shutdownResolver(false)
        ChannelImpl.shutdownSubchannels(channel)
        ChannelImpl.maybeTerminate(channel)
    }

    override fun returnObject(value: Any?) {
        // Returning the object hands it back to the shared resource holder.
        SharedResourceHolder.release(payload as SharedResource, value)
    }

    /**
     * Borrows an instance from SharedResourceHolder keyed by the payload resource; returnObject
     * hands it back under the same key.
     */
    override fun getObject(): Any? {
        return SharedResourceHolder.get(payload as SharedResource)
    }

    /**
     * These accessors serve instances built from a ContentInfo (kind 9) and read each value
     * straight from it.
     */
    override fun getContentInfo(): ContentInfo = payload as ContentInfo

    override fun getSource(): Int = (payload as ContentInfo).source

    override fun getClip(): ClipData = (payload as ContentInfo).clip

    override fun getFlags(): Int = (payload as ContentInfo).flags

    override fun onApplyWindowInsets(view: View, insets: WindowInsetsState): WindowInsetsState {
        // Kind 1 holds a CoordinatorLayout; every other kind treats payload as an InsetsAwareView.
        if (kind == 1) {
            val layout = payload as CoordinatorLayout
            // Insets equal to the last ones skip all work, including the relayout.
            if (!Objects.equals(layout.lastInsetsState, insets)) {
                layout.lastInsetsState = insets
                val drawsTopInset = insets.getInsetTop() > 0
                layout.drawsStatusBarBackground = drawsTopInset
                // The layout is marked willNotDraw only when there is neither a top inset to paint
                // behind nor a background.
                layout.setWillNotDraw(!drawsTopInset && layout.background == null)
                var impl = insets.impl
                // Already-consumed insets are not offered to children, and the loop stops at the
                // first behavior that consumes them.
                if (!impl.isConsumed()) {
                    for (i in 0 until layout.childCount) {
                        val child = layout.getChildAt(i)
                        val behavior = (child.layoutParams as CoordinatorLayout.LayoutParams).behavior
                        // Each behavior of a child that fits system windows may consume the insets.
                        if (child.fitsSystemWindows && behavior != null) {
                            impl = behavior.onApplyWindowInsets(layout, child, impl)
                            if (impl.isConsumed()) break
                        }
                    }
                }
                layout.requestLayout()
            }
            // Returns the incoming insets, not the value the behaviors produced.
            return insets
        }
        // Only the left, right and bottom insets are copied; the top is not stored before
        // updateInsets.
        val target = payload as InsetsAwareView
        target.insetLeft = insets.getInsetLeft()
        target.insetRight = insets.getInsetRight()
        target.insetBottom = insets.getInsetBottom()
        target.updateInsets()
        return insets
    }

    /**
     * Returns true only when no controller both covers a constraint of this work and finds it
     * unmet in its tracker's current state. If the battery and network controllers both match,
     * both names are logged and the result is false.
     */
    fun filterConstrained(spec: WorkItem): Boolean {
        val controllers = payload as List<*>
        val list = ArrayList<Any?>()
        for (entry in controllers) {
            val controller = entry as ConstraintController
            if (controller.hasConstraint(spec) && controller.isConstrained(controller.tracker.readState())) {
                list.add(entry)
            }
        }
        if (list.isNotEmpty()) {
            Logger.get().debug(
                ConstraintLog.tag,
                "Work " + spec.id + " constrained by " + list.joinToString(transform = ControllerNameFormat.instance)
            )
        }
        return list.isEmpty()
    }

    override fun setPaused(inUse: Boolean) {
        val channel = payload as ChannelImpl
        // Reports the in-use state of the delayed transport to the channel's aggregator.
        channel.inUseAggregator.updateInUse(channel.delayedTransport, inUse)
    }

    override fun onCancelled(error: DatabaseError) {
        Log.i("addEmojiListener", "onCancelled: $error")
    }

    override fun onDataChange(snapshot: DataSnapshot) {
        val viewModel = payload as PlayViewModel
        // The snapshot is processed inside viewModelScope, so the work is cancelled when the view
        // model is cleared.
        viewModel.viewModelScope.launch { EmojiSnapshotTask(snapshot, viewModel).run() }
    }

    fun getNetworkCacheDir(): File {
        val provider = payload as CacheDirProvider
        val file = File(provider.context.cacheDir, "lottie_network_cache")
        // A regular file sitting at the folder's path is deleted first so that mkdirs can create
        // the folder in its place.
        if (file.isFile) {
            file.delete()
        }
        if (!file.exists()) {
            file.mkdirs()
        }
        return file
    }

    override fun onPostMessage(
        view: WebView,
        message: InvocationHandler,
        sourceOrigin: Uri,
        isMainFrame: Boolean,
        replyProxy: InvocationHandler,
    ) {
        // The message arrives as an InvocationHandler and is cast to its boundary interface before
        // its ports and data are read.
        val wmbi = BoundaryCasts.castTo(WebMessageBoundaryInterface::class.java, message) as WebMessageBoundaryInterface
        val ports = wmbi.ports
        val portHolders = arrayOfNulls<KindHolder>(ports.size)
        for (i in ports.indices) {
            // Each port is wrapped in a KindHolder of kind 12 that targets the cast port
            // interface.
            val port = KindHolder(12, false)
            port.target = BoundaryCasts.castTo(WebMessagePortBoundaryInterface::class.java, ports[i])
                as WebMessagePortBoundaryInterface
            portHolders[i] = port
        }

        val webMessage: WebMessageContent?
        if (WebViewFeatures.messagePayload.isSupported()) {
            val wmpbi = BoundaryCasts.castTo(WebMessagePayloadBoundaryInterface::class.java, wmbi.messagePayload)
                as WebMessagePayloadBoundaryInterface
            val type = wmpbi.type
            // With payload support, type 0 becomes a string message and type 1 an array-buffer
            // message; any other type leaves webMessage null and the message is dropped.
            if (type == 0) {
                webMessage = WebMessageContent(wmpbi.asString)
            } else if (type == 1) {
                webMessage = WebMessageContent(wmpbi.asArrayBuffer)
            } else {
                webMessage = null
            }
        } else {
            // Without payload support the message is read through the data field.
            webMessage = WebMessageContent(wmbi.data)
        }
        if (webMessage != null) {
            val jrpbi = BoundaryCasts.castTo(JsReplyProxyBoundaryInterface::class.java, replyProxy)
                as JsReplyProxyBoundaryInterface
            // getOrCreatePeer keeps one ReplyProxy per boundary proxy, building it with
            // ReplyProxyFactory only the first time.
            val proxy = jrpbi.getOrCreatePeer(ReplyProxyFactory(jrpbi)) as ReplyProxy
            (payload as WebMessageHandler).onPostMessage(view, webMessage, sourceOrigin, isMainFrame, proxy)
        }
    }

    override fun onComplete(task: Task<Any?>) {
        // The exception is checked first; without one, the continuation is cancelled for a
        // cancelled task and otherwise resumed with the task result.
        task.exception?.let((payload as CancellableContinuation<Any?>)::resumeWithException)
            ?: run { (payload as CancellableContinuation<Any?>).run { if (task.isCanceled) cancel() else resume(task.result) } }
    }

    fun onTicketSlotClicked(claimType: ClaimType, position: Int, playTamTicketSlot: PlayTamTicketSlots, clickedBtn: View) {
        // The claim is keyed by the slot's ticket number, not by the row's position in the list.
        (payload as PlayZendenexActivity).lifecycleScope.launch {
            claimTicket(payload as PlayZendenexActivity, claimType, playTamTicketSlot.ticket_num, clickedBtn, playTamTicketSlot)
        }
    }

    /**
     * Appends name=value to the URL held in the builder, preceded by '&' unless the
     * URL ends with '?'. Empty values are skipped.
     */
    fun appendParam(name: String, value: String?) {
        // TextUtils.isEmpty is true for both null and "", so neither adds a parameter.
        if (TextUtils.isEmpty(value)) {
            return
        }
        val url = payload as StringBuilder

        if (url[url.length - 1] != '?') // Separate from the preceding parameter
            url.append("&")

        // Starting from "path?", appending a=1 and then b=2 yields "path?a=1&b=2".
        url.append("$name=$value")
    }

    /**
     * Builds a chain of providers, each wrapped by Singletons.cached before being passed to the
     * next; the payload ends up as the cached outer KindHolder.
     */
    constructor(config: ModuleConfig) : this(null, 22) {
        val context = ModuleContext(config)
        val provider = Singletons.cached(ModuleProvider(context, 1))
        val hostProvider = Singletons.cached(ContextHolder(9, context, provider))
        val baseProvider = Singletons.cached(ModuleProvider(context, 0))
        val bindingProvider = Singletons.cached(ProviderHolder(hostProvider, baseProvider, context, 21))
        payload = Singletons.cached(KindHolder(bindingProvider, 28))
    }

    constructor(action: String, parameters: Bundle?) : this(null, 7) {
        val bundle = parameters ?: Bundle()
        val actions = DialogAction.values()
        val names = ArrayList<Any?>(actions.size)
        for (dialogAction in actions) {
            names.add(dialogAction.actionName)
        }
        // An action that matches a DialogAction name is built under a fixed host as action +
        // "/dialog/"; any other action goes to the Endpoints host under the API version +
        // "/dialog/" + action.
        val uri: Uri = if (names.contains(action)) {
            UriUtil.buildUri(bundle, "fb.gg", action + "/dialog/")
        } else {
            UriUtil.buildUri(bundle, Endpoints.getHost(), Protocol.getApiVersion() + "/dialog/" + action)
        }
        payload = uri
    }

    /**
     * The boxed list of strings becomes an array of kind 6, which toString prints as name/value
     * pairs.
     */
    constructor(box: ObjectBox) : this((box.content as ArrayList<String>).toTypedArray(), 6)

    constructor(trackers: Trackers) : this(null, 12) {
        val networkTracker = trackers.networkTracker as StateTracker
        // filterConstrained checks these seven controllers in this order; the network tracker is
        // shared by four of them.
        payload = listOf<ConstraintController>(
            TrackedController(trackers.chargingTracker as StateTracker, 0),
            TrackedController(trackers.batteryTracker as BatteryTracker),
            TrackedController(trackers.storageTracker as StateTracker, 4),
            TrackedController(networkTracker, 2),
            TrackedController(networkTracker, 3),
            NetworkStateController(networkTracker),
            NetworkTypeController(networkTracker)
        )
    }

    constructor(kind: Int, z: Boolean) : this(null, kind)
    /**
     * The EditText is null-checked before being wrapped in a ContextHolder.
     */
    constructor(editText: EditText) : this(editText.let { Preconditions.checkNotNull(it, "editText cannot be null"); ContextHolder(it) }, 23)
    /**
     * The unstable client may be null; query returns null in that case and close releases a
     * non-null client.
     */
    constructor(context: Context, uri: Uri) : this(context.contentResolver.acquireUnstableContentProviderClient(uri), 8)
    constructor(workDatabase: WorkDatabase) : this(workDatabase, 14)
    /**
     * Kind 13 holds a Bundle; every other kind holds a LinearEncoder(0).
     */
    constructor(kind: Int) : this(if (kind != 13) LinearEncoder(0) else Bundle(), kind)
    constructor(info: ContentInfo) : this(info, 9)

    @Throws(IOException::class)
    fun writeCacheFile(cacheKey: String, stream: InputStream, format: CacheFormat): File {
        // The file gets the temporary name (isTemp true), so findCachedFile, which looks only for
        // final names, does not see it.
        val file = File(getNetworkCacheDir(), buildCacheFileName(cacheKey, format, true))
        try {
            val output: OutputStream = FileOutputStream(file)
            try {
                val buffer = ByteArray(1024)
                var read: Int
                // Copies in 1 KB chunks; 2500 bytes are read as 1024, 1024 and 452.
                while (stream.read(buffer).also { read = it } != -1) {
                    output.write(buffer, 0, read)
                }
                output.flush()
            } finally {
                output.close()
            }
        } finally {
            // The input stream is closed even when opening or writing the output fails; the output
            // is closed first.
            stream.close()
        }
        return file
    }

    fun writeHeaders(headers: Headers?, body: ByteArray?) {
        Tracing.startTask()
        try {
            // The path starts as "/" followed by the method's full name.
            var path = "/" + (payload as ClientStream).method.fullName
            if (body != null) {
                (payload as ClientStream).useGet = true
                // With a body, the stream switches to GET and carries the body as URL-safe Base64
                // in the query; body bytes 1, 2, 3 give "/svc/M?AQID".
                path = path + "?" + Base64Codec.urlSafe.encode(body)
            }
            // Headers are sent while holding the stream state's lock.
            synchronized((payload as ClientStream).state.lock) {
                StreamState.sendHeaders((payload as ClientStream).state, headers, path)
            }
        } finally {
            Tracing.impl.javaClass
        }
    }

    /**
     * Returns the cached file for the given key.
     */
    fun findCachedFile(cacheKey: String): File? {
        // Final names are checked in the order JSON, ZIP, GZIP; the first one that exists wins,
        // and null means none exists.
        val json = File(getNetworkCacheDir(), buildCacheFileName(cacheKey, CacheFormat.JSON, false))
        if (json.exists()) {
            return json
        }
        val zip = File(getNetworkCacheDir(), buildCacheFileName(cacheKey, CacheFormat.ZIP, false))
        if (zip.exists()) {
            return zip
        }
        val gzip = File(getNetworkCacheDir(), buildCacheFileName(cacheKey, CacheFormat.GZIP, false))
        return if (gzip.exists()) {
            gzip
        } else null
    }

    override fun toString(): String {
        return if (kind != 6) {
            if (kind != 9) {
                super.toString()
            } else ("ContentInfoCompat{$payload}")
        } else {
            // Kind 6 prints one "name: value" line per pair; an odd trailing element is dropped,
            // so ["a","1","b"] prints "a: 1\n".
            val sb = StringBuilder()
            val pairs = payload as Array<String?>
            for (i in 0 until pairs.size / 2) {
                sb.append(pairs.getOrNull(i * 2))
                    .append(": ")
                    .append(pairs.getOrNull(i * 2 + 1))
                    .append("\n")
            }
            sb.toString()
        }
    }

    companion object {
        @JvmStatic
        fun buildCacheFileName(cacheKey: String, format: CacheFormat, isTemp: Boolean): String {
            var extension = format.extension
            if (isTemp) {
                extension = HashUtils.joinPair(".temp", extension)
            }
            // Every run of non-word characters is removed, so "a/b-c" becomes "abc".
            var filename = cacheKey.replace("\\W+".toRegex(), "")
            // The name may take 242 characters minus the extension; with a 5-character extension,
            // a 300-character key is longer than 237 and becomes the 32 hex digits of its MD5.
            val maxLength = 242 - extension.length
            if (filename.length > maxLength) {
                val md5: MessageDigest = try {
                    MessageDigest.getInstance("MD5")
                } catch (e: NoSuchAlgorithmException) {
                    // If MD5 is unavailable, the name is cut to the allowed length instead of
                    // hashed.
                    return HashUtils.joinTriple("lottie_cache_", filename.substring(0, maxLength), extension)
                }
                val digest = md5.digest(filename.toByteArray())
                val sb = StringBuilder()
                for (b in digest) {
                    sb.append(String.format("%02x", b))
                }
                filename = sb.toString()
            }
            return HashUtils.joinTriple("lottie_cache_", filename, extension)
        }
    }
}
