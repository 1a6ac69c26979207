// The generated component pieces that TypedHolder's ModuleConfig constructor (kind 22) wires.
package module

class ModuleConfig

class ModuleContext(val config: ModuleConfig)

class ModuleProvider(val context: ModuleContext, val kind: Int)
