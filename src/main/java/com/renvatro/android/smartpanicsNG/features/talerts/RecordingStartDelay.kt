package com.renvatro.android.smartpanicsNG.features.talerts

import recording.VideoRecordingFragment

/**
 * Suspends for 500 ms without blocking the thread, then finishes the recorder.
 */
internal suspend fun recordingStartDelay(recorder: VideoRecordingFragment) {
    kotlinx.coroutines.delay(500)
    recorder.showSentAndFinish()
}
