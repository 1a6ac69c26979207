package bindings

typealias ViewBindings = views.ViewFinder
