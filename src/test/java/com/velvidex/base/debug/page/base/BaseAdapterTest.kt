package com.velvidex.base.debug.page.base

import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import com.velvidex.base.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** Resource wiring: the tree's own com.velvidex.base.R ids resolve to the layouts in the resource apk. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class BaseAdapterTest {
    private val context = RuntimeEnvironment.getApplication()

    /**
     * A minimal adapter: the content holders are not under test, only the empty and footer rows.
     */
    private val adapter = object : BaseAdapter<BaseData>(context) {
        override fun onBindHolder(holder: RecyclerView.ViewHolder, position: Int) {}
        override fun onCreateHolder(parent: ViewGroup) = object : RecyclerView.ViewHolder(FrameLayout(context)) {}
    }

    @Test
    fun emptyDataInflatesTheEmptyLayoutByItsTreeId() {
        // The id from com.velvidex.base.R must name this very layout in the resource apk; a
        // mismatch would inflate some other layout.
        assertEquals("debug_plugin_list_empty", context.resources.getResourceEntryName(R.layout.debug_plugin_list_empty))
        adapter.updateData(ArrayList())
        // An empty list still yields a row at position 0, of type EMPTY.
        assertEquals(BaseData.EMPTY, adapter.getItemViewType(0))
        val holder = adapter.onCreateViewHolder(FrameLayout(context), adapter.getItemViewType(0))
        assertTrue(holder is BaseAdapter.EmptyViewHolder)
    }

    @Test
    fun footerAddedAfterTheDataInflatesTheFooterLayout() {
        // The footer is asked for before any data, yet it still sits after the data.
        adapter.addFooterView()
        adapter.updateData(arrayListOf(BaseData()))
        // One data item plus the footer gives positions 0 and 1.
        assertEquals(listOf(BaseData.CONTENT_TYPE, BaseData.FOOTER_TYPE), (0..1).map { adapter.getItemViewType(it) })
        val holder = adapter.onCreateViewHolder(FrameLayout(context), BaseData.FOOTER_TYPE)
        assertTrue(holder is BaseAdapter.FooterViewHolder)
    }
}
