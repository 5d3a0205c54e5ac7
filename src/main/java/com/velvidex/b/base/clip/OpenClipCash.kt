/*
 * Single-method callback that receives a JSON string when an open click occurs.
 */
package com.velvidex.b.base.clip

interface OpenClipCash {
    fun onClickOpen(json: String)
}
