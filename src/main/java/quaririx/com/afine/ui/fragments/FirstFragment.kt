/*
 * Shows a start screen with three excursion images and two web-link icons. Tapping an excursion
 * image reads a bundled raw JSON resource, parses it with Gson, and turns each row into a
 * DataModel. It then stores the list, an audio-to-image link map and the chosen excursion number
 * in PaperIO, and opens MainFragment. The tickets and hotels icons first check connectivity, then
 * open WebViewFragment with index 1 or 2, or show a long toast. The excursion images are disabled
 * while a load runs and enabled again when it completes or fails.
 */
package quaririx.com.afine.ui.fragments

import android.os.Handler
import android.view.View
import android.widget.ImageView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import com.google.gson.Gson
import com.makeramen.roundedimageview.RoundedImageView
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.InputStream
import quaririx.com.afine.base.BaseFragment
import quaririx.com.afine.models.DataModel
import quaririx.com.afine.response.DefaultResponse
import quaririx.com.afine.ui.activities.main.InternetCheck
import quaririx.com.afine.ui.activities.main.MainActivityViewModel
import quaririx.com.afine.utils.paper.PaperIO
import quaririx.com.afine.R

class FirstFragment : BaseFragment<MainActivityViewModel>(){
    /**
     * Replaced with an empty list on every loadList call, filled row by row in onNext, and handed
     * to PaperIO in onComplete. Reading it before the first load throws because it is lateinit.
     */
    lateinit var listModels: MutableList<DataModel>

    override fun initialization(view: View, isFirstInit: Boolean) {
        initToolbar()
        // The button id comes from the R class of another package, not this module's R.
        baseActivity.findViewById<View>(quaririx.com.istanbul.R.id.btnBuyMain).visibility = View.GONE
        // Each excursion image passes its own raw resource and matching EXCURSION constant, so the
        // sound names built later carry the right excursion number.
        requireView().findViewById<RoundedImageView>(R.id.imageView1).setOnClickListener {
            val inputStream = resources.openRawResource(R.raw.exc11)
            loadList(inputStream, EXCURSION_1)
        }
        requireView().findViewById<RoundedImageView>(R.id.imageView2).setOnClickListener {
            val inputStream = resources.openRawResource(R.raw.exc222)
            loadList(inputStream, EXCURSION_2)
        }
        requireView().findViewById<RoundedImageView>(R.id.imageView3).setOnClickListener {
            val inputStream = resources.openRawResource(R.raw.exc33)
            loadList(inputStream, EXCURSION_3)
        }
        requireView().findViewById<ImageView>(R.id.ivTickets).setOnClickListener {
            // The callback gets a Boolean. Only true opens the web view; false shows the toast
            // instead.
            InternetCheck {
                if (it) {
                    fragmentManager.addFragment(
                        WebViewFragment.newInstance(1)
                    )
                } else {
                    Toast.makeText(context, "Нет интернета", Toast.LENGTH_LONG).show()
                }
            }
        }
        requireView().findViewById<ImageView>(R.id.ivHotels).setOnClickListener {
            InternetCheck {
                if (it) {
                    fragmentManager.addFragment(
                        WebViewFragment.newInstance(2)
                    )
                } else {
                    Toast.makeText(context, "Нет интернета", Toast.LENGTH_LONG).show()
                }
            }
        }
    }

