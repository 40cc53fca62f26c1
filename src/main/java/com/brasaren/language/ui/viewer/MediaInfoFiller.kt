/*
 * Callback that fills a usage record for the played media from the player, a calendar, the player
 * fragment and values given at construction.
 */
package com.brasaren.language.ui.viewer

import lang.app.core.feature.curriculum.model.QuestionPaperFile
import com.google.android.exoplayer2.SimpleExoPlayer
import java.util.Calendar

class MediaInfoFiller(private val player: SimpleExoPlayer, private val calendar: Calendar,
                      private val level: Int, private val media: QuestionPaperFile,
                      private val fragment: VideoPlayerFragment, private val title: String) : (QuestionPaperFile.UsageRecord) -> Unit {
    override fun invoke(param: QuestionPaperFile.UsageRecord) {
        // A missing activity, content or id on the fragment is recorded as 0.
        param.detailContentId = fragment.mActivity?.id?.toInt()?: 0
        param.activityId = fragment.mContent?.activityId?.toInt()?: 0
        param.contentId = calendar.timeInMillis
        param.setFileName(title)
        param.contentType = fragment.mStartTime
        param.name = calendar.timeInMillis
        param.level = level
        param.mediaUrl = media.url
        // Read at call time; ExoPlayer reports an unset time while the media length is still
        // unknown.
        param.duration = player.duration
    }
}
