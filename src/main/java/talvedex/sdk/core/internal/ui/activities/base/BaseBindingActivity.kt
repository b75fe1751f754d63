/*
 * Activity base that inflates its binding by reflection on first use and sets it as the content.
 * It then calls initializeVariables before initializeViewComponents.
 */
package talvedex.sdk.core.internal.ui.activities.base

import app.talvedex.sdk.internal.ui.dialog.base.inflateBinding
import android.os.*
import androidx.appcompat.app.*
import androidx.viewbinding.*

abstract class BaseBindingActivity<B : ViewBinding> : AppCompatActivity() {

    // The type argument is read from the direct superclass, so subclasses must extend this with a
    // concrete binding class.
    val binding: B by lazy { inflateBinding(this, layoutInflater, null) }

    abstract fun initializeVariables()

    abstract fun initializeViewComponents()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        initializeVariables()
        initializeViewComponents()
    }
}
