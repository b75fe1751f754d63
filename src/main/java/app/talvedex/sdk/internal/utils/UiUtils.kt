/*
 * Small UI helpers for toasts, the soft keyboard, grouped amounts and HTML text.
 */
package app.talvedex.sdk.internal.utils

import android.content.*
import android.view.*
import android.view.inputmethod.*
import android.widget.*
import androidx.core.text.*

object UiUtils {
    fun showToast(context: Context, text: String) = Toast.makeText(context, text, Toast.LENGTH_SHORT).show()

    fun hideKeyboard(context: Context, view: View) =
        (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(view.windowToken, 0)
}

object AmountFormatter {
    /**
     * Groups digits with the default locale's separator, e.g. 1234567 gives "1,234,567" in an
     * English locale.
     */
    fun formatAmount(amount: Long) = "%,d".format(amount)

    fun fromHtml(html: String) = HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_LEGACY)
}
