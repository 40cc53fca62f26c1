// Stand-in for ReadMoreOption: trims a TextView to N lines with a clickable "more" label that toggles to the full text.
package com.devs.readmoreoption

import android.content.Context
import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.StaticLayout
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.transition.TransitionManager
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

class ReadMoreOption private constructor(private val builder: Builder) {

    fun addReadMoreTo(textView: TextView, text: CharSequence?) {
        val full = text ?: ""
        textView.text = full
        textView.movementMethod = LinkMovementMethod.getInstance()
        if (textView.width > 0) collapse(textView, full)
        else textView.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
            override fun onLayoutChange(v: View, l: Int, t: Int, r: Int, b: Int, ol: Int, ot: Int, or: Int, ob: Int) {
                v.removeOnLayoutChangeListener(this)
                collapse(textView, full)
            }
        })
    }

    private fun collapse(textView: TextView, full: CharSequence) {
        val cut = when (builder.lengthType) {
            TYPE_LINE -> {
                val width = textView.width - textView.compoundPaddingLeft - textView.compoundPaddingRight
                if (width <= 0) return
                val layout = StaticLayout.Builder.obtain(full, 0, full.length, textView.paint, width).build()
                if (layout.lineCount <= builder.textLength) return
                val end = layout.getLineEnd(builder.textLength - 1) - builder.moreLabel.length - 4
                if (end <= 0) return
                end
            }
            else -> if (full.length <= builder.textLength) return else builder.textLength
        }
        animate(textView)
        textView.text = SpannableStringBuilder(full.subSequence(0, cut)).append("... ")
            .appendLabel(builder.moreLabel, builder.moreLabelColor) { expand(textView, full) }
    }

    private fun expand(textView: TextView, full: CharSequence) {
        animate(textView)
        textView.text = SpannableStringBuilder(full).append(" ")
            .appendLabel(builder.lessLabel, builder.lessLabelColor) { collapse(textView, full) }
    }

    private fun animate(textView: TextView) {
        val parent = textView.parent
        if (builder.expandAnimation && parent is ViewGroup) TransitionManager.beginDelayedTransition(parent)
    }

    private fun SpannableStringBuilder.appendLabel(label: String, color: Int, onClick: () -> Unit): SpannableStringBuilder {
        val start = length
        append(label)
        setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) = onClick()
            override fun updateDrawState(ds: TextPaint) {
                ds.color = color
                ds.isUnderlineText = builder.labelUnderLine
            }
        }, start, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return this
    }

    class Builder(@Suppress("UNUSED_PARAMETER") context: Context?) {
        internal var textLength = 100
        internal var lengthType = TYPE_CHARACTER
        internal var moreLabel = "read more"
        internal var lessLabel = "read less"
        internal var moreLabelColor = Color.BLUE
        internal var lessLabelColor = Color.BLUE
        internal var labelUnderLine = false
        internal var expandAnimation = false

        fun textLength(length: Int, type: Int) = apply { textLength = length; lengthType = type }
        fun moreLabel(label: String) = apply { moreLabel = label }
        fun lessLabel(label: String) = apply { lessLabel = label }
        fun moreLabelColor(color: Int) = apply { moreLabelColor = color }
        fun lessLabelColor(color: Int) = apply { lessLabelColor = color }
        fun labelUnderLine(underline: Boolean) = apply { labelUnderLine = underline }
        fun expandAnimation(animate: Boolean) = apply { expandAnimation = animate }
        fun build() = ReadMoreOption(this)
    }

    companion object {
        const val TYPE_LINE = 1
        const val TYPE_CHARACTER = 2
    }
}
