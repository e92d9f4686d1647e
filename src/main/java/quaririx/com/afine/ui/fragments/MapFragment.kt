/*
 * Shows the places of the excursion chosen in PaperIO as tappable map markers, draws that
 * excursion's route from a raw GeoJSON resource, and drives the activity's shared description
 * panel and audio player. initialization calls initMap, which asks the MapView for its map
 * asynchronously; onMapReady then loads the style, places the camera, creates a SymbolManager and
 * builds one symbol per entry of PaperIO.listData. Each symbol stores its place's fields joined by
 * "#" in its text-justify property, and the click listener splits them back into a DataModel to
 * fill the panel and prepare a MediaPlayer, or to open a buy screen when the place is locked. The
 * fields selectedMarker, markerPlayer and lastDataModel are shared by that listener, the
 * activity's buttons and the lifecycle methods, and every lifecycle override forwards to the
 * MapView.
 */
package quaririx.com.afine.ui.fragments

import android.Manifest
import android.content.pm.PackageManager
import android.media.MediaPlayer
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast

import androidx.cardview.widget.CardView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders

import com.mapbox.geojson.FeatureCollection
import com.mapbox.geojson.Point
import com.mapbox.geojson.Polygon
import com.mapbox.mapboxsdk.camera.CameraPosition
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory
import com.mapbox.mapboxsdk.geometry.LatLng
import com.mapbox.mapboxsdk.geometry.LatLngBounds
import com.mapbox.mapboxsdk.location.LocationComponentActivationOptions
import com.mapbox.mapboxsdk.location.modes.CameraMode
import com.mapbox.mapboxsdk.location.modes.RenderMode
import com.mapbox.mapboxsdk.maps.MapView
import com.mapbox.mapboxsdk.maps.MapboxMap
import com.mapbox.mapboxsdk.maps.OnMapReadyCallback
import com.mapbox.mapboxsdk.maps.Style
import com.mapbox.mapboxsdk.offline.OfflineManager
import com.mapbox.mapboxsdk.offline.OfflineRegion
import com.mapbox.mapboxsdk.plugins.annotation.OnSymbolClickListener
import com.mapbox.mapboxsdk.plugins.annotation.Symbol
import com.mapbox.mapboxsdk.plugins.annotation.SymbolManager
import com.mapbox.mapboxsdk.plugins.annotation.SymbolOptions
import com.mapbox.mapboxsdk.style.layers.LineLayer
import com.mapbox.mapboxsdk.style.layers.Property
import com.mapbox.mapboxsdk.style.layers.PropertyFactory
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource
import com.mapbox.mapboxsdk.utils.BitmapUtils

import java.io.IOException
import java.io.InputStream
import java.util.ArrayList
import java.util.Scanner

import quaririx.com.afine.R
import quaririx.com.afine.base.BaseFragment
import quaririx.com.afine.models.DataModel
import quaririx.com.afine.ui.activities.main.MainActivityViewModel
import quaririx.com.afine.utils.isNetworkConnected
import quaririx.com.afine.utils.listRaw
import quaririx.com.afine.utils.milliSecondsToTimer
import quaririx.com.afine.utils.paper.PaperIO
import quaririx.com.masterovik.base.base_action_bar.ActionBarContract

/**
 * Implements OnMapReadyCallback so that initMap can pass the fragment itself to getMapAsync and
 * receive onMapReady once the map exists.
 */
class MapFragment : BaseFragment<MainActivityViewModel>(), OnMapReadyCallback {

    //region Variables
    private var mapView: MapView? = null
    /**
     * Obtained in initMap; onMapReady and the marker listener use it only to check whether any
     * offline regions are stored.
     */
    private var offlineManager: OfflineManager? = null
    /**
     * Null until the first style load in onMapReady, so the ?. calls made before then (deleteAll,
     * update) do nothing.
     */
    private var symbolManager: SymbolManager? = null
    /**
     * Set in onMapReady; until then the current-location button and the permission result leave
     * the map untouched.
     */
    private var mapBox: MapboxMap? = null
    /**
     * The symbol currently drawn with the selected icon and blue text. Exit and the next tap
     * restore it to ic_marker with white text; onResume shows the description panel only while it
     * is set; a later onMapReady reads its place id to draw that place highlighted again.
     */
    private var selectedMarker: Symbol? = null
    /**
     * Image ids registered in the style by addMarkerImage, addSelectedMarkerImage and
     * addGrayMarkerImage; a symbol names its icon by one of these ids, so the matching image is
     * added before the symbol is created.
     */
    private val ic_marker = "ic_marker"
    private val ic_selected_marker = "ic_selected_marker"
    private val marker_gray = "marker_gray"
    /**
     * The polygon's rings for Polygon.fromLngLats; showBoundsArea puts exactly one ring in it.
     */
    private val points = ArrayList<List<Point>>()
    /**
     * The corners of RESTRICTED_BOUNDS_AREA as one closed ring of five points.
     */
    private val outerPoints = ArrayList<Point>()
    /**
     * The place last shown in the panel; the Details button passes it to DescriptionFragment, so
     * it is set whenever a tap fills the panel.
     */
    private var lastDataModel:DataModel?=null
    // The player made for the last tapped place; the next tap releases it, played or not.
    private var markerPlayer: MediaPlayer? = null
    //endregion

    //region Overrides

