// Minimal shape of the launcher that flow.EmitLambda's other mode calls; what it ran is not in this repo.
package runner

import blocks.LaunchBlock

object BlockRunner {
    @JvmStatic
    fun launch(block: LaunchBlock) {
    }
}
