/*
 * Holds three Firebase database references and a value listener, all mutable and defaulting to
 * null.
 */
package app.game

import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.ValueEventListener

data class PresencePaths(
    var connectionsRef : DatabaseReference? = null,
    var lastOnlineRef: DatabaseReference? = null,
    var connectedRef: DatabaseReference? = null,
    var listener: ValueEventListener? = null)
