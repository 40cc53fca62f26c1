package com.brasaren.language.ui.wordofday

import androidx.fragment.app.Fragment
import com.brasaren.language.R

/** The word-of-the-day page hosted by WodActivity. */
class WodFragment : Fragment(R.layout.fragment_wod)
