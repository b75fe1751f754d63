package com.ss.talvedex.sdk.views.activities.wallet

import android.app.*
import kotlin.reflect.*

// Reads the intent extra named after the property.
class BooleanPreferenceDelegate(private val default: Boolean) {
    operator fun getValue(activity: Activity, property: KProperty<*>) = activity.intent.getBooleanExtra(property.name, default)
}
