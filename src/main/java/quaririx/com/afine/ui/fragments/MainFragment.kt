/*
 * Shows the intro screen for the excursion chosen in PaperIO.selectedExcursion and wires its
 * buttons, both in this fragment's view and in the host activity's shared views. onCreateView
 * releases the activity's shared audio player and builds a MediaPlayer (mp) for the excursion's
 * intro track, and the btnPlay listener then plays or pauses mp through
 * baseActivity.audioPlayerImpl. Starting the map, buying, going back and destroying the fragment
 * each reset part of that shared player state: seek bar, time text, play icon or the llPlaere
 * panel. initialization uses requireView(), so it can only run once the fragment's view exists.
 */
package quaririx.com.afine.ui.fragments

import android.media.MediaPlayer
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders

import quaririx.com.afine.R
import quaririx.com.afine.base.BaseFragment
import quaririx.com.afine.ui.activities.main.InternetCheck
import quaririx.com.afine.ui.activities.main.MainActivityViewModel
import quaririx.com.afine.utils.listRaw
import quaririx.com.afine.utils.paper.PaperIO

class MainFragment : BaseFragment<MainActivityViewModel>() {

    override fun layout() = R.layout.fragment_main

    private var isPlayerVisible: Boolean = false
    /**
     * Track handed to audioPlayerImpl.play; it is built in onCreateView and rebuilt on a btnPlay
     * tap when the shared player reports released, and it stays null if selectedExcursion is not
     * 1, 2 or 3.
     */
    var mp: MediaPlayer? = null

    companion object {
        private const val IsBuy = "IS_BUY"
        const val JSON_FIELD_REGION_NAME = "FIELD_REGION_NAME"

        /**
         * A null isBuy leaves the key out of the Bundle, and isBuy() then reads false, so omitting
         * it behaves like passing false.
         */
        fun newInstance(isBuy: Boolean? = null): MainFragment {
            val fragment = MainFragment()
            val args = Bundle()
            isBuy?.let { args.putBoolean(IsBuy, it) }
            fragment.arguments = args
            return fragment
        }

        /**
         * Returns false for a null bundle, and getBoolean also returns false when the key is
         * absent.
         */
        fun isBuy(bundle: Bundle?): Boolean {
            bundle ?: return false
            return bundle.getBoolean(IsBuy)
        }
    }

