/*
 * Passes edits of the watched text field to the view model as a recipient with no alias.
 */
package app.talvedex.transaction.dialog

import android.text.*
import com.ss.talvedex.sdk.databinding.*
import com.ss.talvedex.sdk.model.*

internal class WalletAddressWatcher(
    private val fragment: CreateTransactionDialog,
    private val binding: FragmentCreateTransactionBinding,
) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    // A typed address clears the alias; a picked wallet's id, put into the field, keeps it.
    override fun afterTextChanged(s: Editable?) {
        val address = s?.toString().orEmpty()
        if (address != fragment.viewModel.getTransactionData().first.id) {
            // Empties i's helper text, since a typed address has no alias.
            binding.i.helperText = ""
            // true: the typed text is not re-emitted through observeWallet.
            fragment.viewModel.setWallet(RefWallet(address), true)
        }
    }
}
