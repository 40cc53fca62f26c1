/*
 * Loads one mail box for the signed-in user and lists each mail as its subject above its sender. A
 * tap starts MailTypesActivity with that mail's fields as extras. The request runs on the io
 * scheduler and its answer is applied on the main thread. The subscription is cleared in
 * onDestroyView, so a late answer never touches a list whose view is gone.
 */
package app.core.language.features.communication

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.communication.viewmodel.MailService
import app.data.api.MailDraft
import app.session.SessionUtils
import com.brasaren.language.R
import com.brasaren.language.ui.communication.MailTypesActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import timber.log.Timber

/** The mail box of one type (its name comes in "bundle_key_notification_type"); a tap opens the mail. */
class NotificationFragment : Fragment(R.layout.fragment_notification) {
    private val disposables = CompositeDisposable()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // A missing argument becomes an empty type string, and that empty string is still shown
        // and sent to getMails.
        val type = arguments?.getString("bundle_key_notification_type").orEmpty()
        view.findViewById<TextView>(R.id.notificationType).text = type
        val list = view.findViewById<ListView>(R.id.mailList)
        disposables.add(MailService.get().getMails(SessionUtils.getUserId(requireContext()).toString(), type)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe({ answer ->
                val mails = answer.responseList.orEmpty()
                list.adapter = ArrayAdapter(list.context, android.R.layout.simple_list_item_1, mails.map { "${it.subject}\n${it.sender}" })
                // The click handler indexes the same mails list that built the adapter, so a row's
                // position is also its MailDraft's index.
                list.setOnItemClickListener { _, _, position, _ -> open(mails[position]) }
            }, { Timber.e(it) }))
    }

    private fun open(mail: MailDraft) = startActivity(Intent(requireContext(), MailTypesActivity::class.java)
        .putExtra("Subject", mail.subject).putExtra("To", mail.sender).putExtra("Body", mail.body).putExtra("ProfileImage", ""))

    override fun onDestroyView() {
        disposables.clear()
        super.onDestroyView()
    }
}
