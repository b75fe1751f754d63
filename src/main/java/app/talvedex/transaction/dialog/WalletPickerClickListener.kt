/*
 * Handles taps on the end icon of i by clearing focus from g and f and hiding the keyboard. It
 * then opens the wallet picker in the dialog's child fragment manager, where the dialog listens
 * for the "wallet" result, and passes the dialog's address to it.
 */
package app.talvedex.transaction.dialog

import app.talvedex.sdk.internal.ui.dialog.wallet.picker.WalletPickerDialog
import app.talvedex.sdk.internal.utils.UiUtils
import android.view.View
import com.ss.talvedex.sdk.databinding.FragmentCreateTransactionBinding

internal class WalletPickerClickListener(
    private val fragment: CreateTransactionDialog,
    private val binding: FragmentCreateTransactionBinding,
) : View.OnClickListener {

    override fun onClick(v: View) {
        binding.g.clearFocus()
        binding.f.clearFocus()

        fragment.context?.let { UiUtils.hideKeyboard(it, binding.g) }
        WalletPickerDialog.show(fragment.childFragmentManager, fragment.getAddress())
    }
}
