/*
 * Declares an empty class with no members, state or behavior.
 */
package com.selvatec.android.ui.gallery

class AvatarUtils
