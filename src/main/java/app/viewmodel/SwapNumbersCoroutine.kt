/*
 * Draws one number by taking a Fisher–Yates step. It picks a position from 0..index, swaps its
 * number into index, marks index drawn, and stores index−1 under end_game. For example, index 89
 * with a pick of 12 moves position 12's number to 89, and the next index is 88.
 */
package app.viewmodel

import android.app.Application
import com.pelrotro.zendenex.R
import prefs.PrefsHelper
import kotlin.random.Random

class SwapNumbersCoroutine(private val viewModel: GameViewModel, private val index: Int) {
    @Throws(Exception::class)
    suspend fun swap() {
        if (index > -1) {
            // When the pick equals index, both array entries are the same row, so the swap changes
            // nothing and that number is drawn.
            val randomIndex = Random.nextInt(index + 1)
            val toSwapTemp = arrayOf(
                viewModel.boardNumbers.value!![randomIndex],
                viewModel.boardNumbers.value!![index]
            )
            val temp = toSwapTemp[0].number
            toSwapTemp[0].number = toSwapTemp[1].number
            toSwapTemp[1].number = temp
            toSwapTemp[1].drawn = true

            viewModel.repository.boardNumbersDao.updateAll(*toSwapTemp)
            PrefsHelper.saveInt(index - 1, viewModel.getApplication<Application>().getString(R.string.end_game))
        } else {
            throw Exception("Game Completed Exception")
        }
    }
}
