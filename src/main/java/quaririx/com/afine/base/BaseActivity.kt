/*
 * Base for the app's activities: it injects Cicerone navigation, a disposable container, a
 * ViewModel factory and an audio player from a fragment subcomponent, then lets the subclass build
 * its ViewModel and layout. Injection in onCreate must come before provideViewModel. The navigator
 * is attached only between onResume and onPause, and click subscriptions live until onDestroy
 * clears them. Touch dispatch hides the keyboard when a touch moves or ends outside the focused
 * EditText. Back presses go to the visible fragment first.
 */
package quaririx.com.afine.base

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider

import com.jakewharton.rxbinding2.view.RxView

import io.github.inflationx.viewpump.ViewPumpContextWrapper
import io.reactivex.disposables.CompositeDisposable

import java.util.concurrent.TimeUnit

import javax.inject.Inject

import quaririx.com.afine.R
import quaririx.com.afine.dagger.components.FragmentComponent
import quaririx.com.afine.dagger.modules.FragmentModule
import quaririx.com.afine.utils.audioPlayer.AudioPlayerImpl
import quaririx.com.afine.utils.ciceron.BackButtonListener
import quaririx.com.afine.utils.ciceron.CiceroneFragmentManager
import quaririx.com.masterovik.base.base_action_bar.ActionBarContract
import quaririx.com.masterovik.base.mvvm.BaseViewModel

import ru.terrakok.cicerone.Cicerone
import ru.terrakok.cicerone.NavigatorHolder
import ru.terrakok.cicerone.Router
import ru.terrakok.cicerone.android.support.SupportAppNavigator

abstract class BaseActivity<V : BaseViewModel> : AppCompatActivity() {

    /**
     * Layout resource id; returning 0 skips both setContentView and initialization in onCreate.
     */
    abstract fun layout(): Int
    abstract fun initialization()
    /**
     * Called once in onCreate after injection, so the factory is already set.
     */
    abstract fun provideViewModel(viewModelFactory: ViewModelProvider.Factory): V
    abstract val actionBarView: ActionBarContract.View?


    override fun onSaveInstanceState(outState: Bundle) {
        Log.i("", "onSaveInstanceState")
    }

    @Inject
    lateinit var cicerone: Cicerone<Router>
    @Inject
    lateinit var navigatorHolder: NavigatorHolder
    @Inject
    lateinit var compositeDisposable: CompositeDisposable
    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory
    @Inject
    lateinit var fragmentManager: CiceroneFragmentManager
    @Inject
    lateinit var ciceroneNavigator: SupportAppNavigator

    @Inject
    lateinit var audioPlayerImpl: AudioPlayerImpl

    private lateinit var viewModel: V
    lateinit var fragmentComponent: FragmentComponent

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come first: the lateinit fields, including viewModelFactory, are filled here, and
        // reading one earlier throws.
        initFragmentComponent()
        viewModel = provideViewModel(viewModelFactory)

        if (layout() != 0) {
            setContentView(layout())
            initialization()
        }
    }

    fun initFragmentComponent() {
        // The guard means injection happens at most once per activity instance, however often this
        // is called.
        if (!this::fragmentComponent.isInitialized) {
            fragmentComponent = AppAfine.get(this)
                .appComponent.plus(
                    FragmentModule(
                        R.id.main_fragment_container,
                        this
                    )
                )
            // The cast lets one inject overload serve every subclass; generics are erased at
            // runtime, so it cannot fail.
            @Suppress("UNCHECKED_CAST")
            fragmentComponent.inject(this as BaseActivity<BaseViewModel>)
        }
    }



    override fun onDestroy() {
        // Disposes every click subscription added through getClick.
        compositeDisposable.clear()
        super.onDestroy()
    }


    override fun onResume() {
        super.onResume()
        // While no navigator is set, Cicerone's NavigatorHolder holds back commands until one is
        // set again.
        navigatorHolder.setNavigator(ciceroneNavigator)
    }

    override fun onPause() {
        super.onPause()
        navigatorHolder.removeNavigator()
    }

    /**
     * Takes the first visible fragment. If there is none, it is not a BackButtonListener, or its
     * onBackPressed returns false, the fragment manager exits; a true return means the fragment
     * handled it.
     */
    override fun onBackPressed() =
        supportFragmentManager.fragments.find { it.isVisible }
            .let {
                if (it !is BackButtonListener || !it.onBackPressed()) {
                    fragmentManager.exit()
                } else Unit
            }

    fun toggleKeyboard(show: Boolean) {
        (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).apply {
            // The show branch toggles rather than shows, so if the keyboard is already up it hides
            // it.
            if (!show) hideSoftInputFromWindow(window.decorView.windowToken, 0)
            else toggleSoftInputFromWindow(window.decorView.windowToken, InputMethodManager.SHOW_FORCED, 0)
        }
    }

    fun freeMemory() {
        // These are only requests; the runtime may ignore them.
        System.runFinalization()
        Runtime.getRuntime().gc()
        System.gc()
    }



    //Click
    fun View.getClick(durationMillis: Long = 500L, onClick: (View) -> Unit) {
        // Subscriptions are cleared in onDestroy; clicks within durationMillis of the last
        // accepted one are dropped, and an error is logged.
        compositeDisposable.add(
            RxView.clicks(this)
                .throttleFirst(durationMillis, TimeUnit.MILLISECONDS)
                .subscribe({ onClick(this) }, { Log.e("getClick", "Click handler failed", it) })
        )
    }

    override fun attachBaseContext(newBase: Context?) {
        // Wrapping the base context routes inflation through the ViewPump set up in AppAfine; a
        // null newBase throws here.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase!!))

    }


    /**
     * Скрывает клавиатуру при касании вне поля ввода, находящегося в фокусе.
     */
    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        // получаем текущую фокусируемую вью
        val v = currentFocus
        // Only ACTION_UP and ACTION_MOVE are checked, so a touch-down outside the field does not
        // hide the keyboard by itself.
        if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_MOVE) {
            // проверяем, что вью - это поле ввода
            if (v is EditText) {
                // A focused EditText whose class name starts with android.webkit is left alone.
                if (v.javaClass.name.startsWith("android.webkit.")) { }
                else {
                    // если касание было вне поля ввода, скрываем клавиатуру
                    val scrcoords = IntArray(2)
                    v.getLocationOnScreen(scrcoords)
                    // Converts the screen touch point into the field's parent coordinates. With
                    // the field at screen x 100, left 20 and rawX 50, x is 50 + 20 - 100 = -30,
                    // which is below left 20, so the keyboard is hidden.
                    val x: Float = event.rawX + v.getLeft() - scrcoords[0]
                    val y: Float = event.rawY + v.getTop() - scrcoords[1]
                    if (x < v.getLeft() || x > v.getRight() || y < v.getTop() || y > v.getBottom()) hideKeyboard(
                        this
                    )
                }
            }
        }
        // The event is always passed on, so hiding the keyboard never consumes the touch.
        return super.dispatchTouchEvent(event)
    }


    /**
     * метод для скрытия клавиатуры
     */
    open fun hideKeyboard(activity: Activity?) {
        // Does nothing when the activity or its window is missing.
        if (activity != null && activity.window != null && activity.window.decorView != null) {
            val imm =
                activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(activity.window.decorView.windowToken, 0)
        }
    }
}
