/*
 * Event telling subscribers whether recording has started or stopped.
 */
package com.selvatec.android.events

class RecordStateEvent(val isStarted: Boolean)
