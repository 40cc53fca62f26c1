/*
 * Lets the user pick a class for the board passed in its arguments and enter a school name, then
 * reports both to the host through ClassCallbacks. onViewCreated reads the board from the
 * "bundle_key_board" argument and fills the class list from Boards.getClasses. A row tap goes
 * through ClassClickListener and itemClick3 to the lambda in onViewCreated, which stores
 * selectedClass and moves the adapter's highlight. The finish button checks the school name, then
 * the class, before calling onSetupComplete.
 */
package app.register.select

import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.core.text.bold
import androidx.core.text.buildSpannedString
import androidx.core.text.color
import androidx.core.text.scale
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.ChangeBounds
import androidx.transition.Fade
import app.base.BaseFragment2
import app.util.colorOf as getColorCompat
import app.util.inflate
import app.util.isEmptyWithError
import app.util.setSpannedText as setFormattedText
import app.util.showSnackbar
import app.util.string
import app.util.textString
import app.util.tint
import com.brasaren.language.R
import com.google.android.material.textfield.TextInputEditText
import android.content.Context

class SelectClassFragment : BaseFragment2() {

    override fun getMenu(): Int = 0
    override fun getLayout(): Int = R.layout.fragment_select_class

    private var callbacks: ClassCallbacks? = null
    /**
     * Set in onViewCreated from the arguments; reading it earlier throws.
     */
    private lateinit var board: String
    /**
     * Null until a row is tapped; the finish button refuses to complete while it is null or empty.
     */
    private var selectedClass: String? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is ClassCallbacks) {
            callbacks = context
        } else {
            throw RuntimeException("$context must implement ClassCallbacks")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // ChangeBounds animates the shared board label and icon, whose transition names are set in
        // onViewCreated; other views fade.
        sharedElementEnterTransition = ChangeBounds()
        sharedElementReturnTransition = ChangeBounds()
        enterTransition = Fade()
        exitTransition = Fade()
    }

    override fun onDetach() {
        super.onDetach()
        callbacks = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Below API 23 the school-name field's leading icon is set here, tinted with the accent
        // color.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            requireView().findViewById<TextInputEditText>(R.id.txtSchoolName)
                    .setCompoundDrawablesWithIntrinsicBounds(context?.tint(R.color.colorAccent,
                            R.drawable.ic_school_white_24dp), null, null, null)
        }
        ViewCompat.setTransitionName(requireView().findViewById<TextView>(R.id.lblSelectedBoardName),
                string(R.string.transition_board_title))
        ViewCompat.setTransitionName(requireView().findViewById<ImageView>(R.id.imgBoardIcon),
                string(R.string.transition_board_img))
        requireView().findViewById<ImageButton>(R.id.imgBackFromSelectClass).setOnClickListener {
            onBackPressed()
        }

        val classes = mutableListOf<String>()
        // Missing arguments throw; a missing "bundle_key_board" string throws NullPointerException
        // at the !! below.
        val args = arguments ?: throw RuntimeException("Board not provided")
        board = args.getString("bundle_key_board")!!
        classes.addAll(Boards.getClasses(board))

        requireView().findViewById<TextView>(R.id.lblSelectedBoardName).text = board

        with(requireView().findViewById<RecyclerView>(R.id.classList)) {
            setHasFixedSize(true)
            // Repaints only the old and new highlighted rows: with row 2 highlighted, tapping row
            // 5 rebinds row 2 as plain text and row 5 in accent. The first tap skips the old row
            // because it is NO_POSITION.
            adapter = ClassAdapter(classes) { whichClass, position ->
                selectedClass = whichClass
                val adapter = (requireView().findViewById<RecyclerView>(R.id.classList)
                        .adapter as ClassAdapter)
                val oldPosition = adapter.selectedPosition
                if (oldPosition != RecyclerView.NO_POSITION) {
                    adapter.notifyItemChanged(oldPosition)
                }
                adapter.selectedPosition = position
                adapter.notifyItemChanged(position)
            }
        }

        requireView().findViewById<ImageButton>(R.id.imgBtnCompleteSetup).setOnClickListener {
            val schoolNameInput = requireView().findViewById<TextInputEditText>(R.id.txtSchoolName)
            val klass = selectedClass
            // If isEmptyWithError reports an empty name, the field takes focus and the class is
            // not checked, so the snackbar only appears once the name passes.
            if (schoolNameInput.isEmptyWithError(R.string.err_no_school_name)) {
                schoolNameInput.requestFocus()
            } else if (klass.isNullOrEmpty()) {
                schoolNameInput.showSnackbar(R.string.dialog_title_select_class)
            } else {
                // klass is smart-cast to a non-null String here because isNullOrEmpty ruled out
                // null.
                callbacks?.onSetupComplete(board, schoolNameInput.textString(), klass)
            }
        }
    }

    class ClassAdapter(private val classes: List<String>,
                       private val itemClick: (String, Int) -> Unit)
        : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        /**
         * Position of the highlighted row, or NO_POSITION before any tap; the fragment's click
         * lambda updates it and notifies the old and new rows.
         */
        var selectedPosition = RecyclerView.NO_POSITION

        override fun getItemCount(): Int = classes.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
                ClassSelectHandler(parent.inflate(R.layout.item_class), itemClick)

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            with(holder as ClassSelectHandler) {
                val className = classes[position]
                // The row layout's root must be a TextView, or this cast throws.
                val textView = itemView as TextView
                // Compares with the holder's adapterPosition; the matching row's name is drawn
                // bold, in the accent color, at 1.2 times size.
                if (selectedPosition == adapterPosition) {
                    val accentColor = itemView.context.getColorCompat(R.color.colorAccent)
                    textView.setFormattedText(buildSpannedString {
                        color(accentColor) {
                            scale(1.2f) {
                                bold { append(className) }
                            }
                        }
                    })
                } else {
                    textView.text = className
                }
                // Rebound every time so the listener carries the class name this holder now shows.
                itemView.setOnClickListener(ClassClickListener(this, className))
            }
        }

        /**
         * Inner, so each holder keeps a reference to its adapter.
         */
        inner class ClassSelectHandler(itemView: View, private val itemClick: (String, Int) -> Unit)
            : RecyclerView.ViewHolder(itemView) {
            fun itemClick3(klass: String, position: Int) = itemClick.invoke(klass, position)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    interface ClassCallbacks {
        fun onSetupComplete(board: String, schoolName: String, className: String)
    }
}
