package com.brasaren.language.ui.news

import androidx.fragment.app.Fragment
import com.brasaren.language.R

/** The what's-new page hosted by WhatsNewActivity. */
class WhatsNewFragment : Fragment(R.layout.fragment_whats_new)
