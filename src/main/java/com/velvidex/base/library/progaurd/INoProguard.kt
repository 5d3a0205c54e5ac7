/*
 * Declares an empty marker interface; implementing it adds no members or behavior to a class.
 */
package com.velvidex.base.library.progaurd

interface INoProguard
