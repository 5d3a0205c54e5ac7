/*
 * Ad entry points whose parameters arrive as one JSON string.
 */
package com.velvidex.b.base.ad.group

interface IAdShow {
    fun showScreenAds(json: String)
    fun showVideoAD(json: String)
}
