/*
 * Suspends the calling coroutine for 500 milliseconds, then calls showSentAndFinish on the
 * recorder.
 */
package com.renvatro.android.smartpanicsNG.features.talerts

import video.VideoRecordFragment

internal suspend fun recordingStartDelay(recorder: VideoRecordFragment) {
    kotlinx.coroutines.delay(500)
    recorder.showSentAndFinish()
}
