package com.zaltaria.flightbible.widget.card

import android.database.DataSetObservable
import android.database.DataSetObserver
import android.graphics.Rect
import android.view.View

/**
 * Supplies the cards of a CardSlidePanel: every card is inflated from layoutId and filled by
 * bindView for its index. notifyDataSetChanged makes the panel rebind its cards.
 */
abstract class CardAdapter {

    private val observable = DataSetObservable()

    /** Layout each card view is inflated from. */
    abstract val layoutId: Int

    /** Number of cards. */
    abstract val totalCount: Int

    /** Fills a card view (new or reused) with the data of card index. */
    abstract fun bindView(view: View, index: Int)

    /** The data of card index. */
    abstract fun get(index: Int): Any?

    /**
     * The part of a laid-out card, in the panel's coordinates, that can be grabbed and dragged.
     * The whole card by default.
     */
    open fun getPaddingRect(view: View): Rect? = Rect(view.left, view.top, view.right, view.bottom)

    fun registerDataSetObserver(observer: DataSetObserver) {
        observable.registerObserver(observer)
    }

    fun unregisterDataSetObserver(observer: DataSetObserver) {
        observable.unregisterObserver(observer)
    }

    fun notifyDataSetChanged() {
        observable.notifyChanged()
    }
}
