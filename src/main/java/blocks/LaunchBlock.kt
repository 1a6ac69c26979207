// Minimal shape of the block that flow.EmitLambda's other mode launches; what it ran is not in this repo.
package blocks

class LaunchBlock(val kind: Int, val position: Int?, val items: List<*>)
