/*
 * Empty event class carrying no data, usable as a bare signal.
 */
package com.selvatec.android.events

class EventNothing {
}
