/*
 * An ArrayList of Tips whose overrides only delegate to ArrayList; G5AdVideo renders its entries
 * in order as one multi-colored toast.
 */
package com.velvidex.b.base.ad.base

class TipList : ArrayList<Tips>() {

    override fun contains(o: Tips): Boolean {
        return super.contains(o)
    }

    override fun indexOf(o: Tips): Int {
        return super.indexOf(o)
    }

    override fun lastIndexOf(o: Tips): Int {
        return super.lastIndexOf(o)
    }

    override fun remove(o: Tips): Boolean {
        return super.remove(o)
    }

    override fun removeAt(index: Int): Tips {
        return super.removeAt(index)
    }
}
