package quaririx.com.afine.ui.fragments

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders

import quaririx.com.afine.R
import quaririx.com.afine.base.BaseFragment
import quaririx.com.afine.models.DataModel
import quaririx.com.afine.ui.activities.main.DetailViewModel
import quaririx.com.afine.utils.paper.PaperIO

/**
 * One place in full, opened from the map's panel: picture, "N: name", description, website and
 * photo credit. A field the place lacks is not shown.
 */
class DescriptionFragment : BaseFragment<DetailViewModel>() {

    companion object {
        private const val DATA_MODEL = "DATA_MODEL"

        @JvmStatic
        fun newInstance(dataModel: DataModel) = DescriptionFragment().apply {
            // Serializable, since that is the only form DataModel takes.
            arguments = Bundle().apply { putSerializable(DATA_MODEL, dataModel) }
        }
    }

    override fun layout(): Int = R.layout.fragment_description

    override fun initialization(view: View, isFirstInit: Boolean) {
        initToolbar()
        // The map's panel would cover the text; the map shows it again when it returns.
        baseActivity.findViewById<View>(quaririx.com.istanbul.R.id.clDescription).visibility = View.GONE
        baseActivity.findViewById<View>(R.id.rlBack).setOnClickListener { onBackPressed() }

        // requireArguments throws when there are no arguments. The cast throws when the entry is
        // missing, so this screen must be made through newInstance.
        val data = requireArguments().getSerializable(DATA_MODEL) as DataModel

        val ivDescription = requireView().findViewById<ImageView>(R.id.ivDescription)
        // Place N is item N-1 of the selected excursion's picture array, as on the map.
        val arr = when (PaperIO.selectedExcursion) {
            1 -> resources.obtainTypedArray(R.array.array_imgs_exc1)
            2 -> resources.obtainTypedArray(R.array.array_imgs_exc2)
            3 -> resources.obtainTypedArray(R.array.array_imgs_exc3)
            else -> null
        }
        // placeId 3 reads item 2. A null id, an excursion outside 1 to 3, or an item that is not a
        // resource gives -1.
        val res = data.placeId?.let { arr?.getResourceId(it - 1, -1) } ?: -1
        // Recycled once its one value is read; arr must not be used after this.
        arr?.recycle()
        if (res != -1) ivDescription.setImageResource(res) else ivDescription.visibility = View.GONE

        show(requireView().findViewById(R.id.tvDescriptionName),
                present(data.placeName)?.let { data.placeId.toString() + ": " + it })
        show(requireView().findViewById(R.id.tvDescriptionText), present(data.placeDescription))
        show(requireView().findViewById(R.id.tvDescriptionWebsite), present(data.placeWebsite))

        val tvPhotosBy = requireView().findViewById<TextView>(R.id.tvDescriptionPhotosBy)
        show(tvPhotosBy, present(data.photosBy))
        // Only a present link makes the credit tappable. Without one the credit text still shows
        // but does nothing.
        present(data.link)?.let { link ->
            tvPhotosBy.setOnClickListener {
                try {
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(link)))
                } catch (e: ActivityNotFoundException) {
                    Toast.makeText(baseContext, "Не удалось открыть ссылку", Toast.LENGTH_LONG).show()
                }
            }
        }
    }

    /**
     * The map hands places on through its symbols' text, where a field the row left off arrives
     * as the word "null"; that, like an empty field, counts as absent.
     */
    private fun present(value: String?): String? =
            value?.takeUnless { it.isBlank() || it == "null" }

    /**
     * Sets visibility both ways, so the outcome never depends on what the layout declared.
     */
    private fun show(textView: TextView, text: String?) {
        if (text == null) {
            textView.visibility = View.GONE
        } else {
            textView.text = text
            textView.visibility = View.VISIBLE
        }
    }

    /**
     * Owned by this fragment, so each opening of the screen gets its own DetailViewModel.
     */
    override fun provideViewModel(viewModelFactory: ViewModelProvider.Factory): DetailViewModel =
            ViewModelProviders.of(this, viewModelFactory)[DetailViewModel::class.java]

    private fun initToolbar() {
        toolbarSizeListener.hideEmptyToolbarSpace(false)
        baseActivity.actionBarView?.showActionBar(true)
        baseActivity.actionBarView?.showRightButton(false)
        baseActivity.actionBarView?.showLeftButton(true)
        baseActivity.actionBarView?.setupLeftButton(LayoutInflater.from(baseActivity).inflate(R.layout.ab_back, null))
        baseActivity.actionBarView?.setupCenterText("Подробнее")
        baseActivity.actionBarView?.showCenterText(true)
    }
}
