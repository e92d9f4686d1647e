/*
 * Base class for MVVM fragments. In onAttach it gets its fields injected from the host activity's
 * fragment component, in onCreate it asks the subclass for a view model, and in onCreateView it
 * wraps the subclass layout in a FrameLayout, reusing the first root view whenever the view is
 * created again. Subclasses supply layout(), provideViewModel() and initialization();
 * initialization() is told whether the view is being built for the first time. Click subscriptions
 * go into the shared CompositeDisposable, which is cleared in onDestroy. The class also shows red
 * and green snack bars and can start an offline map download for a fixed area, either at once or
 * after a confirmation dialog, but only while no offline region is stored.
 */
package quaririx.com.afine.base

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.FrameLayout
import android.widget.Toast

import androidx.annotation.CallSuper
import androidx.annotation.LayoutRes
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

import com.google.android.material.snackbar.Snackbar
import com.jakewharton.rxbinding2.view.RxView
import com.mapbox.mapboxsdk.geometry.LatLng
import com.mapbox.mapboxsdk.geometry.LatLngBounds
import com.mapbox.mapboxsdk.offline.OfflineManager
import com.mapbox.mapboxsdk.offline.OfflineRegion
import com.mapbox.mapboxsdk.offline.OfflineRegionError
import com.mapbox.mapboxsdk.offline.OfflineRegionStatus
import com.mapbox.mapboxsdk.offline.OfflineTilePyramidRegionDefinition
import com.mapbox.mapboxsdk.plugins.offline.model.NotificationOptions
import com.mapbox.mapboxsdk.plugins.offline.model.OfflineDownloadOptions
import com.mapbox.mapboxsdk.plugins.offline.offline.OfflinePlugin
import com.mapbox.mapboxsdk.plugins.offline.utils.OfflineUtils

import io.reactivex.disposables.CompositeDisposable

import java.util.concurrent.TimeUnit

import javax.inject.Inject

import quaririx.com.afine.R
import quaririx.com.afine.ui.activities.main.MainActivity
import quaririx.com.afine.utils.ciceron.BackButtonListener
import quaririx.com.afine.utils.ciceron.CiceroneFragmentManager
import quaririx.com.masterovik.base.DrawerPressedListener
import quaririx.com.masterovik.base.SnackBarListener
import quaririx.com.masterovik.base.ToolbarSizeListener
import quaririx.com.masterovik.base.ViewPagerListener
import quaririx.com.masterovik.base.mvvm.BaseViewModel

import org.json.JSONObject

/**
 * Base fragment class
 */
abstract class BaseFragment<V : BaseViewModel> : Fragment(), BackButtonListener, SnackBarListener {

    /**
     * All dagger components
     */
    @Inject
    lateinit var baseActivity: BaseActivity<*>

    /**
     * Used as the context of the FrameLayout wrapper and as the source of the screen density for
     * map tiles.
     */
    @Inject
    protected lateinit var baseContext: Context

    @Inject
    lateinit var compositeDisposable: CompositeDisposable

    @Inject
    lateinit var fragmentManager: CiceroneFragmentManager
    /**
     * Set by showDialog. Once true, loadMapWithDialog does nothing more for this fragment
     * instance, even if the user pressed cancel in the dialog.
     */
    private var isShown: Boolean = false

    /**
     * Null until loadMapWithDialog runs. The list callback reads it with !!, so it relies on the
     * assignment at the top of that method.
     */
    private var offlineManager: OfflineManager? = null

    @Inject
    lateinit var toast: Toast

    /**
     * View
     */
    private var rootView: View? = null

    /**
     * Assigned in onCreate. onDestroyView calls onClear on it, so onCreate must have run before
     * the view is torn down.
     */
    private lateinit var viewModel: V

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    /**
     * The listeners default to empty objects, so callers never need null checks. onAttach replaces
     * the first two when the activity implements them; viewPagerListener is only ever set from
     * outside.
     */
    var onDrawerPressedListener: DrawerPressedListener = DrawerPressedListener.empty
    var toolbarSizeListener: ToolbarSizeListener = ToolbarSizeListener.empty
    var viewPagerListener: ViewPagerListener = ViewPagerListener.empty
    /**
     * By default this reports true for any fragment passed in.
     */
    var isVisible: (Fragment) -> Boolean = { true }

