/*
 * A RuntimeException subclass with no message or cause, so callers can tell it apart by its type
 * alone.
 */
package com.selvatec.android.socialNetworking

class ConnectionCanceledException : java.lang.RuntimeException()
