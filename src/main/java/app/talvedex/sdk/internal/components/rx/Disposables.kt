package app.talvedex.sdk.internal.components.rx

import androidx.lifecycle.*
import io.reactivex.rxjava3.disposables.*

fun Disposable.addTo(owner: LifecycleOwner) = owner.lifecycle.addObserver(LifecycleEventObserver { _, event ->
    if (event == Lifecycle.Event.ON_DESTROY) dispose()
})
