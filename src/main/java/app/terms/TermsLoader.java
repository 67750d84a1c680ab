/*
 * Fetches the terms text for the app's current language and delivers it to an RxJava observer.
 * requestTerms wraps loadTermsInBackground in a Single that runs on the io scheduler and reports
 * on the main thread. The worker builds a language-specific URL, makes a blocking HTTP request,
 * and reads the TERMS field of the returned JSON. response and result are instance fields that
 * this loader overwrites on each request.
 */
package app.terms;

import app.http.SyncHttpRequest;

import app.log.Logger;

import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;

import com.renvatro.android.smartpanicsNG.domain.Language;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;

import io.reactivex.android.schedulers.AndroidSchedulers;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONException;
import org.json.JSONObject;

import io.reactivex.observers.DisposableSingleObserver;

import kotlin.text.StringsKt;

import io.reactivex.schedulers.Schedulers;

public final class TermsLoader {

    private String response;
    private String result;

    private static final void loadTermsInBackground(TermsLoader termsLoader, SingleEmitter<String> e) throws JSONException {
        Intrinsics.checkNotNullParameter(termsLoader, "termsLoader");
        Intrinsics.checkNotNullParameter(e, "e");
        RenvaTroApplication.Companion companion = RenvaTroApplication.companion;
        RenvaTroApplication renvaTroApplication = companion.getContext();
        Language language = renvaTroApplication.getLanguage();
        // Throws if the application has no language set. Because this runs inside Single.create,
        // the exception reaches the observer's onError.
        Intrinsics.checkNotNull(language);
        // The placeholder in the URL template is replaced by the language code. For example, the
        // code fr puts fr in that path segment.
        String url = StringsKt.replace("https://licenses.example/applicense/¿?/terms.json", "¿?", language.getCode(), false);
        try {
            SyncHttpRequest httpSyncGetRequest = new SyncHttpRequest(url, true);
            termsLoader.response = httpSyncGetRequest.execute();
            JSONObject json = new JSONObject(termsLoader.response);
            Object tempObj = json.get("TERMS");
            termsLoader.result = tempObj.toString();
        } catch (Exception exception) {
            // Fall back to the English terms
            url = StringsKt.replace("https://licenses.example/applicense/¿?/terms.json", "¿?", "en-us", false);
            SyncHttpRequest httpSyncGetRequest = new SyncHttpRequest(url, true);
            termsLoader.response = httpSyncGetRequest.execute();
            JSONObject json = new JSONObject(termsLoader.response);
            Object tempObj = json.get("TERMS");
            termsLoader.result = tempObj.toString();
        }
        // This logs the URL that produced the result, which after a fallback is the en-us URL.
        new Logger().info("Terms SP : " + url);
        new Logger().info("Terms SP : " + termsLoader.response);
        String str = termsLoader.result;
        if (str == null) {
            Intrinsics.throwUninitializedPropertyAccessException("result");
            str = null;
        }
        String x = str;
        // Emits the text once. A Single then completes, so the observer gets exactly one onSuccess
        // or onError.
        e.onSuccess(x);
    }

    public final void requestTerms(DisposableSingleObserver<String> observer) {
        Intrinsics.checkNotNullParameter(observer, "observer");
        Single<String> observable = Single.create((e) -> loadTermsInBackground(this, e));
        // subscribeOn moves the blocking request off the caller's thread. observeOn runs onSuccess
        // and onError on the main thread, so the observer can update views.
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
    }
}
