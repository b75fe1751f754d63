/*
 * Reads a boolean intent extra named after the delegated property, or default when it is absent.
 */
package com.ss.talvedex.sdk.views.activities.wallet

import android.app.*
import kotlin.reflect.*

class BooleanPreferenceDelegate(private val default: Boolean) {
    operator fun getValue(activity: Activity, property: KProperty<*>) = activity.intent.getBooleanExtra(property.name, default)
}
