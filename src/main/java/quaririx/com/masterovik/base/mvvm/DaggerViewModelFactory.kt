/*
 * Creates ViewModels from a map of classes to Dagger providers. It tries an exact class match
 * first, then the first entry whose key is a subclass of the requested class. An unmatched class
 * throws IllegalArgumentException. An exception thrown by the provider is rethrown wrapped in
 * RuntimeException.
 */
package quaririx.com.masterovik.base.mvvm

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import javax.inject.Inject
import javax.inject.Provider

class DaggerViewModelFactory @Inject
constructor(private val viewModelsMap: Map<Class<out ViewModel>, @JvmSuppressWildcards Provider<ViewModel>>) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        var viewModel: Provider<out ViewModel>? = viewModelsMap[modelClass]
        if (viewModel == null) {
            viewModel =
                viewModelsMap.entries.firstOrNull {
                    modelClass.isAssignableFrom(it.key)
                }?.value
            if (viewModel == null)
                throw IllegalArgumentException("unknown model class $modelClass")
        }
        try {
            return viewModel.get() as T
        } catch (e: Exception) {
            throw RuntimeException(e)
        }
    }
}
