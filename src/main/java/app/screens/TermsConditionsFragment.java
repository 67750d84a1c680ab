/*
 * Shows two blocks of terms text. The account's own terms come from posting a login request with
 * the stored name and phone through ProfilePostLoader. The provider terms come from TermsLoader
 * for the current language. onCreateView inflates and keeps the binding. onViewCreated takes the
 * title, close button and both text views from it, builds the loader on the io and main-thread
 * schedulers, then calls loadUserTerms. Provider terms are requested only after a login response
 * that includes an account, so a missing account id, a failed request or a response without an
 * account leaves both texts unchanged.
 */
package app.screens;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import base.BaseLoader;

import app.loader.ProfilePostLoader;

import app.log.Logger;

import app.request.LoginRequest;

import app.photo.PhotoDeviceFragment;

import model.AlarmSettings;

import app.terms.TermsLoader;

import app.ui.binding.TermsConditionsBinding;

import com.smartpanics.android.protegida.R;
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;

import io.reactivex.android.schedulers.AndroidSchedulers;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import io.reactivex.observers.DisposableObserver;
import io.reactivex.observers.DisposableSingleObserver;

import io.reactivex.schedulers.Schedulers;

public final class TermsConditionsFragment extends Fragment {
    public static final Companion Companion = new Companion(null);
    private static final String TAG;

    private TermsConditionsBinding binding;

    private TextView renvaTroTerms;

    private TextView terms;
    private ProfilePostLoader loginPresenter;

    /**
     * These static accessors give the anonymous observers below a way to reach this fragment's
     * private members.
     */
    public static final void reloadTerms(TermsConditionsFragment termsConditionsFragment) {
        termsConditionsFragment.loadTerms();
    }

    public static final TextView getRenvaTroTermsView(TermsConditionsFragment termsConditionsFragment) {
        return termsConditionsFragment.renvaTroTerms;
    }

    public static final TextView getTermsView(TermsConditionsFragment termsConditionsFragment) {
        return termsConditionsFragment.terms;
    }

    /**
     * A new TermsLoader is made for each call. Its result arrives on the main thread, where it is
     * written into the provider terms view.
     */
    private final void loadTerms() {
        TermsLoader termsLoader = new TermsLoader();
        termsLoader.requestTerms(new DisposableSingleObserver<String>() {
            @Override
            public void onError(Throwable e) {
                Intrinsics.checkNotNullParameter(e, "e");
            }

            @Override
            public void onSuccess(String terms) {
                Intrinsics.checkNotNullParameter(terms, "terms");
                TextView textView = TermsConditionsFragment.getRenvaTroTermsView(TermsConditionsFragment.this);
                TextView items = textView;
                // renvaTroTerms is set in onViewCreated. Reaching this point while it is still
                // null throws instead of writing the text.
                if (items == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("RenvaTroTerms");
                    items = null;
                }
                items.setText(terms);
            }
        });
    }

    private static final void onCloseClick(TermsConditionsFragment termsConditionsFragment, View view) {
        Intrinsics.checkNotNullParameter(termsConditionsFragment, "termsConditionsFragment");
        // Closing only pops the back stack.
        termsConditionsFragment.getParentFragmentManager().popBackStack();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        // binding is assigned in onCreateView, which runs before onViewCreated. In that order each
        // of these null checks passes; otherwise an uninitialized-property exception is thrown.
        TermsConditionsBinding termsConditionsBinding = this.binding;
        TermsConditionsBinding view2 = termsConditionsBinding;
        if (view2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            view2 = null;
        }
        TextView textView = view2.titleText;
        Intrinsics.checkNotNullExpressionValue(textView, "binding.tvTitle");
        TextView titleText = textView;
        termsConditionsBinding = this.binding;
        TermsConditionsBinding view3 = termsConditionsBinding;
        if (view3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            view3 = null;
        }
        View view4 = view3.closeButton;
        Intrinsics.checkNotNullExpressionValue(view4, "binding.btnCerrar");
        view4.setOnClickListener((v) -> onCloseClick(this, v));
        TermsConditionsBinding binding = this.binding;
        TermsConditionsBinding binding2 = binding;
        if (binding2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            binding2 = null;
        }
        TextView textView2 = binding2.providerTermsText;
        Intrinsics.checkNotNullExpressionValue(textView2, "binding.RenvaTroTerms");
        // Kept in a field so that the TermsLoader callback can write the provider terms into it
        // later.
        this.renvaTroTerms = textView2;
        TermsConditionsBinding binding3 = this.binding;
        TermsConditionsBinding binding4 = binding3;
        if (binding4 == null)
            Intrinsics.throwUninitializedPropertyAccessException("binding");
        TextView textView3 = binding4.termsText;
        Intrinsics.checkNotNullExpressionValue(textView3, "binding.terms");
        // Kept in a field so that the login observer can write the account terms into it later.
        this.terms = textView3;
        // Requests run on the io scheduler and deliver on the main thread, so the observers can
        // touch views directly.
        this.loginPresenter = new ProfilePostLoader(
                Schedulers.io(), AndroidSchedulers.mainThread());
        titleText.setText(PhotoDeviceFragment.capitalize(getString(R.string.license_agreement)));
        // This must come after the views and loader are assigned. The observer writes to terms,
        // and loadUserTerms needs loginPresenter.
        loadUserTerms();
    }

