/*
 * Application class that builds the Dagger AppComponent on first use and, at startup, turns on
 * vector resources, initialises Paper storage and installs a ViewPump with a default font and a
 * span interceptor. Activities reach the component through the companion get helpers.
 */
package quaririx.com.afine.base

import android.app.Activity
import android.content.Context

import androidx.appcompat.app.AppCompatDelegate
import androidx.multidex.MultiDexApplication

import com.grivos.spanomatic.SpanomaticInterceptor

import io.github.inflationx.calligraphy3.CalligraphyConfig
import io.github.inflationx.calligraphy3.CalligraphyInterceptor
import io.github.inflationx.viewpump.ViewPump
import io.paperdb.Paper

import quaririx.com.afine.dagger.components.AppComponent
import quaririx.com.afine.dagger.components.DaggerAppComponent
import quaririx.com.afine.dagger.modules.AppModule

class AppAfine : MultiDexApplication() {


    /**
     * Created once, on first access, rather than in onCreate.
     */
    val appComponent: AppComponent by lazy { initDagger() }

    private fun initDagger(): AppComponent =
        DaggerAppComponent
            .builder()
            .appModule(AppModule(this))
            .build()


    override fun onCreate() {
        super.onCreate()
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        val calligraphy = CalligraphyInterceptor(
            CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/HelveticaNeue.ttf")
                .build()
        )
        Paper.init(applicationContext)
        // These interceptors apply to views inflated through a ViewPumpContextWrapper, which
        // BaseActivity installs in attachBaseContext.
        ViewPump.init(
            ViewPump.builder()
                .addInterceptor(calligraphy)
                .addInterceptor(SpanomaticInterceptor())
                .build()
        )
    }
    companion object {
        fun get(activity: Activity): AppAfine {
            return activity.application as AppAfine
        }

        fun get(context: Context): AppAfine {
            // Only valid for the application context itself; passing an Activity here throws
            // ClassCastException.
            return context as AppAfine
        }


    }
}