    override fun initialization(view: View, isFirstInit: Boolean) {
        initToolbar()
        // requireArguments() throws when no arguments were set; newInstance always attaches a
        // Bundle, even an empty one.
        if (isBuy(requireArguments()))
            loadMapWithDialog(true)

        baseActivity.findViewById<View>(R.id.rlBack).setOnClickListener { onBackPressed() }

        // The when has no else, so any value other than 1, 2 or 3 leaves the layout's default
        // image and texts in place.
        when(PaperIO.selectedExcursion){
            1 ->{
                requireView().findViewById<ImageView>(R.id.ivMain).setBackgroundResource(R.drawable.exc1image_00)
                requireView().findViewById<TextView>(R.id.tvMain).text = getString(R.string.main_content1)
                requireView().findViewById<TextView>(R.id.tvDistance).text = "6 км"
                requireView().findViewById<TextView>(R.id.tvCountObjects).text = "50 объектов"
                requireView().findViewById<TextView>(R.id.tvHead).text = "Стамбул за 1 день:\n" +
                        "Самый популярный маршрут"
            }
            2 ->{
                requireView().findViewById<ImageView>(R.id.ivMain).setBackgroundResource(R.drawable.exc2image_00)
                requireView().findViewById<TextView>(R.id.tvMain).text = getString(R.string.main_content2)
                requireView().findViewById<TextView>(R.id.tvDistance).text = "3 км"
                requireView().findViewById<TextView>(R.id.tvCountObjects).text = "30 объектов"
                requireView().findViewById<TextView>(R.id.tvHead).text = "От Галатского моста до площади Таксим"
            }
            3 ->{
                requireView().findViewById<ImageView>(R.id.ivMain).setBackgroundResource(R.drawable.exc3image_00)
                requireView().findViewById<TextView>(R.id.tvMain).text = getString(R.string.main_content3)
                requireView().findViewById<TextView>(R.id.tvDistance).text = "7 км"
                requireView().findViewById<TextView>(R.id.tvCountObjects).text = "36 объектов"
                requireView().findViewById<TextView>(R.id.tvHead).text = "Нетуристический Стамбул и наследие Константинополя"
            }
        }
        baseActivity.findViewById<View>(quaririx.com.istanbul.R.id.btnBuyMain).visibility = View.GONE

        // Only the purchase flag of the selected excursion counts; for example, selectedExcursion
        // 2 with isBoughtExc2 true hides both buy buttons, whatever the other two flags hold.
        if ((PaperIO.selectedExcursion == 1 && PaperIO.isBoughtExc1)
                    || (PaperIO.selectedExcursion == 2 && PaperIO.isBoughtExc2)
                    || (PaperIO.selectedExcursion == 3 && PaperIO.isBoughtExc3)){

            requireView().findViewById<Button>(R.id.btnBuyMainfragment).visibility = View.GONE
            baseActivity.findViewById<View>(quaririx.com.istanbul.R.id.btnReBuy).visibility = View.GONE

            // Before the map opens, audio is paused, the icon is reset to play and the player
            // panel is hidden.
            requireView().findViewById<Button>(R.id.BtnStart).setOnClickListener {
                fragmentManager.addFragment(MapFragment.newInstance(true))

                if (baseActivity.audioPlayerImpl.isPlaying())
                    baseActivity.audioPlayerImpl.pause()

                baseActivity.findViewById<ImageView>(R.id.btnPlay).background = ContextCompat.getDrawable(baseContext,
                        R.drawable.ic_play
                )
                baseActivity.findViewById<View>(quaririx.com.istanbul.R.id.llPlaere).visibility = View.GONE
            }
        }
        else {
            // The Start action matches the bought case; in this branch the buy buttons keep the
            // visibility set by the layout.
            requireView().findViewById<Button>(R.id.BtnStart).setOnClickListener {
                fragmentManager.addFragment(MapFragment.newInstance(true))

                if (baseActivity.audioPlayerImpl.isPlaying())
                    baseActivity.audioPlayerImpl.pause()

                baseActivity.findViewById<ImageView>(R.id.btnPlay).background = ContextCompat.getDrawable(baseContext,
                        R.drawable.ic_play
                )
                baseActivity.findViewById<View>(quaririx.com.istanbul.R.id.llPlaere).visibility = View.GONE
            }
        }

        requireView().findViewById<Button>(R.id.btnReBuy).setOnClickListener {
        }

        // The player panel starts hidden, matching isPlayerVisible = false, so the first tap on
        // btnAboutCity shows it.
        baseActivity.findViewById<View>(quaririx.com.istanbul.R.id.llPlaere).visibility = View.GONE

        // Toggles playback of the excursion's intro track and swaps the button icon between play
        // and pause to match.
        baseActivity.findViewById<View>(R.id.btnPlay).setOnClickListener {

            val time = baseActivity.findViewById<TextView>(R.id.tvCurrentTime)
            val maxTime = baseActivity.findViewById<TextView>(R.id.tvMaxTime)
            val maxProgress = baseActivity.findViewById<SeekBar>(R.id.timSeekbar)

            // A new MediaPlayer is built only when the shared player reports released; otherwise
            // the existing mp is reused, so a pause followed by play resumes the same track
            // instead of restarting it. The mp it replaces is released first.
            if (baseActivity.audioPlayerImpl.isReleased()) {
                mp?.release()
                when(PaperIO.selectedExcursion){
                    1 -> mp = MediaPlayer.create(baseContext, listRaw("exc1sound00"))
                    2 -> mp = MediaPlayer.create(baseContext, listRaw("exc2sound00"))
                    3 -> mp = MediaPlayer.create(baseContext, listRaw("exc3sound00"))
                }
            }

            // Reset on every tap so the icon returns to play when the track finishes on its own.
            mp?.setOnCompletionListener { baseActivity.findViewById<ImageView>(R.id.btnPlay)
                .background = ContextCompat.getDrawable(baseContext, R.drawable.ic_play) }
            if (baseActivity.audioPlayerImpl.isPlaying()){
                baseActivity.audioPlayerImpl.pause()
                baseActivity.findViewById<ImageView>(R.id.btnPlay).background = ContextCompat.getDrawable(baseContext,
                        R.drawable.ic_play
                )
            }
            else {
                // The tracker views are passed in so the shared player can update the current
                // time, total time and seek bar.
                baseActivity.audioPlayerImpl.play(mp!!, time, maxTime, maxProgress, 1)
                baseActivity.findViewById<ImageView>(R.id.btnPlay).background = ContextCompat.getDrawable(baseContext,
                        R.drawable.ic_pause
                )
            }
        }
        // Opening the purchase screen fully releases the shared player and resets its seek bar,
        // time text and icon, so playback restarts from the beginning on return.
        requireView().findViewById<Button>(R.id.btnBuyMainfragment).setOnClickListener {
            baseActivity.audioPlayerImpl.release()

            baseActivity.findViewById<SeekBar>(R.id.timSeekbar).progress = 0
            baseActivity.findViewById<TextView>(R.id.tvCurrentTime).text = "00:00"
            baseActivity.findViewById<ImageView>(R.id.btnPlay).background = ContextCompat.getDrawable(baseContext,
                    R.drawable.ic_play
            )
            baseActivity.findViewById<View>(quaririx.com.istanbul.R.id.llPlaere).visibility = View.GONE

            fragmentManager.addFragment(BuyFragment.newInstance("extra_fragment", 1))
            // The connectivity result is only logged and does not affect the purchase flow.
            InternetCheck { internet -> Log.d("Connection", "Is connection enabled? $internet") }
        }


        // Toggles the audio player panel
        requireView().findViewById<Button>(R.id.btnAboutCity).setOnClickListener {

            // isPlayerVisible is read from the panel, which other code may have hidden meanwhile.
            isPlayerVisible = baseActivity.findViewById<View>(quaririx.com.istanbul.R.id.llPlaere).visibility == View.VISIBLE
            // When the panel is shown, tvMaxTime gets a fixed duration string per excursion; for
            // example, excursion 2 shows "2:57" before any playback starts.
            if(isPlayerVisible){
                baseActivity.findViewById<View>(quaririx.com.istanbul.R.id.llPlaere).visibility = View.GONE
                isPlayerVisible = false
            }
            else{
                baseActivity.findViewById<View>(quaririx.com.istanbul.R.id.llPlaere).visibility = View.VISIBLE
                when(PaperIO.selectedExcursion){
                    1 -> baseActivity.findViewById<TextView>(R.id.tvMaxTime).text = "3:23"
                    2 -> baseActivity.findViewById<TextView>(R.id.tvMaxTime).text = "2:57"
                    3 -> baseActivity.findViewById<TextView>(R.id.tvMaxTime).text = "3:13"
                }
                isPlayerVisible = true
            }
        }
        // The info button sits in the activity, so this listener replaces any listener set there
        // by an earlier fragment.
        baseActivity.findViewById<View>(R.id.info).setOnClickListener {
            fragmentManager.addFragment(AuthorFragment.newInstance("extra_fragment", 1))
        }
    }


