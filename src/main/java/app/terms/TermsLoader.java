package app.terms;

import app.http.HttpSyncGetRequest;

import app.log.Logger;

import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;

import com.renvatro.android.smartpanicsNG.domain.Language;

import fi.Single;
import fi.SingleEmitter;

import hi.AndroidSchedulers;

import mj.Intrinsics;

import org.json.JSONException;
import org.json.JSONObject;

import vi.DisposableSingleObserver;

import vj.StringsKt;

import xi.Schedulers;

/**
 * Fetches per-language terms JSON and keeps the text of its "TERMS" field.
 */
public final class TermsLoader {

    private String response;
    private String result;

    private static final void loadTermsInBackground(TermsLoader this$0, SingleEmitter<String> e) throws JSONException {
        Intrinsics.e(this$0, "this$0");
        Intrinsics.e(e, "e");
        RenvaTroApplication.Companion companion = RenvaTroApplication.companion;
        RenvaTroApplication renvaTroApplication = companion.getContext();
        Language language = renvaTroApplication.getLanguage();
        Intrinsics.b(language);
        String url = StringsKt.q("https://licenses.example/applicense/¿?/terms.json", "¿?", language.getCode(), false, 4, null);
        // Any failure in the localized fetch or parse, including a missing "TERMS" key, causes one
        // retry with "en-us". A failure in that retry is not caught and leaves this method.
        try {
            HttpSyncGetRequest httpSyncGetRequest = new HttpSyncGetRequest(url, true);
            this$0.response = httpSyncGetRequest.execute();
            JSONObject json = new JSONObject(this$0.response);
            Object tempObj = json.get("TERMS");
            // toString passes on a non-string TERMS value, such as a number or object, as its JSON
            // text.
            this$0.result = tempObj.toString();
        } catch (Exception exception) {
            // Fall back to the English terms
            url = StringsKt.q("https://licenses.example/applicense/¿?/terms.json", "¿?", "en-us", false, 4, null);
            HttpSyncGetRequest httpSyncGetRequest = new HttpSyncGetRequest(url, true);
            this$0.response = httpSyncGetRequest.execute();
            JSONObject json = new JSONObject(this$0.response);
            Object tempObj = json.get("TERMS");
            this$0.result = tempObj.toString();
        }
        // After a fallback, this logs the English URL, because url was reassigned in the catch
        // block.
        new Logger().i("Terms SP : " + url);
        new Logger().i("Terms SP : " + this$0.response);
        String str = this$0.result;
        if (str == null) {
            Intrinsics.p("result");
            str = null;
        }
        String x = str;
        e.onSuccess(x);
    }

    public final void requestTerms(DisposableSingleObserver<String> observer) {
        Intrinsics.e(observer, "observer");
        // Each call builds a new Single, so every request fetches again.
        Single<String> observable = Single.create((e) -> loadTermsInBackground(this, e));
        observable.e(Schedulers.a()).c(AndroidSchedulers.mainThread()).a(observer);
    }
}
