package layouts

import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.ToggleButton
import androidx.recyclerview.widget.RecyclerView
import com.ramijemli.percentagechartview.PercentageChartView

/**
 * View binding of the play container (the bottom sheet, id 2131362213) of the multiplayer play
 * screen. PlayZendenexActivity.onCreate looks the views up and builds it.
 */
class PlayTambolaBinding(
    val boardList: RecyclerView,
    val bottomSheet: LinearLayout,
    val timerToggle: ToggleButton,
    val announceToggle: ToggleButton,
    val numberText: TextView,
    val hostView: LinearLayout,
    val numberLayout: RelativeLayout,
    val optionsButton: Button,
    val percentageChart: PercentageChartView,
    val pausedImage: ImageView,
    val drawnList: RecyclerView
)
