// Stand-in for tt.uc.tests (not served), written for this project: the AppCompatActivity base of TActivity.
package tt.uc.tests

import androidx.appcompat.app.AppCompatActivity

open class TestableActivity : AppCompatActivity()
