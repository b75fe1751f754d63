/*
 * Lists the known wallets except the one passed as the address argument, showing each by its alias
 * or, when the alias is empty, by its id. It posts the tapped wallet's address and alias as the
 * "wallet" fragment result to the parent fragment manager. Open it through show, because
 * onCreateDialog requires the arguments that show sets.
 */
package app.talvedex.sdk.internal.ui.dialog.wallet.picker

import android.app.AlertDialog
import android.os.*
import androidx.core.os.bundleOf
import androidx.fragment.app.*
import com.ss.talvedex.sdk.repository.*

class WalletPickerDialog : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): AlertDialog {
        val address = requireArguments().getString("address")
        // The filtered list is kept so that the tapped index maps back to the row that was shown.
        val wallets = TalveDexRepository().getWallets().filter { it.id != address }
        return AlertDialog.Builder(requireContext())
            .setItems(wallets.map { it.alias.ifEmpty { it.id } }.toTypedArray()) { _, which ->
                val wallet = wallets[which]
                parentFragmentManager.setFragmentResult("wallet", bundleOf("address" to wallet.id, "alias" to wallet.alias))
            }.create()
    }

    companion object {
        fun show(fragmentManager: FragmentManager, address: String) {
            WalletPickerDialog().apply { arguments = bundleOf("address" to address) }.show(fragmentManager, WalletPickerDialog::class.java.name)
        }
    }
}
