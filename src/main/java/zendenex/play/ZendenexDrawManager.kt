/*
 * Checks a player's prize claims for one ticket against a shared board of the numbers 1 to 90,
 * runs the draw on that board, and provides tints and drawables for the game's views. Each claim
 * method reads a row or another set of ticket entries from dataSource and passes it to
 * allStruckAndDrawn, which looks up every number in numberDao. swapAndPublishNumber swaps a random
 * number into the draw position, saves both rows and pushes the pair to Firebase. markDrawnNumber
 * replays a received pair on the local board and stores the next draw index in prefs. The
 * companion object holds stateless color and drawable helpers.
 */
package zendenex.play

import android.app.Application
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.Shader
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.util.Log
import androidx.appcompat.widget.ResourceManagerInternal
import androidx.appcompat.widget.ThemeUtils
import androidx.core.graphics.ColorUtils
import androidx.lifecycle.LiveData
import androidx.appcompat.content.res.AppCompatResources
import app.db.query.NumbersDao
import app.gamedata.TicketRepository
import app.zendenex.ui.GameType
import app.zendenex.ui.TicketType
import app.transport.EncodedPayload
import app.transport.TransportEvent
import com.google.firebase.database.FirebaseDatabase
import com.pelrotro.zendenex.R
import com.pelrotro.zendenex.models.GameCode
import com.pelrotro.zendenex.room.entity.PlayTamBoardNumbers
import prefs.PrefsHelper
import zendenex.TicketNumbers
import kotlin.random.Random