    companion object {
        /**
         * Bundle key under which newInstance stores the flag read back by isBuy.
         */
        private const val IsBuy = "IS_BUY"
        /**
         * Request code passed to requestPermissions and matched in onRequestPermissionsResult.
         */
        const val MY_PERMISSIONS_REQUEST_LOCATION = 99
        /**
         * A null isBuy writes no key, so isBuy later reads false for that fragment; the bundle
         * itself is always set, which keeps requireArguments in onMapReady from throwing.
         */
        fun newInstance(isBuy: Boolean?) = MapFragment().apply {
            arguments = Bundle().apply {
                isBuy?.let { putBoolean(IsBuy, it) }
            }
        }

        /**
         * Returns false for a null bundle, and also for a bundle without the key, since getBoolean
         * falls back to false.
         */
        fun isBuy(bundle: Bundle?): Boolean {
            return if (bundle == null) {
                false
            } else {
                bundle.getBoolean(IsBuy)
            }

        }
        /**
         * The two opposite corners from which the offline camera bounds are built.
         */
        private val BOUND_CORNER_NW = LatLng(41.039937, 28.991010)
        private val BOUND_CORNER_SE = LatLng(41.001941, 28.921659)
        /**
         * LatLngBounds.Builder derives the enclosing box from the included points, so its
         * northEast and southWest corners used in showBoundsArea follow from these two.
         */
        private val RESTRICTED_BOUNDS_AREA =
                LatLngBounds.Builder().include(BOUND_CORNER_NW).include(BOUND_CORNER_SE).build()
    }

    /**
     * Adds the bounds rectangle to the style as the GeoJSON source "source-id"; onMapReady calls
     * it only when the device has no network.
     */
    private fun showBoundsArea(loadedMapStyle: Style) {

        // The lists are emptied first, so a second call builds the same single ring again.
        outerPoints.clear()
        points.clear()
        // GeoJSON positions take longitude first, so each corner is passed as (longitude,
        // latitude); the ring runs NW, NE, SE, SW.
        outerPoints.add(Point.fromLngLat(
                RESTRICTED_BOUNDS_AREA.northWest.longitude, RESTRICTED_BOUNDS_AREA.northWest.latitude
        ))
        outerPoints.add(Point.fromLngLat(
                RESTRICTED_BOUNDS_AREA.northEast.longitude, RESTRICTED_BOUNDS_AREA.northEast.latitude
        ))
        outerPoints.add(Point.fromLngLat(
                RESTRICTED_BOUNDS_AREA.southEast.longitude, RESTRICTED_BOUNDS_AREA.southEast.latitude
        ))
        outerPoints.add(Point.fromLngLat(
                RESTRICTED_BOUNDS_AREA.southWest.longitude, RESTRICTED_BOUNDS_AREA.southWest.latitude
        ))
        // Repeating the first corner closes the ring, since a GeoJSON polygon ring must start and
        // end at the same position.
        outerPoints.add(Point.fromLngLat(
                RESTRICTED_BOUNDS_AREA.northWest.longitude, RESTRICTED_BOUNDS_AREA.northWest.latitude
        ))
        // The single ring becomes the polygon's outer boundary; no holes are added.
        points.add(outerPoints)

        loadedMapStyle.addSource(GeoJsonSource("source-id", Polygon.fromLngLats(points)))

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The MapView exists only from here on; as the fragment reuses its first view, the map is
        // created once, before initMap fetches it.
        if (mapView == null) view.findViewById<MapView>(R.id.map)?.onCreate(savedInstanceState)
        // MapView.onCreate runs above this call, so the map view has been created before the base
        // class handles the view.
        super.onViewCreated(view, savedInstanceState)
    }

    /**
     * The view model is scoped to this fragment through ViewModelProviders.of(this, ...).
     */
    override fun provideViewModel(viewModelFactory: ViewModelProvider.Factory): MainActivityViewModel {
        return ViewModelProviders.of(this, viewModelFactory).get(MainActivityViewModel::class.java)
    }

    /**
     * Resets the activity's shared player UI before leaving: seekbar to 0, current time to
     * "00:00", the audio player released, the play icon restored and the description panel hidden;
     * the base class then decides the return value.
     */
    override fun onBackPressed(): Boolean {
        baseActivity.findViewById<SeekBar>(R.id.timSeekbar).progress = 0
        baseActivity.findViewById<TextView>(R.id.tvCurrentTime).setText("00:00")
        baseActivity.audioPlayerImpl.release()
        baseActivity.findViewById<ImageView>(R.id.btnPlay).background =
                ContextCompat.getDrawable(baseContext, R.drawable.ic_play)
        // This view id comes from the R class of the quaririx.com.istanbul package, as do the
        // other panel ids used below.
        baseActivity.findViewById<View>(quaririx.com.istanbul.R.id.clDescription).visibility = View.GONE

        return super.onBackPressed()
    }

    override fun layout(): Int = R.layout.fragment_map