    private fun loadList(inputStream: InputStream, numExcursion: Int) {
        // All three images are disabled so a second tap cannot start a parallel load. onComplete
        // and onError are the only places that enable them again.
        requireView().findViewById<RoundedImageView>(R.id.imageView2).isEnabled = false
        requireView().findViewById<RoundedImageView>(R.id.imageView1).isEnabled = false
        requireView().findViewById<RoundedImageView>(R.id.imageView3).isEnabled = false
        try {
            // Showing the progress overlay is skipped if view is null at this point.
            view!!.findViewById<ConstraintLayout>(R.id.clProgress).visibility = View.VISIBLE
        } catch (ex: NullPointerException) {
        }
        // The buffer is sized by available() and filled by a single read call, and the stream is
        // closed before parsing.
        val size = inputStream.available()
        val buffer = ByteArray(size)
        inputStream.read(buffer)
        inputStream.close()
        val json = String(buffer, charset = Charsets.UTF_8)
        // Parsing runs synchronously on the calling thread, before any work is posted.
        val response = Gson().fromJson<DefaultResponse>(json, DefaultResponse::class.java)
        listModels = mutableListOf()
        // A Handler built with no arguments uses the current thread's Looper. With a zero delay,
        // the row processing runs after the click handler returns.
        Handler().postDelayed(
            {
                val list = response.values
                val linkHashMap = hashMapOf<String, String>()
                // Each element of values is one row of strings. Work is subscribed on the
                // computation scheduler but observed on the main thread, so onNext and onComplete
                // may touch views.
                Observable.fromIterable(list).subscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread()).safeSubscribe(object : Observer<List<String>> {
                        override fun onComplete() {
                            // Results are published only after every row has passed through
                            // onNext.
                            PaperIO.listData = listModels
                            PaperIO.hashMapLinks = linkHashMap
                            try {
                                view!!.findViewById<ConstraintLayout>(R.id.clProgress).visibility =
                                    View.GONE
                            } catch (ex: NullPointerException) {
                            }
                            PaperIO.selectedExcursion = numExcursion
                            requireView().findViewById<RoundedImageView>(R.id.imageView2).isEnabled = true
                            requireView().findViewById<RoundedImageView>(R.id.imageView1).isEnabled = true
                            requireView().findViewById<RoundedImageView>(R.id.imageView3).isEnabled = true
                            fragmentManager.addFragment(MainFragment.newInstance(false))
                        }

                        override fun onSubscribe(d: Disposable) {
                        }

                        // Columns are: 0 id, 1 and 2 text, 3 and 4 numbers, 5 info link, 6 audio
                        // link, 7 image link. Any of the last three columns missing from a row
                        // becomes null.
                        override fun onNext(u: List<String>) {
                            val linkInfo: String? = try {
                                u[5]
                            } catch (ex: IndexOutOfBoundsException) {
                                null
                            }
                            val linkImage: String? = try {
                                u[7]
                            } catch (ex: IndexOutOfBoundsException) {
                                null
                            }
                            val linkAudio: String? = try {
                                u[6]
                            } catch (ex: IndexOutOfBoundsException) {
                                null
                            }
                            // A one-character id is left-padded: "3" gives "03", so excursion 2
                            // gets the sound name "exc2sound03". An id like "12" stays as it is.
                            val uuid: String = if (u[0].length < 2) "0" + u[0] else u[0]
                            // Commas in columns 3 and 4 become decimal points, so "41,01" parses
                            // as 41.01. A non-numeric id or number throws here, and safeSubscribe
                            // routes that failure to onError.
                            val model = DataModel(
                                u[0].toInt(),
                                u[1],
                                u[2],
                                u[3].replace(",", ".").toDouble(),
                                u[4].replace(",", ".").toDouble(),
                                linkInfo,
                                "exc" + numExcursion + "sound" + uuid,
                                linkAudio,
                                linkImage
                            )
                            listModels.add(model)
                            try {
                                // Maps the audio link to the image link. Rows lacking column 6 or
                                // 7 are left out of the map.
                                linkHashMap[u[6]] = u[7]
                            } catch (ex: IndexOutOfBoundsException) {
                            }
                        }

                        // The images are enabled again so another excursion can be chosen. PaperIO
                        // is not updated and no navigation happens.
                        override fun onError(e: Throwable) {
                            requireView().findViewById<RoundedImageView>(R.id.imageView2).isEnabled = true
                            requireView().findViewById<RoundedImageView>(R.id.imageView1).isEnabled = true
                            requireView().findViewById<RoundedImageView>(R.id.imageView3).isEnabled = true
                        }
                    })
            }, 0L
        )
    }

    /**
     * Back on this screen finishes the hosting activity before returning the base result.
     */
    override fun onBackPressed(): Boolean {
        baseActivity.finish()
        return super.onBackPressed()
    }

    private fun initToolbar() {
        // Hides the action bar and all its parts. Each purchase mark is shown only if its PaperIO
        // flag is set.
        toolbarSizeListener.hideEmptyToolbarSpace(false)
        baseActivity.actionBarView?.showActionBar(false)
        baseActivity.actionBarView?.showRightButton(false)
        baseActivity.actionBarView?.showCenterText(false)
        baseActivity.actionBarView?.showLeftButton(false)
        if (PaperIO.isBoughtExc1)
            requireView().findViewById<ImageView>(R.id.ivBuyFirst).visibility = View.VISIBLE
        if (PaperIO.isBoughtExc2)
            requireView().findViewById<ImageView>(R.id.ivBuySecond).visibility = View.VISIBLE
        if (PaperIO.isBoughtExc3)
            requireView().findViewById<ImageView>(R.id.ivBuyThird).visibility = View.VISIBLE
    }

    override fun provideViewModel(viewModelFactory: ViewModelProvider.Factory): MainActivityViewModel {
        return ViewModelProviders.of(this, viewModelFactory).get(MainActivityViewModel::class.java)
    }

    override fun layout(): Int {
        return R.layout.fragment_first
    }
}

/**
 * These numbers are stored in PaperIO.selectedExcursion and embedded in each generated sound name.
 */
const val EXCURSION_1 = 1
const val EXCURSION_2 = 2
const val EXCURSION_3 = 3
