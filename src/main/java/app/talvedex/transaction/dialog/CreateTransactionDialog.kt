/*
 * Shows a dialog that sends an amount to a wallet, with a confirmation step before anything is
 * submitted. The "address" argument reaches the view model through its factory. The amount field,
 * the wallet field and wallet results from the picker feed the view model. Its streams, observed
 * on the main thread, set the wallet text, whether b is enabled, and the visibility of h and n. On
 * success the dialog closes and publishes a "transaction" result; on failure it shows a toast and
 * shows b again.
 */
package app.talvedex.transaction.dialog

import app.talvedex.sdk.internal.components.rx.addTo
import app.talvedex.sdk.internal.components.state.ViewState
import app.talvedex.sdk.internal.ui.dialog.base.ViewBindingFragment
import app.talvedex.sdk.internal.utils.AmountFormatter
import app.talvedex.sdk.internal.utils.UiUtils
import android.app.AlertDialog
import android.content.DialogInterface
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.ContextThemeWrapper
import android.view.View
import android.widget.Toast
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.viewModels
import com.ss.talvedex.sdk.R
import com.ss.talvedex.sdk.databinding.FragmentCreateTransactionBinding
import com.ss.talvedex.sdk.model.RefWallet
import com.ss.talvedex.sdk.model.Transaction
import com.ss.talvedex.sdk.repository.TalveDexRepository
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers

class CreateTransactionDialog : ViewBindingFragment<FragmentCreateTransactionBinding>() {

    /**
     * Created lazily on first access, so the "address" argument must already be set, as show()
     * does, before the view model is first used.
     */
    internal val viewModel: CreateTransactionViewModel by viewModels {
        CreateTransactionViewModel.Factory(
            getAddress(),
            TalveDexRepository.create(),
        )
    }

    internal fun getAddress(): String {
        // Throws when the argument is missing, which also makes view model creation fail.
        return arguments?.getString("address") ?: throw IllegalArgumentException("Address not found")
    }

    private fun dismissDialog() {
        dismiss()
    }

    private fun confirmSend() {
        val (wallet, amount) = viewModel.getTransactionData()
        // An empty alias falls back to the wallet id, so the message always names a recipient.
        val walletAlias = if (wallet.alias.isNotEmpty()) wallet.alias else wallet.id

        // The message carries bold tags, so it is passed through fromHtml rather than used as
        // plain text.
        val message = String.format(
            "You are sending <b>%s</b> to <b>%s</b>. Are you sure?", AmountFormatter.formatAmount(amount), walletAlias
        )

        AlertDialog.Builder(ContextThemeWrapper(requireContext(), R.style.AlertDialogStyle))
            .setTitle("Send coins")
            .setMessage(AmountFormatter.fromHtml(message))
            .setPositiveButton(
                android.R.string.ok
            ) { dialog: DialogInterface, _: Int ->
                dialog.dismiss()
                // Nothing is submitted unless the user confirms with OK; cancel only closes the
                // alert.
                submitTransaction()
            }.setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    private fun submitTransaction() {
        // The balance check runs only after confirmation, and a failure returns before b is
        // hidden.
        if (!viewModel.hasSufficientBalance()) {
            context?.let { UiUtils.showToast(it, "Available balance exceeded") }
            return
        }

        binding.f.clearFocus()
        binding.g.clearFocus()
        // b stays hidden while the request is in flight and is shown again only in
        // onTransactionFailed.
        binding.b.hide()
        viewModel.createTransaction().observeOn(AndroidSchedulers.mainThread()).subscribe(
            this::onTransactionSuccess,
            this::onTransactionFailed,
        ).addTo(this)
    }

    private fun onTransactionSuccess(transaction: Transaction) {
        // The dialog dismisses itself first, then passes the transaction as a string under the
        // "transaction" key to the parent fragment manager.
        dismiss()
        parentFragmentManager.setFragmentResult(
            "transaction",
            bundleOf("transaction" to transaction.toString(true)),
        )
    }

    private fun onTransactionFailed(error: Throwable) {
        Log.d("CreateTransactionDialog", "Failed to create transaction", error)
        context?.let { Toast.makeText(it, "Failed to create transaction", Toast.LENGTH_SHORT).show() }
        binding.b.show()
    }

    private fun observeViewModel() {
        // Each wallet emission replaces the text of g with the wallet id and sets the helper text
        // of i from its alias.
        viewModel.observeWallet().observeOn(AndroidSchedulers.mainThread()).subscribe({ wallet: RefWallet ->
            binding.g.run {
                clearFocus()
                setText(wallet.id)
            }
            context?.let { UiUtils.hideKeyboard(it, binding.g) }
            val alias = wallet.alias
            // An empty alias clears any earlier helper text.
            val hint = if (alias.isNotEmpty()) "Alias: $alias" else ""
            binding.i.helperText = hint
        }, WalletErrorHandler).addTo(viewLifecycleOwner)

        viewModel.observeSubmitEnabled().observeOn(AndroidSchedulers.mainThread()).subscribe { isSubmitEnabled: Boolean ->
            binding.b.isEnabled = isSubmitEnabled
        }.addTo(viewLifecycleOwner)

        viewModel.observeViewState().observeOn(AndroidSchedulers.mainThread())
            .subscribe(this::updateViewState, ViewStateErrorHandler).addTo(viewLifecycleOwner)
    }

    // Toggles the visibility of views h and n for each view state.
    private fun updateViewState(state: ViewState) {
        when (state) {
            ViewState.Idle -> {
                binding.h.visibility = View.GONE
                binding.n.visibility = View.GONE
            }
            ViewState.Loading -> {
                binding.h.visibility = View.VISIBLE
                binding.n.visibility = View.GONE
            }
            ViewState.Content -> {
                binding.h.visibility = View.VISIBLE
                binding.n.visibility = View.VISIBLE
            }
        }
    }

    // Receives the wallet chosen in the child picker dialog.
    override fun registerResultListener() {
        childFragmentManager.setFragmentResultListener("wallet", this) { _, result ->
            val address = result.getString("address", "")
            val alias = result.getString("alias", "")
            // A result with a missing or empty address is ignored, so the current wallet stays as
            // it is.
            if (address.isNotEmpty()) {
                viewModel.setWallet(RefWallet(address, alias = alias), false)
            }
        }
    }

    override fun initViews() {
        binding.m.setNavigationOnClickListener { dismissDialog() }
        binding.i.setEndIconOnClickListener(WalletPickerClickListener(this, binding))
        binding.g.addTextChangedListener(WalletAddressWatcher(this, binding))
        binding.f.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                // A null or empty field maps to 0, so clearing the field resets the amount rather
                // than keeping the last value.
                val amount = s?.let { if (it.isNotEmpty()) it.toString().toLong() else 0L } ?: 0L
                viewModel.setAmount(amount)
            }
        })
        binding.b.setOnClickListener { confirmSend() }

        // Observation starts only after the listeners are attached.
        observeViewModel()
    }

    override fun onStop() {
        super.onStop()
        // Drops any "wallet" result still stored, so it is not delivered after the dialog
        // restarts.
        childFragmentManager.clearFragmentResult("wallet")
    }

    companion object {
        fun show(fragmentManager: FragmentManager, address: String) {
            val dialog = CreateTransactionDialog()
            dialog.arguments = bundleOf("address" to address)
            // The class name is used as the tag.
            dialog.show(fragmentManager, CreateTransactionDialog::class.java.name)
        }
    }
}
