/*
 * Shows the installed app's version name with a fixed suffix, and closes through the back stack
 * when the close icon is tapped. onCreateView only inflates the layout. onViewCreated fills the
 * version text and wires the close button.
 */
package app.screens;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.smartpanics.android.protegida.R;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class VersionFragment extends Fragment {

    public static final Companion Companion = new Companion(null);
    private static final String TAG;

    private static final void onCloseClick(VersionFragment versionFragment, View view) {
        Intrinsics.checkNotNullParameter(versionFragment, "versionFragment");
        // Closing only pops the parent fragment manager's back stack.
        versionFragment.getParentFragmentManager().popBackStack();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        TextView textView = view.findViewById(R.id.tvVersion);
        ImageView closeButton = view.findViewById(R.id.btnCerrar);

        try {
            // Flags value 0 requests only the basic package info, which already includes
            // versionName.
            PackageInfo pInfo = requireActivity().getPackageManager().getPackageInfo(requireActivity().getPackageName(), 0);
            String version = pInfo.versionName;
            // The suffix is appended unchanged. For example, versionName 1.2 is shown as 1.2-700.
            textView.setText(version + "-700");
        } catch (PackageManager.NameNotFoundException exception) {
            exception.printStackTrace();
        }
        closeButton.setOnClickListener((v) -> onCloseClick(this, v));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        Log.d(TAG, "onCreate");
        View view = inflater.inflate(R.layout.fragment_version, container, false);
        Intrinsics.checkNotNullExpressionValue(view, "inflater.inflate(R.layou\u2026ersion, container, false)");
        return view;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    static {
        // TAG holds the class's simple name, read once when the class is loaded.
        String simpleName = VersionFragment.class.getSimpleName();
        Intrinsics.checkNotNullExpressionValue(simpleName, "VersionFragment::class.java.simpleName");
        TAG = simpleName;
    }
}
