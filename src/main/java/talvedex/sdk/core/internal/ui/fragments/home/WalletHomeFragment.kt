/*
 * Shows one wallet, by alias or id, with a Send button that opens the transaction dialog in this
 * fragment's child manager.
 */
package talvedex.sdk.core.internal.ui.fragments.home

import app.talvedex.transaction.dialog.*
import android.os.*
import android.view.*
import android.widget.*
import androidx.core.os.bundleOf
import androidx.fragment.app.*
import com.ss.talvedex.sdk.*
import com.ss.talvedex.sdk.repository.*

class WalletHomeFragment : Fragment(R.layout.wallet_with_action) {

    // The last transaction that the send dialog hands back shows under the wallet.
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Throws if the arguments lack walletId; build them with createArguments.
        val walletId = requireArguments().getString("walletId")!!
        // An unknown wallet or an empty alias falls back to the id: Wallet("w1") shows "w1".
        val alias = TalveDexRepository().getWallet(walletId)?.alias.orEmpty().ifEmpty { walletId }
        val name = view.findViewById<TextView>(R.id.name).apply { text = alias }
        view.findViewById<Button>(R.id.action).run {
            text = "Send"
            setOnClickListener { CreateTransactionDialog.show(childFragmentManager, walletId) }
        }
        // The listener sits on childFragmentManager because the dialog is shown there, and it is
        // tied to viewLifecycleOwner so it stops with the view. A result "t1" for alias Alice
        // shows "Alice" and then "t1" on a new line.
        childFragmentManager.setFragmentResultListener("transaction", viewLifecycleOwner) { _, result ->
            name.text = "$alias\n${result.getString("transaction")}"
        }
    }

    companion object {
        fun createArguments(walletId: String) = bundleOf("walletId" to walletId)
    }
}
