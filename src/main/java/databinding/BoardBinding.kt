package databinding

import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.ToggleButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.ramijemli.percentagechartview.PercentageChartView

/**
 * View binding of the board-only screen (layout 2131558428). BoardOnlyActivity.onCreate looks the
 * views up and builds it.
 */
class BoardBinding(
    val root: ConstraintLayout,
    val toggleButton: ToggleButton,
    val startButton: Button,
    val numberText: TextView,
    val numberLayout: RelativeLayout,
    val parentLayout: ConstraintLayout,
    val stopButton: Button,
    val percentageChart: PercentageChartView,
    val statusImage: ImageView,
    val claimsList: RecyclerView
)
