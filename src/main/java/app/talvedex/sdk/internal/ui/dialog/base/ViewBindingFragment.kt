/*
 * Gives dialog fragments a view binding that is inflated by reflection from the subclass's type
 * argument. The lifecycle calls registerResultListener in onCreate, before any view exists.
 * onCreateView then fills binding, and initViews runs once the view is made, so initViews may read
 * binding and registerResultListener must not.
 */
package app.talvedex.sdk.internal.ui.dialog.base

import android.os.*
import android.view.*
import androidx.fragment.app.*
import androidx.viewbinding.*
import java.lang.reflect.*

abstract class ViewBindingFragment<B : ViewBinding> : DialogFragment() {

    // Set only in onCreateView; reading it earlier throws UninitializedPropertyAccessException.
    lateinit var binding: B

    abstract fun registerResultListener()

    abstract fun initViews()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        registerResultListener()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Reads the type argument of this object's direct superclass, so a subclass must extend
        // ViewBindingFragment with a concrete binding class.
        binding = inflateBinding(this, inflater, container)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) = initViews()
}

// Inflates the binding that the owner's class has as its type argument.
@Suppress("UNCHECKED_CAST")
fun <B> inflateBinding(owner: Any, inflater: LayoutInflater, parent: ViewGroup?) =
    ((owner.javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[0] as Class<*>)
        .getMethod("inflate", LayoutInflater::class.java, ViewGroup::class.java, Boolean::class.java)
        .invoke(null, inflater, parent, false) as B
