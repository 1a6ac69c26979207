/*
 * A game participant that wraps a user record with session fields and can be passed through an
 * Android Parcel. writeToParcel writes each field in a fixed order, and CREATOR reads them back in
 * exactly that order. Any change to one side must be mirrored on the other, or later fields are
 * read from the wrong offsets.
 */
package app.game

import android.os.Parcel
import android.os.Parcelable

import com.pelrotro.zendenex.models.FSUsers
import com.pelrotro.zendenex.models.MiniClaimObject
import kotlinx.parcelize.parcelableCreator

data class GameUser(
    val fsUsers: FSUsers = FSUsers(),
    var tickets: Int? = null,
    var isHost: Boolean = false,
    var isMe: Boolean = false,
    var isOnline: Boolean = false,
    var lastSeen: Long? = null,
    var totalCoins: Int? = null,
    var userClaimMap: HashMap<String, List<MiniClaimObject>>? = null

) : Parcelable {
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<GameUser> {
            override fun createFromParcel(source: Parcel): GameUser {
                // Read with the FSUsers creator directly, with no class marker, because
                // writeToParcel writes the record in place without one.
                val fsUsers = parcelableCreator<FSUsers>().createFromParcel(source)
                // Nullable values are preceded by a presence flag
                val tickets = if (source.readInt() == 0) null else source.readInt()
                val isHost = 1 == source.readInt()
                val isMe = 1 == source.readInt()
                val isOnline = 1 == source.readInt()
                val lastSeen = if (source.readInt() == 0) null else source.readLong()
                val totalCoins = if (source.readInt() == 0) null else source.readInt()
                // The map is laid out as flag, entry count, then for each entry its key, its list
                // size and its claims. For example, {"a": [c1, c2]} reads as 1, 1, "a", 2, c1, c2.
                val userClaimMap = if (source.readInt() == 0) {
                    null
                } else {
                    val size = source.readInt()
                    val map = HashMap<String, List<MiniClaimObject>>(size)
                    repeat(size) {
                        // Keys are written from a non-null map key, so a null here means the
                        // parcel does not match this layout.
                        val key = source.readString()!!
                        val count = source.readInt()
                        val claims = ArrayList<MiniClaimObject>(count)
                        repeat(count) { claims.add(MiniClaimObject.CREATOR.createFromParcel(source)) }
                        map[key] = claims
                    }
                    map
                }
                return GameUser(
                    fsUsers = fsUsers,
                    tickets = tickets,
                    isHost = isHost,
                    isMe = isMe,
                    isOnline = isOnline,
                    lastSeen = lastSeen,
                    totalCoins = totalCoins,
                    userClaimMap = userClaimMap
                )
            }

            override fun newArray(size: Int) = arrayOfNulls<GameUser>(size)
        }
    }

    override fun describeContents() = 0

    /**
     * Each nullable field is written as a flag followed by its value only when present. For
     * example, tickets = 5 gives 1 then 5, and null gives a single 0. Booleans are written as 1 or
     * 0.
     */
    override fun writeToParcel(`out`: Parcel, flags: Int) {
        fsUsers.writeToParcel(out, flags)
        tickets?.let {
            `out`.writeInt(1)
            `out`.writeInt(it)
        }?: `out`.writeInt(0)
        `out`.writeInt(if (isHost) 1 else 0)
        `out`.writeInt(if (isMe) 1 else 0)
        `out`.writeInt(if (isOnline) 1 else 0)

        lastSeen?.let {
            `out`.writeInt(1)
            `out`.writeLong(it)
        } ?: `out`.writeInt(0)

        totalCoins?.let {
            `out`.writeInt(1)
            `out`.writeInt(it)
        } ?: `out`.writeInt(0)

        userClaimMap?.let { userClaimMap ->
            `out`.writeInt(1)
            `out`.writeInt(userClaimMap.size)
            userClaimMap.entries.forEach { entry ->
                `out`.writeString(entry.key)
                `out`.writeInt(entry.value.size)
                // Each claim writes itself, and MiniClaimObject.CREATOR reads it back on the other
                // side.
                entry.value.forEach { it.writeToParcel(`out`, flags) }
            }
        } ?: `out`.writeInt(0)
    }
}
