package app.gameroom

import android.content.Intent
import android.view.View
import android.widget.Toast
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.FirebaseDatabase
import com.pelrotro.zendenex.R
import com.pelrotro.zendenex.ZendenexApplication
import com.pelrotro.zendenex.models.GameCode
import com.pelrotro.zendenex.ui.BoardOnlyActivity
import com.pelrotro.zendenex.ui.GameSelectActivity
import app.dialog.JoinGameFragment
import app.dialog.ResumeGameDialogFragment
import app.zendenex.ui.DoAction
import app.zendenex.ui.FailReason
import app.zendenex.ui.GameStatus
import app.game.StartMultiPlayResult
import app.gamedata.GameDatabase
import kotlin.random.Random
import org.hashids.Hashids
import prefs.PrefsHelper
import app.zendenex.VersionCheckResult

/**
 * Unified OnClickListener for the GameSelectActivity views.
 * Handles different click behaviors based on the 'action' parameter
 */
class GameSelectClickListener(
    private val activity: GameSelectActivity,
    private val action: Int
) : View.OnClickListener {

    /**
     * These are the values for the constructor's action. Any value not matched in onClick,
     * including ACTION_LOGIN, falls through to the login flow.
     */
    companion object {
        const val ACTION_BOARD_PLAY = 0
        const val ACTION_BOARD_RESUME = 1
        const val ACTION_MULTI_RESUME = 2
        const val ACTION_BOARD_OPEN = 3
        const val ACTION_MULTI_OPEN = 4
        const val ACTION_MULTI_CREATE_ROOM = 5
        const val ACTION_MULTI_JOIN_ROOM = 6
        const val ACTION_MULTI_MORE_COINS = 7
        const val ACTION_LOGIN = 8
    }

    override fun onClick(v: View) {
        when (action) {
            ACTION_BOARD_PLAY -> handleBoardPlay()
            ACTION_BOARD_RESUME -> handleBoardResume()
            ACTION_MULTI_RESUME -> handleMultiResume()
            ACTION_BOARD_OPEN -> handleBoardOpen()
            ACTION_MULTI_OPEN -> handleMultiOpen()
            ACTION_MULTI_CREATE_ROOM -> handleMultiCreateRoom()
            ACTION_MULTI_JOIN_ROOM -> handleMultiJoinRoom()
            ACTION_MULTI_MORE_COINS -> handleMultiMoreCoins()
            else -> handleLogin()
        }
    }

    private fun handleBoardPlay() {
        // Check if a game can be resumed first
        if (activity.binding.resumeGameCard.visibility == View.VISIBLE) {
            // Show dialog asking to resume existing game
            val dialogFragment = ResumeGameDialogFragment()

            // Display dialog - remove previous instance if any
            val oldDlg = activity.supportFragmentManager.findFragmentByTag("resumeGameDialog")
            // Dismissing an earlier instance keeps two resume dialogs from stacking. The
            // state-loss variant avoids an exception if the activity state is already saved.
            if (oldDlg is ResumeGameDialogFragment) oldDlg.dismissAllowingStateLoss()
            dialogFragment.show(activity.supportFragmentManager, "resumeGameDialog")
        } else {
            // No game to resume, proceed directly
            val viewModel = activity.gameSelectViewModel
            val hasEnoughCoins = viewModel.canAfford(1)
            val startResult = viewModel.getBoardPlayResult()
            // One coin is spent before true is posted. When coins are short, nothing is spent and
            // false is posted.
            if (hasEnoughCoins) {
                // Deduct coins and start the new game
                viewModel.spendCoins(1, "board_play_clicked")
                startResult.setValue(true)
            } else {
                // User has no enough coins, notify
                startResult.setValue(false)
            }
            activity.analytics?.logEvent(
                "game_select_screen", "board_play_clicked"
            )
        }
    }

    private fun handleBoardResume() {
        // Resume the board game
        val intent = Intent(activity, BoardOnlyActivity::class.java)
        intent.putExtra("do_action", "resume")
        activity.startActivity(intent)
        activity.analytics?.logEvent(
            "game_select_screen", "board_resume_clicked"
        )
    }

    private fun handleMultiResume() {
        // Resume the Multiplayer game, NOTE: No coins condition here
        val currentStep = PrefsHelper.preferences().getInt(activity.getString(R.string.current_step), -1)
        val gameCode = PrefsHelper.getObject(
            activity.getString(R.string.game_code), GameCode(c = "@@NO-CODE@@")
        )!!
        // -1 and the "@@NO-CODE@@" code are the defaults used when nothing is saved, so either one
        // means there is no resumable game. Only the step entry is removed; the stored code stays.
        if (currentStep == -1 || gameCode.c == "@@NO-CODE@@") {
            // Cannot resume the game
            Toast.makeText(activity, "This game cannot be resumed", Toast.LENGTH_SHORT).show()
            // Remove resume data from preferences
            PrefsHelper.remove(activity.getString(R.string.current_step))
            activity.analytics?.logEvent(
                "game_select_screen", "multi_resume_click_fail"
            )
        } else {
            // Start the multiplayer game
            activity.startMultiPlayerGame(gameCode, DoAction.JOIN)
            // Log events
            activity.analytics?.logEvent(
                "game_select_screen", "multi_resume_clicked"
            )
            activity.analytics?.logEvent(
                "start_multi_game", "multi_resume_game"
            )
        }
    }

    private fun handleBoardOpen() {
        // Show/Hide board game options panel
        if (activity.binding.boardOptions.visibility == View.VISIBLE) {
            // Close board local options
            activity.binding.boardOptions.visibility = View.INVISIBLE
            // start fade out animation
            activity.binding.boardOptions.startAnimation(
                activity.fadeOutAnimation
            )
            // Set title text back to “Select Game”
            activity.binding.titleText.text = "Select Game "
        } else {
            // Show local options
            activity.binding.boardOptions.visibility = View.VISIBLE
            // start fade in animation
            activity.binding.boardOptions.startAnimation(
                activity.fadeInAnimation
            )
            activity.binding.titleText.text = "Board Only Game Selected "
        }
        if (activity.binding.multiplayerOptions.visibility == View.VISIBLE) {
            // Local mode is open, close multi mode options
            activity.binding.multiplayerOptions.visibility = View.INVISIBLE
            // start fade out animation
            activity.binding.multiplayerOptions.startAnimation(
                activity.fadeOutAnimation
            )
        }
        // Add fade left and bounce animations
        activity.binding.leftPanel.startAnimation(
            activity.fadeLeftAnimation
        )
        activity.binding.boardButton.startAnimation(
            activity.bounceAnimation
        )
        activity.analytics?.logEvent(
            "game_select_screen", "board_open_clicked"
        )
    }

    private fun handleMultiOpen() {
        // Show/Hide multi game options panel
        if (activity.binding.multiplayerOptions.visibility == View.VISIBLE) {
            // Close multi-player options
            activity.binding.multiplayerOptions.visibility = View.INVISIBLE
            // start fade out animation
            activity.binding.multiplayerOptions.startAnimation(
                activity.fadeOutAnimation
            )
            activity.binding.titleText.text = "Select Game "
        } else {
            // Show multi-player options
            activity.binding.multiplayerOptions.visibility = View.VISIBLE
            // start fade in animation
            activity.binding.multiplayerOptions.startAnimation(
                activity.fadeInAnimation
            )
            activity.binding.titleText.text = "Multiplayer Game Selected "
        }
        // Mirror of the board handler: the board panel is closed whenever this one is toggled.
        if (activity.binding.boardOptions.visibility == View.VISIBLE) {
            // Board only mode is open, close local options
            activity.binding.boardOptions.visibility = View.INVISIBLE
            // start fade out animation
            activity.binding.boardOptions.startAnimation(
                activity.fadeOutAnimation
            )
        }
        // Add fade left and bounce animations
        activity.binding.leftPanel.startAnimation(
            activity.fadeLeftAnimation
        )
        activity.binding.multiplayerButton.startAnimation(
            activity.bounceAnimation
        )
        activity.analytics?.logEvent(
            "game_select_screen", "multi_open_clicked"
        )
    }

    private fun handleMultiCreateRoom() {
        activity.showGameLoadingDialog()
        // Create a room and get code
        val viewModel = activity.gameSelectViewModel
        val versionCode = PrefsHelper.getLong(
            viewModel.context.getString(R.string.latest_version_code), 1L
        )
        // 1 is this build's version code; a higher stored value means the app is outdated
        val versionResult: VersionCheckResult = VersionCheckResult()
        // A stored value of 1 passes, and 1 is also the default when nothing is saved. Any lower
        // value passes too; only a higher one fails with APP_MUST_UPDATE.
        if (1L == versionCode) {
            versionResult.success = true
        } else if (1L > versionCode) {
            versionResult.success = true
        } else if (1L < versionCode) {
            versionResult.success = false
            versionResult.reason = FailReason.APP_MUST_UPDATE
        }
        // The code stays null unless the version and coin checks both pass. The result is posted
        // at the end on every path, failures included.
        val result = StartMultiPlayResult()
        result.gameCode = null
        result.versionManagerResult = versionResult
        if (versionResult.success) {
            val hasEnoughCoins = viewModel.canAfford(1)
            // Coins are checked here but spent only once a non-empty code exists.
            if (hasEnoughCoins) {
                val gameCode = viewModel.getNewGameCode()
                val date = gameCode.d
                if (date != null) {
                    // Create database reference in firebase
                    val reference = FirebaseDatabase.getInstance().getReference("multiplay")
                        .child("games").child(date).push()
                    // The id is set before the record below is written, so the stored game_codes
                    // entry carries the game's node id.
                    gameCode.id = reference.key
                    // push() creates a new child with a generated key, so the key is present here.
                    val key = reference.key!!
                    // Sum of three randomly picked characters of the key
                    var keySum = 0L
                    if (key.length > 0) {
                        repeat(3) {
                            // Each pick is an index from 0 to length minus 2, so the key's last
                            // character is never used; characters with codes 45, 65 and 97 give a
                            // sum of 207.
                            keySum += key[Random.nextInt(key.length - 1)].code
                        }
                    }
                    // generate game code
                    gameCode.c = Hashids().encode(System.currentTimeMillis(), Random.nextLong(0, 1L shl 53), keySum)
                    // Store record at database
                    FirebaseDatabase.getInstance().getReference("multiplay").child("game_codes")
                        .child(gameCode.c!!).setValue(gameCode)
                    // Record the host of the game
                    val hostReference = FirebaseDatabase.getInstance().getReference("multiplay")
                        .child("games").child(gameCode.d!!).child(gameCode.id!!)
                        .child("META").child("host")
                    // A signed-in Firebase user is required. Anonymous sign-in counts, and this
                    // throws if there is no user.
                    val currentUser = FirebaseAuth.getInstance().currentUser!!
                    // Anonymous hosts are recorded by their saved display name, falling back to
                    // "default_anonymous"; other users are recorded by uid, so host may hold
                    // either form.
                    if (currentUser.isAnonymous) {
                        val context = ZendenexApplication.appContext!!.applicationContext
                        hostReference.setValue(
                            PrefsHelper.getString(
                                context.getString(R.string.user_display_name), "default_anonymous"
                            )!!
                        )
                    } else {
                        hostReference.setValue(FirebaseAuth.getInstance().currentUser!!.uid)
                    }
                    // mark game status as created
                    GameDatabase.setStatus(gameCode, GameStatus.CREATED)
                } else {
                    Toast.makeText(
                        viewModel.getCurrentContext(), "Unable to create!", Toast.LENGTH_SHORT
                    ).show()
                }
                result.gameCode = gameCode
                // Only the branch with a date assigns c here, so a null date leaves
                // the code unset. A null or empty code turns the result into an ON_CANCELLED
                // failure, and no coin is spent.
                if (gameCode.c == null || gameCode.c!!.isEmpty()) {
                    // Cannot create game code
                    result.versionManagerResult.success = false
                    result.versionManagerResult.reason = FailReason.ON_CANCELLED
                } else {
                    // Deduct coins
                    viewModel.spendCoins(1, "multi_create_room_clicked")
                }
            } else {
                // User has no enough coins
                versionResult.success = false
                versionResult.reason = FailReason.NOT_ENOUGH_COINS
            }
        }
        // Observers tell success from failure by the success flag and reason, not by whether a
        // result arrives.
        viewModel.getStartResult().setValue(result)
        activity.analytics?.logEvent(
            "game_select_screen", "multi_create_room_clicked"
        )
        activity.binding.createRoomButton.startAnimation(
            activity.bounceAnimation
        )
    }

    private fun handleMultiJoinRoom() {
        // Join room menu clicked, show join dialog, NOTE: No coins condition here
        // Throws if the dialog view model is not initialised yet
        activity.dialogViewModel
        val fragmentManager = activity.supportFragmentManager
        val dialogFragment = JoinGameFragment()
        // Display dialog
        val oldDlg = fragmentManager.findFragmentByTag("joinGameDialog")
        // Same single-instance rule as the resume dialog.
        if (oldDlg is JoinGameFragment) oldDlg.dismissAllowingStateLoss()
        dialogFragment.show(fragmentManager, "joinGameDialog")
        activity.binding.joinRoomButton.startAnimation(
            activity.bounceAnimation
        )
        activity.analytics?.logEvent(
            "game_select_screen", "multi_join_room_clicked"
        )
    }

    private fun handleMultiMoreCoins() {
        activity.showRewardDialog()
    }

    private fun handleLogin() {
        activity.launchLoginFlow()
    }
}
