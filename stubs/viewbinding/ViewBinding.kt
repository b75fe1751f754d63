// Stand-in for androidx.viewbinding.ViewBinding, which is not served here: the one interface that
// the hand-written binding classes implement.
package androidx.viewbinding

import android.view.*

interface ViewBinding {
    val root: View
}