// The draw and claim-validation engine of a multiplayer game: the player's tickets (dataSource),
// the board in Room (numberDao) and its lists: by position (boardLiveData), by number
// (eventMillis) and the drawn numbers, latest first (uptimeMillis).
class ZendenexDrawManager constructor(
    @JvmField var dataSource: TicketRepository, @JvmField var context: Application,
    @JvmField var numberDao: NumbersDao,
    @JvmField var boardLiveData: LiveData<List<PlayTamBoardNumbers>>) {
    /**
     * Starts null and is never assigned in this class, so its owner must set it from outside.
     */
    @JvmField var eventMillis: LiveData<List<PlayTamBoardNumbers>>? = null
    @JvmField var uptimeMillis: LiveData<List<PlayTamBoardNumbers>>? = null

    @Suppress("UNCHECKED_CAST")
    fun putMetadata(key: String, value: String) {
        val metadata = dataSource as MutableMap<String, String>?
                ?: throw IllegalStateException("Property \"autoMetadata\" has not been set")
        metadata[key] = value
    }

    @Suppress("UNCHECKED_CAST")
    fun build(): TransportEvent {
        var missing = if (numberDao == null) " transportName" else ""
        if (boardLiveData == null) {
            missing += " encodedPayload"
        }
        if (eventMillis == null) {
            missing += " eventMillis"
        }
        if (uptimeMillis == null) {
            missing += " uptimeMillis"
        }
        if (dataSource == null) {
            missing += " autoMetadata"
        }
        if (missing.isNotEmpty()) {
            throw IllegalStateException("Missing required properties:$missing")
        }
        return TransportEvent(numberDao as String?, context as Int?, boardLiveData as EncodedPayload?,
                eventMillis as Long?, uptimeMillis as Long?, dataSource as Map<String, String>?)
    }

    /**
     * Row 2 is the bottom row; rows 0 and 1 are the top and middle rows, as in validateTopLine and
     * validateMiddleLine.
     */
    suspend fun validateBottomLine(ticketNum: Int, gameType: GameType): Boolean {
        val bottomRow = dataSource.fetch(2, gameType, ticketNum)
        Log.i("PlayTam",bottomRow.toString())
        return allStruckAndDrawn(bottomRow)
    }

    // CORNERS
    suspend fun validateCornerNumbers(ticketNum: Int, gameType: GameType): Boolean {
        // Both rows need at least five entries, because positions 0 and 4 are the leftmost and
        // rightmost cells and a shorter row throws IndexOutOfBoundsException.
        val topRow = dataSource.fetch(0, gameType, ticketNum)
        val bottomRow = dataSource.fetch(2, gameType, ticketNum)

        val corners = arrayListOf(
                topRow[0],
                topRow[4],
                bottomRow[0],
                bottomRow[4]
        )
        Log.i("PlayTam",corners.toString())
        return allStruckAndDrawn(corners)
    }

    // EARLY 5
    suspend fun checkFiveNumbers(ticketNum: Int, gameType: GameType): Boolean {

        val latestFive = dataSource.fetchLatestFiveNumbers(gameType, ticketNum)

        Log.i("PlayTam",latestFive.toString())
        // The size check stops a short or empty result from passing, since an empty list passes
        // allStruckAndDrawn.
        return latestFive.size == 5 && allStruckAndDrawn(latestFive)
    }

    // Zendenex from Ticket
    suspend fun validateFullHouse(ticketNum: Int, gameType: GameType): Boolean {
        // Takes every entry of the ticket, so one unstruck or undrawn number fails the claim.
        val numbers = dataSource.findAllByGameTypeAndTicketNum(gameType, ticketNum)
        Log.i("PlayTam",numbers.toString())
        return allStruckAndDrawn(numbers)
    }

    /**
     * True only when every entry is STRIKED and its number is
     * drawn. An empty list returns true, and a null number throws.
     */
    fun allStruckAndDrawn(numbers: List<TicketNumbers>):Boolean {
        // Stops at the first failing entry and makes one dao lookup for each number checked.
        numbers.forEach {
            val boardNumber = numberDao.findByNumber(it.number!!)
            if (!boardNumber.drawn || it.type != TicketType.STRIKED) {
                return false
            }
        }
        return true
    }

    suspend fun validateMiddleLine(ticketNum: Int, gameType: GameType): Boolean {
        val numbers = dataSource.fetch(1, gameType, ticketNum)
        Log.i("PlayTam",numbers.toString())
        return allStruckAndDrawn(numbers)
    }

    suspend fun validateTopLine(ticketNum: Int, gameType: GameType): Boolean {
        val topRow = dataSource.fetch(0, gameType, ticketNum)
        Log.i("PlayTam",topRow.toString())
        return allStruckAndDrawn(topRow)
    }

    suspend fun swapAndPublishNumber(drawIndex: Int, gameCode: GameCode) {
        // Positions are drawn from the top of the board downward, so a negative index means every
        // position has already been drawn.
        if (drawIndex <= -1) {
            throw Exception("Game Completed Exception")
        }
        val drawRow = boardLiveData.value!![drawIndex]
        // random position up to and including the draw index
        val swapIndex = Random.nextInt(drawIndex + 1)
        val swapRow = boardLiveData.value!![swapIndex]
        val tmp = swapRow.number
        swapRow.number = drawRow.number
        drawRow.number = tmp

        // mark the number at the draw position after the swap
        drawRow.drawn = true
        saveNumbers(
                arrayOf(
                        swapRow,
                        drawRow
                )
        )
        // publish the drawn number
        var published = PlayTamBoardNumbers(swapRow.index, drawRow.number)
        FirebaseDatabase.getInstance().getReference("multiplay").child("games")
                .child(gameCode.d!!).child(gameCode.id!!)
                .child("DATA").child("n").push().setValue(published)
    }

    suspend fun markDrawnNumber(drawIndex: Int, playNumber: PlayTamBoardNumbers) {
        // On a receiving board, the row at the pushed index still holds the drawn number because
        // the swap has not happened there yet.
        val swapRow = numberDao.findByIndex(playNumber.index)
        // A number that does not match, or a row already drawn, means the board is out of step or
        // the event arrived twice, so the event is logged and ignored without changing anything.
        if (swapRow.number != playNumber.number || swapRow.drawn) {
            Log.e("PlayTamNumbers", "Fail: Found: $swapRow + ShouldBe: $playNumber")
            return
        }

        // The row is looked up by drawIndex + 1, which treats row indexes as one more than list
        // positions, matching the indexes 1 to 90 that resetBoardNumbers writes.
        val drawRow = numberDao.findByIndex(drawIndex + 1)

        val tmp = drawRow.number
        drawRow.number = swapRow.number
        swapRow.number = tmp

        // mark the number at the draw position after the swap
        drawRow.drawn = true
        saveNumbers(
                arrayOf(
                        swapRow,
                        drawRow
                )
        )
        Log.i("PlayTamNumbers", "Success, drawn: $drawRow swapped: $swapRow")
        // Stores drawIndex - 1 so the next draw targets the next lower position, reaching -1 after
        // the last one.
        PrefsHelper.saveInt(drawIndex - 1, context.getString(R.string.prefs_index))
        Log.i("PlayTamNumbers", "After Index: ${drawIndex -1}")

    }

    /**
     * The branches are tried in order and the first match wins; an id that matches none of them
     * gets null, meaning no tint.
     */
    fun getTintForId(context: Context, id: Int): ColorStateList? {
        return when {
            id == R.drawable.share_256_btn -> AppCompatResources.getColorStateList(context, R.color.sdk_02)
            id == R.drawable.seven_png -> AppCompatResources.getColorStateList(context, R.color.sdk_01)
            id == R.drawable.music_bright -> {
                // ColorStateList returns the color of the first state set that matches, so
                // disabled comes first, checked second, and the empty state last as the catch-all
                // default.
                val states = arrayOfNulls<IntArray>(3)
                val colors = IntArray(3)
                val attr = ThemeUtils.getThemeAttrColorStateList(context, R.attr.colorGameNumberSelected)
                // Without a stateful theme list, the disabled and default colors come straight
                // from the theme attribute. Otherwise both are read from the list, with
                // TRANSPARENT used when it has no disabled entry.
                if (attr == null || !attr.isStateful) {
                    states[0] = ThemeColors.disabledState
                    colors[0] = ThemeUtils.getDisabledThemeAttrColor(context, R.attr.colorGameNumberSelected)
                    states[1] = ThemeColors.checkedState
                    colors[1] = ThemeUtils.getThemeAttrColor(context, R.attr.colorGameNumberPressed)
                    states[2] = ThemeColors.emptyState
                    colors[2] = ThemeUtils.getThemeAttrColor(context, R.attr.colorGameNumberSelected)
                } else {
                    states[0] = ThemeColors.disabledState
                    colors[0] = attr.getColorForState(states[0], Color.TRANSPARENT)
                    states[1] = ThemeColors.checkedState
                    colors[1] = ThemeUtils.getThemeAttrColor(context, R.attr.colorGameNumberPressed)
                    states[2] = ThemeColors.emptyState
                    colors[2] = attr.defaultColor
                }

                // All three slots were filled above, so requireNoNulls only converts the array
                // type.
                ColorStateList(states.requireNoNulls(), colors)
            }
            id == R.drawable.loading_hop -> {
                buildColorStateList(context, ThemeUtils.getThemeAttrColor(context, R.attr.colorBackgroundFloating))
            }
            id == R.drawable.ic_play_icon -> {
                buildColorStateList(context, Color.TRANSPARENT)
            }
            id == R.drawable.ic_loading -> {
                buildColorStateList(context, ThemeUtils.getThemeAttrColor(context, R.attr.colorAccent))
            }
            id == R.drawable.volunteer_icon || id == R.drawable.warning_icon -> {
                AppCompatResources.getColorStateList(context, R.color.sdk_03)
            }
            containsInt(id, this.context as IntArray) -> {
                ThemeUtils.getThemeAttrColorStateList(context, R.attr.colorError)
            }
            containsInt(id, uptimeMillis as IntArray) -> {
                AppCompatResources.getColorStateList(context, R.color.memoryPrimary)
            }
            containsInt(id, dataSource as IntArray) -> {
                AppCompatResources.getColorStateList(context, R.color.debugPrimary)
            }
            id == R.drawable.ic_ass -> {
                AppCompatResources.getColorStateList(context, R.color.bluetoothPrimary)
            }
            else -> null
        }
    }

    suspend fun resetBoardNumbers() {
        // Clearing first keeps stale rows from surviving. Each of the 90 rows is then inserted
        // undrawn, with its index equal to its number, so the board starts in order.
        numberDao.clear()
        (1..90).forEach {
            numberDao.insert(PlayTamBoardNumbers(it, it, false))
        }

    }

    suspend fun saveNumbers(data: Array<PlayTamBoardNumbers>) {
        // Only the first two entries are written, so an array with fewer than two entries throws.
        numberDao.insertAll(data[0], data[1])
    }

    companion object {

        @JvmStatic
        fun containsInt(element: Int, array: IntArray): Boolean {
            // Linear scan; an empty array always gives false.
            for (current in array) {
                if (current == element) {
                    return true
                }
            }
            return false
        }

        @JvmStatic
        fun buildColorStateList(context: Context, primaryColor: Int): ColorStateList {
            // Disabled is listed first so a disabled pressed view still gets the disabled color,
            // and emptyState is last as the fallback.
            val states = arrayOf(
                    ThemeColors.disabledState,
                    ThemeColors.pressedState,
                    ThemeColors.focusedState,
                    ThemeColors.emptyState
            )
            // compositeColors lays primaryDark over primaryColor, so a translucent primaryDark
            // darkens the primary color for the pressed and focused states.
            val primaryDark = ThemeUtils.getThemeAttrColor(context, R.attr.colorPrimaryDark)
            // Pressed and focused share one blended color, and the default state gets primaryColor
            // unchanged.
            val colors = intArrayOf(
                    ThemeUtils.getDisabledThemeAttrColor(context, R.attr.colorBackgroundFloating),
                    ColorUtils.compositeColors(primaryDark, primaryColor),
                    ColorUtils.compositeColors(primaryDark, primaryColor),
                    primaryColor
            )
            return ColorStateList(states, colors)
        }

        @JvmStatic
        fun tintDrawable(drawable: Drawable, color: Int) {
            // SRC_IN keeps the drawable's alpha shape and replaces its color with the filter
            // color.
            val mode = PorterDuff.Mode.SRC_IN
            // mutate gives the drawable its own state, so the color filter does not spread to
            // other drawables loaded from the same resource.
            val mutated = drawable.mutate()
            // The filter lookup is synchronized on ResourceManagerInternal so concurrent callers
            // share one cache safely.
            val filter = synchronized(ResourceManagerInternal::class.java) {
                ResourceManagerInternal.getPorterDuffColorFilter(color, mode)
            }
            mutated.colorFilter = filter
        }

        @JvmStatic
        fun createProgressLayer(cache: ResourceManagerInternal, context: Context, sizeRes: Int): LayerDrawable {
            // Both track images are normalized to a size by size square in pixels, taken from the
            // dimension resource.
            val size = context.resources.getDimensionPixelSize(sizeRes)

            val bgRaw = cache.getDrawable(context, R.drawable.scrubber_track_horizontal)
            val secondaryRaw = cache.getDrawable(context, R.drawable.scrubber_primary_horizontal)

            // Reuse a bitmap drawable as is when it already has the requested size
            val bg: BitmapDrawable
            val bgRepeating: BitmapDrawable
            // A non-bitmap drawable, or a bitmap of another size, is drawn into a new ARGB_8888
            // bitmap of the requested size.
            if (bgRaw is BitmapDrawable && bgRaw.intrinsicWidth == size && bgRaw.intrinsicHeight == size) {
                bg = bgRaw
                // A separate BitmapDrawable over the same bitmap lets the tile mode change below
                // affect only the progress layer, not the background.
                bgRepeating = BitmapDrawable(bgRaw.bitmap)
            } else {
                val bgBitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
                val bgCanvas = Canvas(bgBitmap)
                bgRaw.setBounds(0, 0, size, size)
                bgRaw.draw(bgCanvas)
                bg = BitmapDrawable(bgBitmap)
                bgRepeating = BitmapDrawable(bgBitmap)
            }
            // Only horizontal tiling is set, so the progress layer repeats the track image along
            // its width.
            bgRepeating.tileModeX = Shader.TileMode.REPEAT

            val secondary: BitmapDrawable
            // The secondary layer is normalized the same way but never tiled.
            if (secondaryRaw is BitmapDrawable && secondaryRaw.intrinsicWidth == size && secondaryRaw.intrinsicHeight == size) {
                secondary = secondaryRaw
            } else {
                val secondaryBitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
                val secondaryCanvas = Canvas(secondaryBitmap)
                secondaryRaw.setBounds(0, 0, size, size)
                secondaryRaw.draw(secondaryCanvas)
                secondary = BitmapDrawable(secondaryBitmap)
            }

            // The layer order must match the ids set below: background at 0, secondary progress at
            // 1, and progress at 2, which lets a progress bar find each layer by id.
            val layers = arrayOf(bg, secondary, bgRepeating)
            return LayerDrawable(layers).apply {
                setId(0, android.R.id.background)
                setId(1, android.R.id.secondaryProgress)
                setId(2, android.R.id.progress)
            }
        }


    }
}
