/*
 * Event carrying the file path of newly captured media.
 */
package com.selvatec.android.events

class MediaTakenEvent(val filePath: String)
