package routing

import android.content.Intent
import app.zendenex.ui.DoAction
import com.pelrotro.zendenex.models.GameCode
import com.pelrotro.zendenex.ui.GameSelectActivity
import com.pelrotro.zendenex.ui.SplashActivity
import com.pelrotro.zendenex.ui.StartGameActivity
import org.json.JSONObject

/**
 * Maps a deep link's t_tag and t_data to the screen it opens. TAG_JOIN is the invite link of a game
 * room: its t_data carries the room's "code" (and "d" and "id" when the link has them).
 */
object DeepLinkRouter {
    const val TAG_JOIN = 1

    fun intentFor(tag: Int, data: JSONObject, activity: SplashActivity): Intent = when (tag) {
        TAG_JOIN -> Intent(activity, GameSelectActivity::class.java).apply {
            putExtra("do_action", DoAction.JOIN)
            putExtra(
                "game_code",
                GameCode(d = data.optString("d", null), id = data.optString("id", null), c = data.getString("code"))
            )
        }
        else -> defaultIntent(activity)
    }

    fun defaultIntent(activity: SplashActivity): Intent = Intent(activity, StartGameActivity::class.java)
}
