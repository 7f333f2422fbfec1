/*
 * Declares an empty marker interface that serves as BuzzStateManager's listener type.
 */
package com.ss.android.buzz.state

interface Listener
