// Stand-in for androidx.viewbinding.ViewBinding, which is not served here.
package androidx.viewbinding

import android.view.*

interface ViewBinding {
    val root: View
}
