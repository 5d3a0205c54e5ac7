/*
 * One toast text segment, with its color string and a leading-newline flag.
 */
package com.velvidex.b.base.ad.base

data class Tips(var content: String, var color: String, var newline: Boolean)