    /**
     * Order matters: the toolbar is set up and initMap starts the asynchronous map load before the
     * button listeners are attached; the listeners read mapBox, which stays null until onMapReady.
     */
    override fun initialization(view: View, isFirstInit: Boolean) {
        initToolbar()
        initMap()


        // Turns on the map's location display. On API 23 and above the permission is checked at
        // run time; if it is missing a request is made, and onRequestPermissionsResult repeats the
        // same activation once it is granted.
        this.view!!.findViewById<CardView>(R.id.cvCurrentLocation).setOnClickListener {

            // Below API 23 location permission is granted at install time, so the else branch
            // activates the component without checking.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (ContextCompat.checkSelfPermission(
                                requireContext(),
                                Manifest.permission.ACCESS_FINE_LOCATION
                        ) == PackageManager.PERMISSION_GRANTED
                ) {
                    // Activation needs the loaded style; mapBox?.style!! throws if the style has
                    // not finished loading, so the button only works after the style callback in
                    // onMapReady has run.
                    mapBox?.locationComponent?.run {
                        activateLocationComponent(
                                LocationComponentActivationOptions.builder(baseContext, mapBox?.style!!)
                                        .build()
                        )
                    }
                    // After activation the component is enabled, the camera follows the user's
                    // position, and the puck shows the compass bearing.
                    mapBox?.locationComponent?.isLocationComponentEnabled = true
                    mapBox?.locationComponent?.cameraMode = CameraMode.TRACKING
                    mapBox?.locationComponent?.renderMode = RenderMode.COMPASS
                } else {
                    checkLocationPermission()
                }
            } else {
                // Same activation as the API 23 branch, for older devices.
                mapBox?.locationComponent?.run {
                    activateLocationComponent(
                            LocationComponentActivationOptions.builder(
                                    baseContext,
                                    mapBox?.style!!
                            ).build()
                    )
                }
                mapBox?.locationComponent?.isLocationComponentEnabled = true
                mapBox?.locationComponent?.cameraMode = CameraMode.TRACKING
                mapBox?.locationComponent?.renderMode = RenderMode.COMPASS
            }

        }

        // The map is hidden at once, while onBackPressed runs 50 ms later on the main thread,
        // after this click handler has returned; the audio is released and the play icon reset
        // right away.
        baseActivity.findViewById<View>(R.id.rlBack).setOnClickListener {

            this.view?.findViewById<MapView>(R.id.map)?.visibility=View.GONE


            Handler(Looper.getMainLooper()).postDelayed(Runnable {
                onBackPressed()
            }, 50)
            baseActivity.audioPlayerImpl.release()
            baseActivity.findViewById<ImageView>(R.id.btnPlay).background =
                    ContextCompat.getDrawable(baseContext, R.drawable.ic_play)
        }
        // Closes the place panel: hides the buy button, the player bar and the description,
        // restores the selected symbol's normal look and clears the selection, so onResume keeps
        // the panel hidden.
        baseActivity.findViewById<View>(R.id.ivExit).setOnClickListener {
            baseActivity.findViewById<View>(quaririx.com.istanbul.R.id.btnBuyMain).visibility = View.GONE
            baseActivity.findViewById<View>(quaririx.com.istanbul.R.id.llPlaere).visibility = View.GONE
            baseActivity.findViewById<View>(quaririx.com.istanbul.R.id.clDescription).visibility = View.GONE
            selectedMarker?.iconImage = ic_marker
            selectedMarker?.setTextColor("#FFFFFF")
            // Property changes on a Symbol are only drawn after update is called on its manager.
            symbolManager?.update(selectedMarker)
            selectedMarker = null
            baseActivity.audioPlayerImpl.release()
        }

        // The Load map button hides itself before calling loadMapWithDialog(false); onMapReady and
        // the marker listener show it again only when no offline region is stored.
        this.view!!.findViewById<Button>(R.id.btnLoadMap).setOnClickListener {

            this.view!!.findViewById<Button>(R.id.btnLoadMap).visibility = View.GONE
            loadMapWithDialog(false)

        }

    }


    /**
     * Called once the map object exists. Symbols from a previous manager are deleted first; on the
     * first call symbolManager is still null, so this does nothing.
     */
    override fun onMapReady(mapboxMap: MapboxMap) {

        symbolManager?.deleteAll()

        mapBox = mapboxMap

        // Everything below runs in the style-loaded callback, since sources, layers, images and
        // the SymbolManager all need a loaded style.
        mapboxMap.setStyle(Style.MAPBOX_STREETS) { mapboxStyle ->


            if (!isNetworkConnected(baseContext)) {
                mapBox?.setLatLngBoundsForCameraTarget(RESTRICTED_BOUNDS_AREA)
                mapBox?.setMinZoomPreference(2.0)
                showBoundsArea(mapboxStyle)
            }


            // mapBox was assigned just above, so the non-null assertion holds here.
            val uiSettings = mapBox?.uiSettings!!
            uiSettings.isRotateGesturesEnabled = true
            uiSettings.isCompassEnabled = true

            // Excursions 1, 2 and 3 each get their own camera center at zoom 15 and their own
            // route resource; any other value leaves the camera where it is and draws no route.
            when (PaperIO.selectedExcursion) {
                1 -> {

                    val position = CameraPosition.Builder()
                            .target(LatLng(41.01535, 28.97696))
                            .zoom(15.0) // Sets the zoom
                            .build()

                    mapBox?.moveCamera(CameraUpdateFactory.newCameraPosition(position))

                    // drawLines waits for the style through getStyle, and the style is already
                    // loaded inside this callback.
                    drawLines(mapBox, R.raw.istanbul_1)

                }
                2 -> {

                    val position = CameraPosition.Builder()
                            .target(LatLng(41.02045, 28.97362))
                            .zoom(15.0) // Sets the zoom
                            .build() // Creates a CameraPosition from the builder

                    mapBox?.moveCamera(CameraUpdateFactory.newCameraPosition(position))

                    drawLines(mapBox, R.raw.istanbul_2)

                }
                3 -> {
                    val position = CameraPosition.Builder()
                            .target(LatLng(41.01463, 28.954462)) // Sets the new camera position
                            .zoom(15.0) // Sets the zoom
                            .build() // Creates a CameraPosition from the builder

                    mapBox?.moveCamera(CameraUpdateFactory.newCameraPosition(position))
                    drawLines(mapBox, R.raw.istanbul_3)

                }
            }
            // mapView must have been set by initMap; allowing icon overlap keeps close markers
            // from hiding one another.
            symbolManager = SymbolManager(mapView!!, mapBox!!, mapboxStyle).apply {
                iconAllowOverlap = true //for existing icons
            }

            // The place number text is likewise drawn even when it overlaps other symbols.
            symbolManager?.textAllowOverlap = true // for existing texts
            // Only for a fragment built with isBuy true: if no offline region is stored and the
            // view still exists, the Load map button is shown when any of the three excursions has
            // been bought, and hidden otherwise.
            if (isBuy(requireArguments())) {
                offlineManager?.listOfflineRegions(object : OfflineManager.ListOfflineRegionsCallback {
                    override fun onList(offlineRegions: Array<OfflineRegion>?) {

                        if (offlineRegions?.size!! == 0 && view != null) {

                            if (PaperIO.isBoughtExc1 || PaperIO.isBoughtExc2 || PaperIO.isBoughtExc3) {

                                view!!.findViewById<Button>(R.id.btnLoadMap).visibility = View.VISIBLE
                            } else {
                                view!!.findViewById<Button>(R.id.btnLoadMap).visibility = View.GONE
                            }


                        }
                    }

                    // A failed listing is only logged; the button keeps its current visibility.
                    override fun onError(error: String?) {
                        Log.d("myLogs", "ERROR`2")
                    }

                })
            }
            // Text-justify holds nine fields joined with "#" when the symbols are created below,
            // and the split reads them back by position. For
            // "7#Name#Text#1.5#2.5#site#snd#by#link", list[0] gives place id 7 and list[3] and
            // list[4] the latitude 1.5 and longitude 2.5. A field that itself contains "#" would
            // shift every later position.
            symbolManager?.addClickListener(OnSymbolClickListener {


                val list = it.textJustify.split("#")

                // Positions 0 to 8 follow the order of the joins in the symbol creation code, so
                // both places must change together.
                val data = DataModel(
                        list[0].toInt(),
                        list[1],
                        list[2],
                        list[3].toDouble(),
                        list[4].toDouble(),
                        list[5],
                        list[6],
                        list[7],
                        list[8]
                )

                // The selected excursion has been bought: any place opens its full panel and
                // audio.
                if ((PaperIO.selectedExcursion == 1 && PaperIO.isBoughtExc1) ||
                        (PaperIO.selectedExcursion == 2 && PaperIO.isBoughtExc2) ||
                        (PaperIO.selectedExcursion == 3 && PaperIO.isBoughtExc3)
                ) {
                    // With no stored offline region, the activity's Load map button is shown for
                    // the current excursion when it is bought and hidden otherwise.
                    offlineManager?.listOfflineRegions(object : OfflineManager.ListOfflineRegionsCallback {
                        override fun onList(offlineRegions: Array<OfflineRegion>?) {

                            if (offlineRegions?.size!! == 0 && view != null) {
                                when (PaperIO.selectedExcursion) {
                                    1 -> {
                                        if (PaperIO.isBoughtExc1) {
                                            baseActivity.findViewById<Button>(R.id.btnLoadMap).visibility = View.VISIBLE
                                        } else {
                                            baseActivity.findViewById<Button>(R.id.btnLoadMap).visibility = View.GONE
                                        }
                                    }
                                    2 -> {
                                        if (PaperIO.isBoughtExc2) {
                                            baseActivity.findViewById<Button>(R.id.btnLoadMap).visibility = View.VISIBLE
                                        } else {
                                            baseActivity.findViewById<Button>(R.id.btnLoadMap).visibility = View.GONE
                                        }
                                    }
                                    3 -> {
                                        if (PaperIO.isBoughtExc3) {
                                            baseActivity.findViewById<Button>(R.id.btnLoadMap).visibility = View.VISIBLE
                                        } else {
                                            baseActivity.findViewById<Button>(R.id.btnLoadMap).visibility = View.GONE
                                        }

                                    }
                                }

                            }

                        }

                        override fun onError(error: String?) {
                            Log.d("myLogs", "ERROR`2")
                        }

                    })

                    // The previously selected symbol goes back to the normal icon and white text
                    // before the tapped one is highlighted.
                    if (selectedMarker != null) {
                        selectedMarker?.iconImage = ic_marker
                        selectedMarker?.setTextColor("#FFFFFF")
                        symbolManager?.update(selectedMarker)
                    }



                    baseActivity.findViewById<View>(quaririx.com.istanbul.R.id.clDescription).visibility = View.VISIBLE
                    // Each excursion has its own array of place images; any other excursion value
                    // gives null and leaves the image as it was.
                    val arr = when (PaperIO.selectedExcursion) {
                        1 -> resources.obtainTypedArray(R.array.array_imgs_exc1)
                        2 -> resources.obtainTypedArray(R.array.array_imgs_exc2)
                        3 -> resources.obtainTypedArray(R.array.array_imgs_exc3)
                        else -> null

                    }

                    arr?.let {
                        // Place ids start at 1 while array indices start at 0, so place 3 reads
                        // item 2; -1 is returned when that item has no resource. The TypedArray is
                        // recycled once read.
                        val res = arr.getResourceId(data.placeId!! - 1, -1);
                        arr.recycle()
                        baseActivity.findViewById<ImageView>(R.id.ivPlace).setImageResource(res);
                    }


                    // Shown as "<id>: <name>", for example "3: " followed by the place name.
                    baseActivity.findViewById<TextView>(R.id.tvName).text =
                            data.placeId.toString() + ": " + data.placeName
                    // The selected icon image is registered before the symbol is switched to it.
                    addSelectedMarkerImage(mapboxStyle)
                    it.iconImage = ic_selected_marker
                    it.setTextColor("#0095D3")
                    symbolManager?.update(it)

                    // Stops whatever the shared player was playing for the previous place before a
                    // new player is prepared.
                    baseActivity.audioPlayerImpl.release()

                    baseActivity.findViewById<ImageView>(R.id.btnPlay).background =
                            ContextCompat.getDrawable(baseContext, R.drawable.ic_play)

                    // The time labels and seekbar are reset to zero and handed to the play button
                    // listener below.
                    val endTime = baseActivity.findViewById<TextView>(R.id.tvMaxTime)
                    val startTime = baseActivity.findViewById<TextView>(R.id.tvCurrentTime)
                    val seekbar = baseActivity.findViewById<SeekBar>(R.id.timSeekbar)
                    startTime.text = "00:00"
                    seekbar.progress = 0
                    var player: MediaPlayer? = null
                    // Places numbered above 5 build their player inside try: if building it or
                    // reading its duration throws, the error is logged, player stays null and the
                    // play button then does nothing. MediaPlayer.create returns null on failure,
                    // which makes player!! throw inside this try.
                    if (data.placeId!! > 5) {
                        try {
                            player = MediaPlayer.create(
                                    context,
                                    listRaw(
                                            data.nameSound!!
                                    )
                            )
                            endTime.text = milliSecondsToTimer(player!!.duration.toLong())
                        } catch (ex: Exception) {

                            Log.d("myLogs", ex.message, ex)
                        }


                    } else {
                        player = MediaPlayer.create(
                                context,
                                listRaw(
                                        data.nameSound!!
                                )
                        )
                        endTime.text = milliSecondsToTimer(player!!.duration.toLong())
                    }
                    // The previous place's player is released only after the new one has been
                    // built.
                    markerPlayer?.release()
                    markerPlayer = player


                    // The play listener is replaced on every tap and captures this tap's player
                    // and views. It pauses when the shared player is playing, otherwise starts the
                    // captured player with the time labels and seekbar, and swaps the play and
                    // pause icons.
                    baseActivity.findViewById<ImageView>(R.id.btnPlay).setOnClickListener {
                        if (baseActivity.audioPlayerImpl.isPlaying) {
                            baseActivity.audioPlayerImpl.pause()

                            baseActivity.findViewById<ImageView>(R.id.btnPlay).background =
                                    ContextCompat.getDrawable(baseContext, R.drawable.ic_play)


                        } else {

                            // A null player, from a failed creation above, leaves playback and the
                            // icon unchanged.
                            if (player != null) {
                                baseActivity.audioPlayerImpl.play(player, startTime, endTime, seekbar, 1)
                                baseActivity.findViewById<ImageView>(R.id.btnPlay).background =
                                        ContextCompat.getDrawable(baseContext, R.drawable.ic_pause)
                            }


                        }
                    }

                    baseActivity.findViewById<View>(quaririx.com.istanbul.R.id.llPlaere).visibility = View.VISIBLE

                    // The selection and its data are kept for Exit, onResume and the Details
                    // button.
                    selectedMarker = it

                    lastDataModel=data

                    // Until the user has voted, the first tap on place 8 and the first tap on
                    // place 15 each open SelectStarsFragment once; the flags are written to
                    // PaperIO before the fragment is added, so later taps skip it.
                    if (!PaperIO.isVoted) {
                        if (data.placeId != null && data.placeId==8&& !PaperIO.isPressedEightMarker) {
                            PaperIO.isPressedEightMarker=true
                            fragmentManager.addFragment(
                                    SelectStarsFragment()
                            )
                        }else if (data.placeId != null && data.placeId==15&& !PaperIO.isPressedFifteenMarker) {
                            PaperIO.isPressedFifteenMarker=true
                            fragmentManager.addFragment(
                                    SelectStarsFragment()
                            )
                        }
                    }
                } else {
                    // The excursion is not bought: places 1 to 5 still open their panel and audio
                    // together with the buy button, while places 6 and above open the buy screen
                    // instead.
                    if (data.placeId!! < 6) {
                        baseActivity.findViewById<View>(quaririx.com.istanbul.R.id.btnBuyMain).visibility = View.VISIBLE
                        if (selectedMarker != null) {
                            selectedMarker?.iconImage = ic_marker
                            selectedMarker?.setTextColor("#FFFFFF")
                            symbolManager?.update(selectedMarker)
                        }


                        baseActivity.findViewById<View>(quaririx.com.istanbul.R.id.clDescription).visibility = View.VISIBLE
                        val arr = when (PaperIO.selectedExcursion) {
                            1 -> resources.obtainTypedArray(R.array.array_imgs_exc1)
                            2 -> resources.obtainTypedArray(R.array.array_imgs_exc2)
                            3 -> resources.obtainTypedArray(R.array.array_imgs_exc3)
                            else -> null

                        }

                        arr?.let {
                            val res = arr.getResourceId(data.placeId!! - 1, -1);
                            arr.recycle()
                            baseActivity.findViewById<ImageView>(R.id.ivPlace).setImageResource(res);
                        }


                        baseActivity.findViewById<TextView>(R.id.tvName).text =
                                data.placeId.toString() + ": " + data.placeName
                        addSelectedMarkerImage(mapboxStyle)
                        it.iconImage = ic_selected_marker
                        it.setTextColor("#0095D3")
                        symbolManager?.update(it)

                        baseActivity.audioPlayerImpl.release()

                        baseActivity.findViewById<ImageView>(R.id.btnPlay).background =
                                ContextCompat.getDrawable(baseContext, R.drawable.ic_play)

                        val endTime = baseActivity.findViewById<TextView>(R.id.tvMaxTime)
                        val startTime = baseActivity.findViewById<TextView>(R.id.tvCurrentTime)
                        val seekbar = baseActivity.findViewById<SeekBar>(R.id.timSeekbar)
                        startTime.text = "00:00"
                        seekbar.progress = 0
                        Log.d("myLogs", data.nameSound!!)
                        // Unlike the bought branch, the player here is built without try, and its
                        // duration is read directly.
                        val player = MediaPlayer.create(
                                context,
                                listRaw(
                                        data.nameSound!!
                                )
                        )
                        endTime.text = milliSecondsToTimer(player.duration.toLong())
                        markerPlayer?.release()
                        markerPlayer = player
                        baseActivity.findViewById<ImageView>(R.id.btnPlay).setOnClickListener {
                            if (baseActivity.audioPlayerImpl.isPlaying) {
                                baseActivity.audioPlayerImpl.pause()

                                baseActivity.findViewById<ImageView>(R.id.btnPlay).background =
                                        ContextCompat.getDrawable(baseContext, R.drawable.ic_play)


                            } else {

                                // This listener always starts the player captured for this tap
                                // when the shared player is not playing.
                                baseActivity.audioPlayerImpl.play(player, startTime, endTime, seekbar, 1)
                                baseActivity.findViewById<ImageView>(R.id.btnPlay).background =
                                        ContextCompat.getDrawable(baseContext, R.drawable.ic_pause)
                            }
                        }

                        baseActivity.findViewById<View>(quaririx.com.istanbul.R.id.llPlaere).visibility = View.VISIBLE
                        selectedMarker = it

                        lastDataModel=data

                    } else {
                        // Locked place: the selection is cleared, the panel and player bar hidden,
                        // the audio released, and BuyFragment is opened with "extra_fragment" and
                        // 2.
                        if (selectedMarker != null) {
                            selectedMarker?.iconImage = ic_marker
                            selectedMarker?.setTextColor("#FFFFFF")
                            symbolManager?.update(selectedMarker)
                            selectedMarker = null
                        }


                        baseActivity.findViewById<View>(quaririx.com.istanbul.R.id.clDescription).visibility = View.GONE
                        baseActivity.audioPlayerImpl.release()
                        baseActivity.findViewById<View>(quaririx.com.istanbul.R.id.llPlaere).visibility = View.GONE
                        fragmentManager.addFragment(
                                BuyFragment.newInstance(
                                        "extra_fragment",
                                        2
                                )
                        )
                    }

                }

                // Rebound on every tap; it hides the map and 50 ms later adds DescriptionFragment
                // for lastDataModel, which is the last place whose panel was filled.
                baseActivity.findViewById<View>(R.id.tvDetails).setOnClickListener {
                    view?.findViewById<MapView>(R.id.map)?.visibility=View.GONE
                    Handler(Looper.getMainLooper()).postDelayed(Runnable {
                        fragmentManager.addFragment(
                                DescriptionFragment.newInstance(
                                        lastDataModel!!
                                )
                        )
                    }, 50)

                }

                // Returning false reports the click as not consumed.
                false
            })
            // Builds one symbol per place in PaperIO.listData. The place whose id matches the
            // previously selected symbol is drawn highlighted and centered at zoom 15; otherwise a
            // bought excursion or a place id below 6 gets the normal marker, and the rest get the
            // gray marker. For example, if place 4 was selected before the map reloaded, place 4
            // returns blue and the camera moves to it.
            for (data in PaperIO.listData) {
                if (data.placeId == selectedMarker?.textJustify?.split("#")?.get(0)?.toInt()) {
                    addSelectedMarkerImage(mapboxStyle)
                    // The new symbol replaces the old selectedMarker, so Exit and the next tap act
                    // on a symbol that belongs to the current manager.
                    selectedMarker = symbolManager?.create(
                            SymbolOptions()
                                    .withLatLng(
                                            LatLng(
                                                    data.placeLatitude!!,
                                                    data.placeLongitude!!
                                            )
                                    )
                                    .withTextJustify(
                                            data.placeId.toString() + "#" + data.placeName + "#" + data.placeDescription
                                                    + "#" + data.placeLatitude + "#" + data.placeLongitude + "#" + data.placeWebsite
                                                    + "#" + data.nameSound
                                                    + "#" + data.photosBy+"#" + data.link
                                    )
                                    .withTextField(data.placeId.toString())
                                    .withSymbolSortKey(data.placeId?.toFloat())
                                    .withTextColor("#0095D3")
                                    .withTextAnchor("center")
                                    .withIconImage(ic_selected_marker)
                    )
                    val position = CameraPosition.Builder()
                            .target(LatLng(data.placeLatitude!!, data.placeLongitude!!)) // Sets the new camera position
                            .zoom(15.0) // Sets the zoom
                            .build() // Creates a CameraPosition from the builder

                    mapBox!!.moveCamera(CameraUpdateFactory.newCameraPosition(position))
                } else if ((PaperIO.selectedExcursion == 1 && PaperIO.isBoughtExc1) ||
                        (PaperIO.selectedExcursion == 2 && PaperIO.isBoughtExc2) ||
                        (PaperIO.selectedExcursion == 3 && PaperIO.isBoughtExc3)
                ) {
                    // The marker image is registered before each create, so the icon name always
                    // resolves in this style.
                    addMarkerImage(mapboxStyle)
                    symbolManager?.create(
                            SymbolOptions()
                                    .withLatLng(
                                            LatLng(
                                                    data.placeLatitude!!,
                                                    data.placeLongitude!!
                                            )
                                    )
                                    .withTextJustify(
                                            data.placeId.toString() + "#" + data.placeName + "#" + data.placeDescription
                                                    + "#" + data.placeLatitude + "#" + data.placeLongitude + "#" + data.placeWebsite
                                                    + "#" + data.nameSound
                                                    + "#" + data.photosBy+"#" + data.link
                                    )
                                    .withTextField(data.placeId.toString())
                                    .withSymbolSortKey(data.placeId?.toFloat())
                                    .withTextColor("#FFFFFF")
                                    .withTextAnchor("center")
                                    .withIconImage(ic_marker)
                    )
                } else if (data.placeId!! < 6) {
                    addMarkerImage(mapboxStyle)
                    symbolManager?.create(
                            SymbolOptions()
                                    .withLatLng(
                                            LatLng(
                                                    data.placeLatitude!!,
                                                    data.placeLongitude!!
                                            )
                                    )
                                    .withTextJustify(
                                            data.placeId.toString() + "#" + data.placeName + "#" + data.placeDescription
                                                    + "#" + data.placeLatitude + "#" + data.placeLongitude + "#" + data.placeWebsite
                                                    + "#" + data.nameSound
                                                    + "#" + data.photosBy+"#" + data.link
                                    )
                                    .withTextField(data.placeId.toString())
                                    .withSymbolSortKey(data.placeId?.toFloat())
                                    .withTextColor("#FFFFFF")
                                    .withTextAnchor("center")
                                    .withIconImage(ic_marker)
                    )
                } else {
                    // Gray markers mark places 6 and above of an excursion that has not been
                    // bought; tapping one leads to BuyFragment.
                    addGrayMarkerImage(mapboxStyle)
                    symbolManager?.create(
                            SymbolOptions()
                                    .withLatLng(
                                            LatLng(
                                                    data.placeLatitude!!,
                                                    data.placeLongitude!!
                                            )
                                    )
                                    .withTextJustify(
                                            data.placeId.toString() + "#" + data.placeName + "#" + data.placeDescription
                                                    + "#" + data.placeLatitude + "#" + data.placeLongitude + "#" + data.placeWebsite
                                                    + "#" + data.nameSound
                                                    + "#" + data.photosBy+"#" + data.link
                                    )
                                    .withTextField(data.placeId.toString())
                                    .withSymbolSortKey(data.placeId?.toFloat())
                                    .withTextColor("#FFFFFF")
                                    .withTextAnchor("center")
                                    .withIconImage(marker_gray)
                    )
                }

            }


        }

    }

    /**
     * Converts the drawable to a bitmap and registers it under ic_marker; false adds it as a plain
     * image rather than an SDF one. bmp!! throws if the drawable cannot be converted.
     */
    private fun addMarkerImage(mapboxStyle: Style) {
        val bmp = BitmapUtils.getBitmapFromDrawable(
                ContextCompat.getDrawable(
                        baseContext,
                        R.drawable.ic_marker
                )
        )
        mapboxStyle.addImage(ic_marker, bmp!!, false)
    }

    /**
     * Same as addMarkerImage, for the highlighted icon id ic_selected_marker.
     */
    private fun addSelectedMarkerImage(mapboxStyle: Style) {
        val bmp = BitmapUtils.getBitmapFromDrawable(
                ContextCompat.getDrawable(baseContext, R.drawable.ic_selected_marker)
        )
        mapboxStyle.addImage(ic_selected_marker, bmp!!, false)
    }

    /**
     * Same as addMarkerImage, for the gray icon id marker_gray.
     */
    private fun addGrayMarkerImage(mapboxStyle: Style) {
        val bmp = BitmapUtils.getBitmapFromDrawable(
                ContextCompat.getDrawable(baseContext, R.drawable.marker_gray)
        )
        mapboxStyle.addImage(marker_gray, bmp!!, false)
    }

    /**
     * The MapView must receive the fragment's lifecycle calls; before initMap assigns mapView
     * these forwards are skipped.
     */
    override fun onStart() {
        super.onStart()
        mapView?.onStart()
    }

    override fun onResume() {
        super.onResume()
        // The map is shown again, since the back button and the Details button hide it before
        // navigating.
        view?.findViewById<MapView>(R.id.map)?.visibility=View.VISIBLE
        mapView?.onResume()
        // The description panel follows the selection: visible while a symbol is selected, hidden
        // otherwise.
        if (selectedMarker != null) {
            baseActivity.findViewById<View>(quaririx.com.istanbul.R.id.clDescription).visibility = View.VISIBLE
        } else {
            baseActivity.findViewById<View>(quaririx.com.istanbul.R.id.clDescription).visibility = View.GONE
        }

    }

    /**
     * The map's camera and related state go into the same bundle that onViewCreated later passes
     * to MapView.onCreate.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        mapView?.onSaveInstanceState(outState)
    }

    override fun onPause() {
        super.onPause()
        mapView?.onPause()
    }

    override fun onStop() {
        super.onStop()
        mapView?.onStop()
    }

    override fun onDestroy() {
        super.onDestroy()
        mapView?.onDestroy()
    }

    override fun onLowMemory() {
        super.onLowMemory()
        mapView?.onLowMemory()
    }

    /**
     * The SymbolManager belongs to the style of the current view, so it is destroyed with the
     * view, while the MapView itself gets onDestroy only in onDestroy.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        symbolManager?.onDestroy()
    }
    //endregion

    //region Helpers
    private fun initMap() {
        // The field and getMapAsync use the same view; onMapReady, and with it the style callback,
        // runs later, after offlineManager below has been set.
        mapView = view?.findViewById<MapView>(R.id.map)
        view?.findViewById<MapView>(R.id.map)?.getMapAsync(this)
        // OfflineManager.getInstance returns the shared instance for the given context.
        offlineManager = OfflineManager.getInstance(baseActivity)
    }

    /**
     * Shows the action bar with a back button in place of a right button, and sets the center
     * title from the selected excursion; any other value keeps the previous title.
     */
    private fun initToolbar() {
        toolbarSizeListener.hideEmptyToolbarSpace(false)
        baseActivity.actionBarView?.showActionBar(true)
        baseActivity.actionBarView?.showRightButton(false)
        baseActivity.actionBarView?.showLeftButton(true)
        baseActivity.actionBarView?.setupLeftButton(
                LayoutInflater.from(baseActivity).inflate(R.layout.ab_back, null)
        )


        if (PaperIO.selectedExcursion == 1) {
            baseActivity.actionBarView?.setupCenterText("Стамбул за 1 день")
        } else if (PaperIO.selectedExcursion == 2) {
            baseActivity.actionBarView?.setupCenterText("Стамбул. Бейоглу")
        } else if (PaperIO.selectedExcursion == 3) {
            baseActivity.actionBarView?.setupCenterText("Нетуристический Стамбул")
        }
        baseActivity.actionBarView?.showCenterText(true)

    }

    /**
     * Once the style is ready, reads the raw resource as text, parses it as a FeatureCollection
     * and, only when it has at least one feature, adds the source "line-source" and a 2-pixel line
     * layer "linelayer" in the colorLine color with square caps and miter joins. An IOException is
     * only logged.
     */
    private fun drawLines(mapboxMap: MapboxMap?, rawFile: Int) {
        mapboxMap?.getStyle { style ->
            try {
                // use closes the resource stream even if reading fails.
                val geoJson = resources.openRawResource(rawFile).use { convertStreamToString(it) }
                val featureCollection = FeatureCollection.fromJson(geoJson)
                if (featureCollection != null && featureCollection.features() != null && featureCollection.features()!!
                                .size > 0
                ) {
                    style.addSource(GeoJsonSource("line-source", featureCollection))
                    val lineLayer = LineLayer("linelayer", "line-source").withProperties(
                            PropertyFactory.lineCap(Property.LINE_CAP_SQUARE),
                            PropertyFactory.lineJoin(Property.LINE_JOIN_MITER),
                            PropertyFactory.lineWidth(2f),
                            PropertyFactory.lineColor(
                                    ContextCompat.getColor(
                                            baseContext,
                                            R.color.colorLine
                                    )
                            )
                    )
                    style.addLayer(lineLayer)
                }
            } catch (e: IOException) {
                if (e.message != null) Log.d("myLogs", e.message!!)
            }
        }
    }

    private fun convertStreamToString(inStream: InputStream): String {
        // The delimiter \A matches only at the start of input, so the first token is the whole
        // stream; an empty stream has no token and gives "".
        val scanner = Scanner(inStream).useDelimiter("\\A")
        return if (scanner.hasNext()) scanner.next() else ""
    }

    /**
     * Requests fine location only if it is not granted yet; whether or not a rationale should be
     * shown, the same request is made, and its answer arrives in onRequestPermissionsResult under
     * MY_PERMISSIONS_REQUEST_LOCATION.
     */
    private fun checkLocationPermission() {
        if (ActivityCompat.checkSelfPermission(
                        requireContext(),
                        Manifest.permission.ACCESS_FINE_LOCATION
                ) !=
                PackageManager.PERMISSION_GRANTED
        ) {
            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(
                            requireActivity(),
                            Manifest.permission.ACCESS_FINE_LOCATION
                    )
            ) {
                requestPermissions(
                        arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
                        MY_PERMISSIONS_REQUEST_LOCATION
                )
            } else {
                requestPermissions(
                        arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
                        MY_PERMISSIONS_REQUEST_LOCATION
                )
            }

        }
    }

    /**
     * Handles only MY_PERMISSIONS_REQUEST_LOCATION. On a grant it rechecks the permission and
     * activates the location component as the current-location button does; a denial, or an empty
     * result array from a cancelled request, shows a toast instead.
     */
    override fun onRequestPermissionsResult(
            requestCode: Int,
            permissions: Array<String?>,
            grantResults: IntArray
    ) {
        when (requestCode) {
            MY_PERMISSIONS_REQUEST_LOCATION -> {
                if (grantResults.isNotEmpty()
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED
                ) {
                    if (ContextCompat.checkSelfPermission(
                                    requireContext(),
                                    Manifest.permission.ACCESS_FINE_LOCATION
                            ) == PackageManager.PERMISSION_GRANTED
                    ) {
                        mapBox?.locationComponent?.run {
                            activateLocationComponent(
                                    LocationComponentActivationOptions.builder(baseContext, mapBox?.style!!)
                                            .build()
                            )
                        }
                        mapBox?.locationComponent?.isLocationComponentEnabled = true
                        mapBox?.locationComponent?.cameraMode = CameraMode.TRACKING
                        mapBox?.locationComponent?.renderMode = RenderMode.COMPASS
                    }

                } else {


                    Toast.makeText(requireContext(), "permission denied", Toast.LENGTH_LONG).show()
                }
                return
            }
        }
    }
    //endregion
}
