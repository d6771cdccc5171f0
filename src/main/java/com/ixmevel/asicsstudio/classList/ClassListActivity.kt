/*
 * Hosts one class list. It reads the source and the optional filter, builds the presenter, and
 * wires the list, back and filter buttons before starting it. It then forwards lifecycle calls and
 * returned filters to the presenter. As the view, it draws the header, puts a new adapter in for
 * each list the presenter sends, and returns that adapter's click stream so the presenter can map
 * positions back to classes.
 */
package com.ixmevel.asicsstudio.classList

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixmevel.asicsstudio.R
import com.ixmevel.asicsstudio.ViewIds
import com.ixmevel.asicsstudio.challengelist.ActivityIntentFactory
import com.ixmevel.asicsstudio.managers.AnalyticsManagerFactory
import com.ixmevel.asicsstudio.managers.UserPreferences
import com.ixmevel.asicsstudio.managers.database.ClassRepository
import com.ixmevel.asicsstudio.util.CustomImageButton
import com.ixmevel.asicsstudio.util.GridSpacingItemDecoration
import com.squareup.picasso.Picasso
import io.reactivex.Observable

/**
 * The classes of the category or collection in EXTRA_CLASS_LIST_TYPE, narrowed by EXTRA_FILTER
 * if given. The filter screen returns a new filter to onActivityResult.
 */
class ClassListActivity : AppCompatActivity(), ClassListView {
    /**
     * Set in onCreate. Every lifecycle method below uses it, and being lateinit it throws if read
     * earlier.
     */
    lateinit var presenter: ClassListPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_class_list)
        // A missing source throws IllegalArgumentException, so the screen cannot start without
        // one.
        val source = intent.getParcelableExtra<FilterOption>("EXTRA_CLASS_LIST_TYPE")
                ?: throw IllegalArgumentException("EXTRA_CLASS_LIST_TYPE is missing")
        // A filter from saved state wins over the intent's, so a recreated screen keeps it.
        val filter = savedInstanceState?.getParcelable<ClassListFilter>("EXTRA_FILTER")
                ?: intent.getParcelableExtra<ClassListFilter>("EXTRA_FILTER")
        presenter = ClassListPresenterImpl(this, source, filter, ClassRepository.getInstance(this), UserPreferences.getInstance(this),
                ActivityIntentFactory(this), AnalyticsManagerFactory.getInstance(this))

        val recyclerView = findViewById<RecyclerView>(ViewIds.classListRecyclerView)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.addItemDecoration(GridSpacingItemDecoration(this, 16, 16, 16, 16, 0, 8, emptyList()))
        findViewById<CustomImageButton>(ViewIds.backButton).setOnClickListener { finish() }
        val filterButton = findViewById<AppCompatButton>(ViewIds.filterButton)
        // This matches the presenter, whose openFilter returns at once for any source that is not
        // a category.
        filterButton.visibility = if (source is FilterOption.CategoryFilterOption) View.VISIBLE else View.GONE
        filterButton.setOnClickListener { presenter.openFilter() }
        // Called last because the presenter calls showHeader, setLoading and selectItems on this
        // activity, which need the views set up above.
        presenter.start()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val filter = data?.getParcelableExtra<ClassListFilter>("EXTRA_FILTER")
        // Results of other requests, cancelled results, or results without a filter leave the list
        // unchanged.
        if (requestCode == ClassListPresenterImpl.FILTER_REQUEST_CODE && resultCode == Activity.RESULT_OK && filter != null) {
            presenter.applyFilter(filter)
        }
    }

    override fun onResume() {
        super.onResume()
        presenter.onResume()
    }

    override fun onPause() {
        super.onPause()
        presenter.onPause()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // The presenter writes its current filter under EXTRA_FILTER, the key onCreate reads back
        // first.
        presenter.onSaveInstanceState(outState)
        super.onSaveInstanceState(outState)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The presenter disposes its load and click subscriptions here.
        presenter.onDestroy()
    }

    /**
     * The header: the title and the header image, a drawable or an image URL.
     */
    override fun showHeader(title: String, event: ClassListEvent) {
        findViewById<AppCompatTextView>(ViewIds.headerTitle).text = title
        val headerImage = findViewById<AppCompatImageView>(ViewIds.headerImage)
        // A null or empty URL leaves the header image as the layout set it.
        when (event) {
            is ClassListEvent.ImageEvent -> headerImage.setImageResource(event.value)
            is ClassListEvent.UrlEvent -> if (!event.url.isNullOrEmpty()) Picasso.get().load(event.url).into(headerImage)
        }
    }

    override fun selectItems(items: MutableList<CellModel>): Observable<Int> {
        // Each list gets a fresh adapter, so the old adapter and its click stream are dropped when
        // the presenter redraws.
        val adapter = ClassListAdapter(items)
        findViewById<RecyclerView>(ViewIds.classListRecyclerView).adapter = adapter
        return adapter.clickSubject
    }

    override fun setLoading(loading: Boolean) {
        // INVISIBLE keeps the bar's space, so the layout does not shift when loading ends.
        findViewById<ProgressBar>(ViewIds.progressBar).visibility = if (loading) View.VISIBLE else View.INVISIBLE
    }
}
