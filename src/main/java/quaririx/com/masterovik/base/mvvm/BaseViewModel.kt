/*
 * An AndroidViewModel base that gets a CompositeDisposable and a Toast from the app component
 * during construction. onCleared runs the subclass's onClear hook first, then clears the
 * disposable.
 */
package quaririx.com.masterovik.base.mvvm

import android.app.Application
import android.widget.Toast
import androidx.lifecycle.AndroidViewModel
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import javax.inject.Inject
import quaririx.com.afine.base.AppAfine

abstract class BaseViewModel(val app: Application) : AndroidViewModel(app) {

    @Inject
    lateinit var compositeDisposable: CompositeDisposable

    @Inject
    lateinit var toast: Toast

    init {
        AppAfine.get(app).appComponent.inject(this)
    }

    override fun onCleared() {
        super.onCleared()
        onClear()
        compositeDisposable.clear()
    }

    private fun Disposable.bindToLifeCycle() {
        compositeDisposable.add(this)
    }

    /**
     * Ignores both the result and the error. The empty error lambda stops RxJava from sending a
     * failure to its global error handler.
     */
    protected fun <T> Single<T>.call() {
        val disposable = this
                .subscribe({ _ ->
                }) { }
        disposable.bindToLifeCycle()
    }

    abstract fun onClear()
}
