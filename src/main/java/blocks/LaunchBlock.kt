// The block that flow.EmitLambda's other mode launches; BlockRunner.launch runs nothing.
package blocks

class LaunchBlock(val kind: Int, val position: Int?, val items: List<*>)
