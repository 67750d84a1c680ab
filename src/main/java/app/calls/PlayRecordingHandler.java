/*
 * A Kotlin one-argument function that RecordingsAdapter calls with a tapped row position. It looks
 * that row up in the parsed recordings result and opens AudioPlayerActivity with the recording's
 * file URL and file name as extras.
 */
package app.calls;

import android.content.Intent;

import com.renvatro.android.smartpanicsNG.domain.awcc.AwccRecordedCall;
import com.renvatro.android.smartpanicsNG.domain.awcc.RecordedCallsResult;
import com.renvatro.android.smartpanicsNG.features.common.audioplayer.AudioPlayerActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class PlayRecordingHandler extends Lambda<Unit> implements Function1<Integer, Unit> {
    final RecordedCallsResult recordedCallsResult;
    final AccountCallsFragment fragment;

    PlayRecordingHandler(RecordedCallsResult recordedCallsResult, AccountCallsFragment fragment) {
        // super(1) gives the lambda its arity of one argument.
        super(1);
        this.recordedCallsResult = recordedCallsResult;
        this.fragment = fragment;
    }

    @Override
    public Unit invoke(Integer num) {
        playRecording(num.intValue());
        return Unit.INSTANCE;
    }

    /**
     * index must be a valid row of recordedCallsResult, the same result whose rows the adapter
     * shows. Fragment.startActivity throws IllegalStateException when the fragment is not
     * attached.
     */
    public final void playRecording(int index) {
        AwccRecordedCall recording = (AwccRecordedCall) recordedCallsResult.getRows().get(index);
        Intent intent = new Intent(fragment.getContext(), AudioPlayerActivity.class);
        intent.putExtra(AudioPlayerActivity.EXTRA_FILE_URL, recording.getArchivoURL());
        intent.putExtra(AudioPlayerActivity.EXTRA_FILE_NAME, recording.getArchivo());
        fragment.startActivity(intent);
    }
}
