/*
 * Bindings for two layouts; each looks up its views once, at construction, from the inflated root.
 * inflateBinding finds their static inflate by reflection, so its signature must stay
 * (LayoutInflater, ViewGroup?, boolean).
 */
package com.ss.talvedex.sdk.databinding

import android.view.*
import android.widget.*
import androidx.viewbinding.*
import com.google.android.material.floatingactionbutton.*
import com.google.android.material.textfield.*
import com.ss.talvedex.sdk.*

// As the Android build generates them from res/layout.
class ActivityWalletBinding(override val root: View) : ViewBinding {
    // Throws ClassCastException if the layout's root is not a FrameLayout.
    val fragmentContainer = root as FrameLayout

    companion object {
        /**
         * Makes inflate a static method of the class itself, which getMethod and invoke(null, ...)
         * in inflateBinding need.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            ActivityWalletBinding(inflater.inflate(R.layout.activity_wallet, parent, attachToParent))
    }
}

class FragmentCreateTransactionBinding(override val root: View) : ViewBinding {
    /**
     * The fields are non-null, so each lookup throws NullPointerException when its id is missing
     * from the layout.
     */
    val b: ExtendedFloatingActionButton = root.findViewById(R.id.b)
    val f: EditText = root.findViewById(R.id.f)
    val g: EditText = root.findViewById(R.id.g)
    val h: View = root.findViewById(R.id.h)
    val i: TextInputLayout = root.findViewById(R.id.i)
    val m: Toolbar = root.findViewById(R.id.m)
    val n: View = root.findViewById(R.id.n)

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            FragmentCreateTransactionBinding(inflater.inflate(R.layout.fragment_create_transaction, parent, attachToParent))
    }
}
