// The launcher that flow.EmitLambda's other mode calls; it runs nothing.
package runner

import blocks.LaunchBlock

object BlockRunner {
    @JvmStatic
    fun launch(block: LaunchBlock) {
    }
}
