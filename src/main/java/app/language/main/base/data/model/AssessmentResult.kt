package app.language.main.base.data.model

import app.lang.lab.base.data.Assessment

/** A locally scored result: [correct] of [total] reached, [correct] + [wrong] answered. */
class AssessmentResult(correct: Int, wrong: Int, none: Int, total: Int) :
    Assessment.AssessmentResult(correct, correct + wrong, total, 0)
