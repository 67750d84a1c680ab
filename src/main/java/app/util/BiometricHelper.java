/*
 * Shows a system biometric prompt over a FragmentActivity and reports the outcome through
 * BiometricCallback. The prompt's callbacks run on the activity's main executor, so onSuccess and
 * onError arrive on the main thread. A single rejected match does not end the prompt; only success
 * or a terminal error reaches the caller. Each call builds and shows a fresh prompt.
 */
package app.util;

import android.os.Build;

import androidx.annotation.NonNull;
import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.smartpanics.android.protegida.R;

import java.util.concurrent.Executor;

public class BiometricHelper {

    /**
     * onSuccess follows a successful authentication, and onError follows any terminal error, which
     * the library also reports when the user cancels the prompt.
     */
    public interface BiometricCallback {
        void onSuccess();
        void onError();
    }

    public static void authenticateWithBiometrics(FragmentActivity activity,
                                                   final BiometricCallback callback) {
        Executor executor = ContextCompat.getMainExecutor(activity);

        // Prepare BiometricPrompt.PromptInfo
        BiometricPrompt.PromptInfo promptInfo;

        // Strong biometrics are requested only when canAuthenticate() succeeds on API 30 or later;
        // otherwise weak biometrics are allowed. Both accept the device credential, so no negative
        // button may be set.
        if (BiometricManager.from(activity).canAuthenticate() == BiometricManager.BIOMETRIC_SUCCESS
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
            promptInfo = new BiometricPrompt.PromptInfo.Builder()
                    .setTitle(activity.getString(R.string.security_options))
                    .setAllowedAuthenticators(BiometricManager.Authenticators.BIOMETRIC_STRONG | BiometricManager.Authenticators.DEVICE_CREDENTIAL)
                    .build();
        else
            promptInfo = new BiometricPrompt.PromptInfo.Builder()
                    .setTitle(activity.getString(R.string.security_options))
                    .setAllowedAuthenticators(BiometricManager.Authenticators.BIOMETRIC_WEAK | BiometricManager.Authenticators.DEVICE_CREDENTIAL)
                    .build();

        // Prepare and show BiometricPrompt
        BiometricPrompt prompt = new BiometricPrompt(activity, executor, new BiometricPrompt.AuthenticationCallback() {
            @Override
            public void onAuthenticationError(int errorCode, @NonNull CharSequence errString) {
                super.onAuthenticationError(errorCode, errString);
                // The error code and message are dropped; the caller only learns that
                // authentication ended without success.
                callback.onError();
            }

            // A rejected attempt only reaches the superclass; the prompt stays open for another
            // try, and the caller is not told.
            @Override
            public void onAuthenticationFailed() {
                super.onAuthenticationFailed();
            }

            @Override
            public void onAuthenticationSucceeded(@NonNull BiometricPrompt.AuthenticationResult result) {
                super.onAuthenticationSucceeded(result);
                callback.onSuccess();
            }
        });
        prompt.authenticate(promptInfo);
    }
}
