// Stand-in for tt.uc.tests (not served), written for this project: a screen's view holder, whose
// createView(context) builds the views and keeps the root in itemView.
package tt.uc.tests

import android.content.Context
import android.view.View

abstract class UIContainerTestable {
    var itemView: View? = null

    abstract fun createView(context: Context)
}