    /**
     * The view model is scoped to this fragment and built with the factory supplied by the base
     * class.
     */
    override fun provideViewModel(viewModelFactory: ViewModelProvider.Factory): MainActivityViewModel {
        return ViewModelProviders.of(this, viewModelFactory).get(MainActivityViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The shared player is released before the new track is created, so audio left over from
        // an earlier screen stops first.
        baseActivity.audioPlayerImpl.release()

        when(PaperIO.selectedExcursion){
            1 -> mp = MediaPlayer.create(baseContext, listRaw("exc1sound00"))
            2 -> mp = MediaPlayer.create(baseContext, listRaw("exc2sound00"))
            3 -> mp = MediaPlayer.create(baseContext, listRaw("exc3sound00"))
        }
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    /**
     * Back navigation stops audio and resets the play icon, seek bar and time text before the base
     * class handles the event, and returns its result.
     */
    override fun onBackPressed(): Boolean {
        baseActivity.audioPlayerImpl.release()

        baseActivity.findViewById<ImageView>(R.id.btnPlay).background = ContextCompat.getDrawable(baseContext,
                R.drawable.ic_play
        )
        baseActivity.findViewById<SeekBar>(R.id.timSeekbar).progress = 0
        baseActivity.findViewById<TextView>(R.id.tvCurrentTime).text = "00:00"

        return super.onBackPressed()
    }

    /**
     * Shows every action bar element and installs fresh back and info button views, each inflated
     * with no parent.
     */
    private fun initToolbar() {
        toolbarSizeListener.hideEmptyToolbarSpace(false)
        baseActivity.actionBarView?.showActionBar(true)
        baseActivity.actionBarView?.showRightButton(true)
        baseActivity.actionBarView?.showCenterText(true)
        baseActivity.actionBarView?.showLeftButton(true)
        baseActivity.actionBarView?.setupCenterText("Стамбул")
        baseActivity.actionBarView?.setupLeftButton(LayoutInflater.from(baseActivity).inflate(R.layout.ab_back, null))
        baseActivity.actionBarView?.setupRightButton(LayoutInflater.from(baseActivity).inflate(R.layout.ab_right_info, null))
    }

    /**
     * The panel belongs to the activity, so it is hidden here to keep it from staying visible
     * after this fragment is gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        baseActivity.findViewById<View>(quaririx.com.istanbul.R.id.llPlaere).visibility = View.GONE
    }

}
