// The grpc types (Status, Metadata) and the provider holder that TypedHolder and ClientListener use.
package rpc

import module.ModuleContext

class CallStatus

class Headers

class ProviderHolder(val inner: Any?, val pending: Any?, val context: ModuleContext, val kind: Int)
