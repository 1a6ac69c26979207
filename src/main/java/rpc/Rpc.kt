// Minimal shape of the grpc types (Status, Metadata) and of the merged provider class that
// TypedHolder's copied library code names.
package rpc

import module.ModuleContext

class CallStatus

class Headers

class DialogBinding(val inner: Any?, val pending: Any?, val context: ModuleContext, val kind: Int)