    @CallSuper
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // If the activity's fragmentComponent is a lateinit that has not been set yet, reading it
        // throws UninitializedPropertyAccessException, and the catch block recovers from that.
        try {

            // The component's inject method takes BaseFragment<BaseViewModel>. Because V is erased
            // at runtime, the cast cannot be checked and the warning is suppressed.
            @Suppress("UNCHECKED_CAST")
            (context as BaseActivity<*>).fragmentComponent.inject(this as BaseFragment<BaseViewModel>)
        } catch (e: UninitializedPropertyAccessException) {
            (context as BaseActivity<*>).run {
                // The component is built here and injection retried.
                initFragmentComponent()
                @Suppress("UNCHECKED_CAST")
                fragmentComponent.inject(this@BaseFragment as BaseFragment<BaseViewModel>)
            }
        }
        // The listeners are assigned after injection, so a failed cast of the context to
        // BaseActivity throws before either listener is touched.
        if (context is DrawerPressedListener) onDrawerPressedListener = context
        if (context is ToolbarSizeListener) toolbarSizeListener = context
    }


    /**
     * On create.
     *
     * @param savedInstanceState the saved instance state
     */
    @CallSuper
    override fun onCreate(savedInstanceState: Bundle?) {
        // viewModelFactory is injected in onAttach, which runs before onCreate, so it is ready for
        // provideViewModel here.
        super.onCreate(savedInstanceState)
        /**
         * Get a view model
         */
        viewModel = provideViewModel(viewModelFactory)
    }

    @CallSuper
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // inflate view and add progress view
        val inflatedView = when {
            // A layout() of 0 means the subclass has no layout resource, and Fragment's own
            // onCreateView is used instead.
            layout() != 0 ->
                addProgressView(inflater.inflate(layout(), container, false))
            else ->
                super.onCreateView(inflater, container, savedInstanceState)
        }
        // After the first view has been created, rootView holds it and is returned again, and the
        // newly inflated view is discarded. For example, on returning from the back stack the old
        // view tree, with its state, comes back.
        return rootView ?: inflatedView
    }

    /**
     * On view created.
     *
     * @param view               the view
     * @param savedInstanceState the saved instance state
     */
    @CallSuper
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        // on create
        initialization(view, rootView == null)
        // save root view
        rootView = view

        // initialization ran before rootView was assigned, so isFirstInit is true only for the
        // first view this instance creates.
        super.onViewCreated(view, savedInstanceState)
    }

    /**
     * Add progress view.
     *
     * @param rootView the root view
     * @return the view
     */
    private fun addProgressView(rootView: View): View = FrameLayout(baseContext).run {
        // The wrapper fills its parent and centres its content. The inflated layout becomes its
        // only child.
        layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT,
            Gravity.CENTER
        )
        // The layout was inflated with attachToRoot false, so it has no parent yet and can be
        // added here.
        addView(rootView)
        // return root
        this
    }

    /**
     * Initialization.
     *
     * @param view        the view
     * @param isFirstInit the is first initialized
     */
    protected abstract fun initialization(view: View, isFirstInit: Boolean)

    /**
     * Layout.
     *
     * @return the int
     */
    @LayoutRes
    protected abstract fun layout(): Int

    /**
     * This runs every time the view is destroyed, while the fragment and the saved rootView stay
     * alive.
     */
    @CallSuper
    override fun onDestroyView() {
        // clear view model and keyboard
        viewModel.onClear()
        baseActivity.toggleKeyboard(false)
        super.onDestroyView()
    }

    /**
     * On backPressed destroy.
     */
    @CallSuper
    override fun onDestroy() {
        // hide keyboard and clear all subscriptions added to CompositeDisposable
        baseActivity.toggleKeyboard(false)
        // clear() disposes every subscription but leaves the CompositeDisposable usable, unlike
        // dispose().
        compositeDisposable.clear()
        super.onDestroy()
    }

    /**
     * Returns true to mark the back press as handled. Navigation goes through the Cicerone manager
     * instead of the system back stack.
     */
    @CallSuper
    override fun onBackPressed(): Boolean {
        // hide keyboard and back navigation
        baseActivity.toggleKeyboard(false)
        fragmentManager.exit()
        return true
    }

    /**
     * Provide a view model
     *
     * @return the viewModel
     */
    protected abstract fun provideViewModel(viewModelFactory: ViewModelProvider.Factory): V

    /**
     * Generated click listener and added to CompositeDisposable
     *
     * @param durationMillis the delay in ms
     * @param onClick view which will triggered by click action view
     */
    @CallSuper
    fun View.getClick(
        durationMillis: Long = 500L, onClick: View.() -> Unit
    ) {

        // throttleFirst passes the first click and drops further clicks for durationMillis, 500 ms
        // by default, so a quick double tap runs onClick once.
        // The subscription lives until compositeDisposable is cleared in onDestroy, not when the
        // view is destroyed.
        compositeDisposable.add(
            RxView.clicks(this)
                .throttleFirst(durationMillis, TimeUnit.MILLISECONDS)
                .subscribe(
                    { onClick(this) },
                    { Log.e("getClick", "Click handler failed", it) }
                )
        )
    }

    /**
     * Show error message as for snack bar
     *
     * @param message the message for show
     */
    override fun showErrorSnack(
        message: String
    ) {
        // The error snack bar needs the fragment's view (with none nothing is shown; the success
        // one falls back to the screen container); with no context the default background is kept.
        var snackBar = view?.let {
            // When the fragment has no view, snackBar is null and every later call on it is
            // skipped.
            Snackbar.make(
                it,
                message,
                Snackbar.LENGTH_LONG
            )
        }.also {
            // If the fragment is detached, return@also leaves the snack bar with its default
            // background.
            it?.view?.setBackgroundColor(
                ContextCompat.getColor(
                    context ?: return@also,
                    R.color.colorRed
                )
            )
        }

        // add an anonymous callback
        snackBar?.addCallback(object : Snackbar.Callback() {
            override fun onDismissed(transientBottomBar: Snackbar, event: Int) {
            }

            override fun onShown(sb: Snackbar) {
            }
        })
        // Shows nothing when snackBar is null, meaning the fragment had no view.
        snackBar?.show()
    }

    /**
     * Builds a region definition and its metadata, then asks the OfflineManager asynchronously for
     * the stored regions. A download, or the dialog offering one, starts only when that list is
     * empty.
     */
    fun loadMapWithDialog(isShowDialog: Boolean) {
        offlineManager = OfflineManager.getInstance(baseActivity)

        //Define bounds coordinate belows
        val latLangBounds = LatLngBounds.Builder()
            .include(LatLng(41.039937, 28.99101))// Northeast
            .include(LatLng(41.000775, 28.9305))// Southwest
            .build()
        // Tiles are requested from zoom 12 to 30. The screen density is used as the pixel ratio,
        // so tiles match the display.
        val definition = OfflineTilePyramidRegionDefinition(
            "mapbox://styles/mapbox/streets-v11",
            latLangBounds,
            12.0,
            30.0,
            baseContext.resources.displayMetrics.density
        )

        // Store Segment Name in Metadata
        val keySegmentName = "FIELD_REGION_NAME"
        // The metadata becomes the UTF-8 bytes of {"FIELD_REGION_NAME":"Istanbul"}.
        val segmentName = "Istanbul"

        val metadata: ByteArray
        // If building the metadata fails, the error is logged and no region lookup happens.
        try {
            val jsonObject = JSONObject()
            jsonObject.put(keySegmentName, segmentName)
            val json = jsonObject.toString()
            metadata = json.toByteArray(Charsets.UTF_8)
        } catch (exception: Exception) {
            exception.message?.let { Log.e("myLogs", it) }
            return
        }


        offlineManager?.listOfflineRegions(object : OfflineManager.ListOfflineRegionsCallback {
            override fun onList(offlineRegions: Array<OfflineRegion>?) {
                // nothing downloaded yet and the dialog was not shown
                if (offlineRegions?.size!! == 0 && !isShown) {
                    // With a dialog, the user has to confirm before anything downloads. Without
                    // one, the load indicator appears and the download begins straight away.
                    if (isShowDialog) {
                        showDialog(
                            offlineManager!!, definition, metadata
                        )
                    } else {
                        // showLoadView is looked up in the activity layout. It is hidden again
                        // when the region reports completion.
                        baseActivity.findViewById<View>(R.id.showLoadView).visibility = View.VISIBLE
                        loadMap(
                            offlineManager!!, definition, metadata
                        )
                    }
                }
            }

            override fun onError(error: String?) {
                error?.let { Log.e("myLogs", it) }
            }

        }
        )
    }

    private fun loadMap(
        offlineManager: OfflineManager, definition: OfflineTilePyramidRegionDefinition,
        metadata: ByteArray
    ) {
        // The region is saved with the JSON metadata. Setting STATE_ACTIVE starts its download,
        // and the observer then reports progress.
        offlineManager.createOfflineRegion(definition, metadata, object : OfflineManager.CreateOfflineRegionCallback {
            override fun onCreate(offlineRegion: OfflineRegion?) {
                offlineRegion?.setDownloadState(OfflineRegion.STATE_ACTIVE)

                //Progress of map
                offlineRegion?.setObserver(object : OfflineRegion.OfflineRegionObserver {
                    override fun onStatusChanged(status: OfflineRegionStatus) {
                        //Map successfully downloaded
                        if (status.isComplete) {
                            // Shown from the status callback, possibly after this fragment's view
                            // is gone. showSuccessSnack then falls back to the activity container.
                            showSuccessSnack("\u041a\u0430\u0440\u0442\u0430 \u0437\u0430\u0433\u0440\u0443\u0436\u0435\u043d\u0430")
                            baseActivity.findViewById<View>(R.id.showLoadView).visibility =
                                View.GONE
                        }

                    }

                    override fun onError(error: OfflineRegionError) {
                        Log.e("myLogs", error.reason)
                        Log.e("myLogs", error.message)
                    }

                    // Called when the region needs more tiles than the tile limit allows. Only the
                    // limit is logged.
                    override fun mapboxTileCountLimitExceeded(limit: Long) {
                        Log.e("myLogs", "{$limit}")
                    }
                })
            }

            override fun onError(error: String?) {
                error?.let { Log.e("Error: %s", it) }
            }
        })

        // The notification uses the Mapbox logo and reopens MainActivity when tapped.
        val notification = NotificationOptions.builder(baseActivity)
            .smallIconRes(R.drawable.mapbox_logo_icon)
            .returnActivity(MainActivity::class.java.name)
            .build()

        // Separately from the region created above, the OfflinePlugin is asked to download the
        // same definition. Its metadata is the region name converted by OfflineUtils, and the
        // notification above is attached.
        OfflinePlugin.getInstance(baseActivity).startDownload(
            OfflineDownloadOptions.builder()
                .definition(definition)
                .metadata(OfflineUtils.convertRegionName("Istanbul"))
                .notificationOptions(notification)
                .build()
        )
    }

    /**
     * Show dialog
     */
    private fun showDialog(
        offlineManager: OfflineManager,
        definition: OfflineTilePyramidRegionDefinition, metadata: ByteArray
    ): Boolean {
        // The flag is set before the dialog appears, so any later loadMapWithDialog call skips the
        // dialog and the download alike.
        isShown = true
        val myDialog = Dialog(requireContext())
        myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // The dialog cannot be cancelled with back or an outside touch, so only its two buttons
        // close it.
        myDialog.setCancelable(false)
        myDialog.setContentView(R.layout.dialog_download)
        // The window background is made transparent, so only the layout's own background is drawn.
        myDialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        myDialog.show()

        // Cancel closes the dialog and makes the activity's btnLoadMap view visible.
        myDialog.findViewById<Button>(R.id.btnCancel).setOnClickListener {
            myDialog.dismiss()
            myDialog.cancel()
            baseActivity.findViewById<View>(quaririx.com.istanbul.R.id.btnLoadMap).visibility = View.VISIBLE
        }
        // Confirm closes the dialog, shows the load indicator and starts the download with the
        // values passed in.
        myDialog.findViewById<Button>(R.id.btnSubmit).setOnClickListener {
            myDialog.dismiss()
            myDialog.cancel()
            baseActivity.findViewById<View>(R.id.showLoadView).visibility = View.VISIBLE

            loadMap(offlineManager, definition, metadata)
        }
        // Always returns false, and loadMapWithDialog ignores the result.
        return false
    }

    /**
     * Show success message
     *
     * @param message the message for show
     */
    override fun showSuccessSnack(
        message: String
    ) {
        // Falls back to the activity's main_fragment_container when the fragment has no view. If
        // that lookup also returns null, nothing is shown.
        val snackBar = (view ?: baseActivity.findViewById(R.id.main_fragment_container))?.let {
            Snackbar.make(
                it,
                message,
                Snackbar.LENGTH_LONG
            )
        }.also {
            it?.view?.setBackgroundColor(
                ContextCompat.getColor(
                    context ?: return@also,
                    R.color.colorGreen
                )
            )
        }

        // Unlike showErrorSnack, no callback is added here.
        snackBar?.show()
    }
}
