/*
 * Displays one mail (subject, recipient, body and sender image) taken from the fragment arguments,
 * and reports forward, reply and reply-all taps to the host. onAttach demands that the host
 * context implement OnActionListener, and onDetach drops it, so actions only reach an attached
 * host. onCreateView reads the arguments, fills the views, loads the image with Glide and wires
 * each button to dispatchAction with its own action name.
 */
package app.communication.activitylevel

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.core.ui.BaseFragment2
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.brasaren.language.R
import com.brasaren.language.ui.communication.MailTypesActivity
import com.github.clans.fab.FloatingActionButton

class ReadMailFragment : BaseFragment2() {

    private var to: String? = null
    private var profileImage: String? = null
    private var rootView: View? = null
    private var profileImageView: ImageView? = null
    private var toView: TextView? = null
    private var subjectView: TextView? = null
    private var bodyView: TextView? = null
    private var forwardButton: FloatingActionButton? = null
    private var replyButton: FloatingActionButton? = null
    private var replyAllButton: FloatingActionButton? = null
    private var subject: String? = null
    private var body: String? = null
    private var listener: ReadMailFragment.OnActionListener? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Any host that doesn't implement OnActionListener makes attaching fail with a
        // RuntimeException.
        if (context is OnActionListener) {
            listener = context
        } else {
            throw RuntimeException(context.toString() + " must implement OnClickNotificationListener")
        }
    }

    override fun onDetach() {
        super.onDetach()
        // Cleared so that taps after detaching go nowhere instead of reaching a detached host.
        listener = null
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.fragment_read_mail, container, false)

        // With no arguments all four values stay null, and the click handlers pass empty strings
        // in their place.
        arguments?.let {
            subject = it.getString(KEY_SUBJECT)
            to = it.getString(KEY_TO)
            body = it.getString(KEY_BODY)
            profileImage = it.getString(KEY_PROFILE_IMG)
        }

        subjectView = rootView!!.findViewById<View>(R.id.tv_MailSubject) as TextView
        toView = rootView!!.findViewById<View>(R.id.tv_MailTO) as TextView
        // The CC view is looked up but not filled
        val ccView = rootView!!.findViewById<View>(R.id.tv_MailCC) as TextView
        bodyView = rootView!!.findViewById<View>(R.id.tv_MailBody) as TextView
        profileImageView = rootView!!.findViewById<View>(R.id.imv_mail) as ImageView
        forwardButton = rootView!!.findViewById<View>(R.id.fabMenuForward) as FloatingActionButton
        replyButton = rootView!!.findViewById<View>(R.id.fabMenuReply) as FloatingActionButton
        replyAllButton = rootView!!.findViewById<View>(R.id.fabMenuReplyAll) as FloatingActionButton

        toView!!.text = to
        bodyView!!.text = body
        subjectView!!.text = subject
        // The placeholder shows while loading and the fallback when profileImage is null; with
        // disk caching off, the image is fetched again each time.
        val requestOption = RequestOptions()
                .placeholder(R.drawable.img_placeholder)
                .fallback(R.drawable.img_broken_placeholder)
                .diskCacheStrategy(DiskCacheStrategy.NONE)

        Glide.with(activity!!)
                .load(profileImage)
                .apply(requestOption)
                .into(profileImageView!!)

        setTitle("")

        // All three buttons send the same four values with nulls replaced by empty strings; only
        // the action text differs: Forward, Reply or ReplyAll.
        forwardButton?.setOnClickListener {
            dispatchAction(this, subject ?: "", to ?: "", body ?: "", profileImage ?: "", "Forward")
        }

        replyButton?.setOnClickListener {
            dispatchAction(this, subject ?: "", to ?: "", body ?: "", profileImage ?: "", "Reply")
        }

        replyAllButton?.setOnClickListener {
            dispatchAction(this, subject ?: "", to ?: "", body ?: "", profileImage ?: "", "ReplyAll")
        }

        return rootView
    }

    companion object {

        /**
         * Bundle keys that onCreateView reads the mail fields from.
         */
        private val KEY_SUBJECT = "Subject"
        private val KEY_TO = "To"
        private val KEY_BODY = "Body"
        private val KEY_PROFILE_IMG = "ProfileImage"

        /**
         * Does nothing when no listener is set, so a tap before attach or after detach is dropped.
         */
        private fun dispatchAction(fragment: ReadMailFragment, subject: String, to: String, body: String, profileImg: String, action: String) {
            if (fragment.listener != null) {
                fragment.listener!!.onActionSelected(subject, to, body, profileImg, action)
            }
        }
    }

    override fun getLayout(): Int {
        return 0
    }

    override fun getMenu(): Int {
        return 0
    }

    override fun getView(): View? {
        return super.getView()
    }

    @SuppressLint("RestrictedApi")
    override fun onStart() {
        super.onStart()
        // The host has to be a MailTypesActivity
        val navActivity = activity as MailTypesActivity
    }

    @SuppressLint("RestrictedApi")
    override fun onStop() {
        super.onStop()
        // As in onStart, this cast throws ClassCastException when the host is not a
        // MailTypesActivity.
        val navActivity = activity as MailTypesActivity
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Implemented by the host context, which receives the mail fields and the action name of the
     * tapped button.
     */
    interface OnActionListener {
        fun onActionSelected(subject: String, to: String, body: String, profileImage: String, action: String)
    }
}
