/*
 * Event wrapper carrying the content category from a clicked item.
 */
package com.selvatec.android.events

import com.selvatec.android.datamodel.apiv2.common.ContentCategory

// profile events
class ProfileEvents {
    class CategoryItemClicked(var category: ContentCategory)
}
