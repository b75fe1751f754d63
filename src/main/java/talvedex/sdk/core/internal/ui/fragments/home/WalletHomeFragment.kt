package talvedex.sdk.core.internal.ui.fragments.home

import app.talvedex.transaction.dialog.*
import android.os.*
import android.view.*
import android.widget.*
import androidx.core.os.bundleOf
import androidx.fragment.app.*
import com.ss.talvedex.sdk.*
import com.ss.talvedex.sdk.repository.*

// A wallet's alias or id, Send, and the last transaction that the send dialog hands back.
class WalletHomeFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val walletId = requireArguments().getString("walletId")!!
        val transaction = TextView(context).apply { id = R.id.transaction }
        childFragmentManager.setFragmentResultListener("transaction", this) { _, result -> transaction.text = result.getString("transaction") }
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(TextView(context).apply {
                id = R.id.name
                text = TalveDexRepository().getWallet(walletId)?.alias.orEmpty().ifEmpty { walletId }
            })
            addView(Button(context).apply {
                id = R.id.send
                text = "Send"
                setOnClickListener { CreateTransactionDialog.show(childFragmentManager, walletId) }
            })
            addView(transaction)
        }
    }

    companion object {
        fun createArguments(walletId: String) = bundleOf("walletId" to walletId)
    }
}