    protected final void loadUserTerms() {
        RenvaTroApplication.Companion companion = RenvaTroApplication.companion;
        // Nothing is requested, and nothing is shown, when the stored server data has no account
        // id.
        if (companion.getAppServerData().getAccountId() != null) {
            DisposableObserver<AlarmSettings> subscriber = new DisposableObserver<AlarmSettings>() {
                @Override
                public void onComplete() {
                }

                @Override
                public void onError(Throwable e) {
                    Intrinsics.checkNotNullParameter(e, "e");
                    // A failed login request only produces a long toast. Both text views stay as
                    // they were.
                    Toast.makeText(TermsConditionsFragment.this.requireContext(), TermsConditionsFragment.this.getResources().getString(R.string.login_error), Toast.LENGTH_LONG).show();
                }

                @Override
                public void onNext(AlarmSettings loginResponse) {
                    Intrinsics.checkNotNullParameter(loginResponse, "loginResponse");
                    // A response without an account is logged and shown as a toast, and no terms
                    // are loaded.
                    if (loginResponse.getAccount() == null) {
                        Logger logger = new Logger();
                        String string = TermsConditionsFragment.this.getResources().getString(R.string.no_account);
                        Intrinsics.checkNotNullExpressionValue(string, "resources.getString(R.string.no_account)");
                        logger.info(string);
                        Toast.makeText(TermsConditionsFragment.this.requireContext(), TermsConditionsFragment.this.getResources().getString(R.string.no_account), Toast.LENGTH_LONG).show();
                    } else {
                        (new Logger()).info("Terms DL : " + loginResponse.getTerms().getText());
                        TextView view = TermsConditionsFragment.getTermsView(TermsConditionsFragment.this);
                        if (view == null)
                            Intrinsics.throwUninitializedPropertyAccessException("terms");
                        // The account terms are taken from the login response's terms text.
                        view.setText(loginResponse.getTerms().getText());
                        // The provider terms are fetched only after the account terms are shown,
                        // so the two views fill in that order.
                        TermsConditionsFragment.reloadTerms(TermsConditionsFragment.this);
                    }

                }
            };
            (new Logger()).info("Terms Login: Name : " + companion.getAppServerData().getName() + " | Phone : " + companion.getAppServerData().getPhone());
            ProfilePostLoader profilePostLoader = this.loginPresenter;
            // loginPresenter is created in onViewCreated. Calling this method before that fails
            // this check.
            Intrinsics.checkNotNull(profilePostLoader);
            // The payload is set on the same loader right before execute, using the name and phone
            // read from the stored server data.
            profilePostLoader.setPayload(new LoginRequest(companion.getAppServerData().getName(), companion.getAppServerData().getPhone()));
            BaseLoader baseLoader = this.loginPresenter;
            Intrinsics.checkNotNull(baseLoader);
            baseLoader.execute(subscriber);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        Log.d(TAG, "onCreate");
        TermsConditionsBinding inflate = TermsConditionsBinding.inflate(inflater, container, false);
        Intrinsics.checkNotNullExpressionValue(inflate, "inflate(inflater, container, false)");
        // Stored so that onViewCreated can read the child views from the same binding.
        this.binding = inflate;
        TermsConditionsBinding termsConditionsBinding = this.binding;
        TermsConditionsBinding termsConditionsBinding1 = termsConditionsBinding;
        if (termsConditionsBinding1 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            termsConditionsBinding1 = null;
        }
        RelativeLayout relativeLayout = termsConditionsBinding1.getRoot();
        Intrinsics.checkNotNullExpressionValue(relativeLayout, "binding.root");
        return relativeLayout;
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
        String simpleName = TermsConditionsFragment.class.getSimpleName();
        Intrinsics.checkNotNullExpressionValue(simpleName, "TermsConditionsFragment::class.java.simpleName");
        TAG = simpleName;
    }
}
