/*
 * Stateless view model used by the main activity and fragments; clearing releases nothing.
 */
package quaririx.com.afine.ui.activities.main

import android.app.Application

import javax.inject.Inject

import quaririx.com.masterovik.base.mvvm.BaseViewModel

class MainActivityViewModel @Inject constructor(app: Application) : BaseViewModel(app) {

    override fun onClear() {}
}
