package providers

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/** The view model provider under the name the screens use. */
typealias ModelProvider = ViewModelProvider

/** Returns the view model of the given class, creating it on first use (ViewModelProvider.get). */
fun <T : ViewModel> ViewModelProvider.obtain(modelClass: Class<T>): T = get(modelClass)
