/*
 * Shows one onboarding image picked from the app's language code. onCreate fetches the language,
 * stops with a named exception if it is null, and stores the drawable id in a not-null delegate.
 * onCreateView inflates OnboardingPageBinding and keeps it in a field. It then calls loadImage,
 * which has Glide load that id center-cropped into the binding's image view. The drawable id has
 * to be set before loadImage runs, otherwise the delegate throws.
 */
package onboarding;

import app.ui.binding.OnboardingPageBinding;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import com.smartpanics.android.protegida.R;
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.jvm.internal.Reflection;

import kotlin.properties.Delegates;
import kotlin.properties.ReadWriteProperty;

import kotlin.reflect.KProperty;

import kotlin.text.StringsKt;

public final class AccountInfoFragment extends Fragment {
  /**
   * Holds the drawable resource id. Reading it through getDrawableRes before a value is set throws
   * IllegalStateException.
   */
  private final ReadWriteProperty<Object, Integer> drawableDelegate = Delegates.INSTANCE.notNull();

  private int getDrawableRes() {
    return ((Number) this.drawableDelegate.getValue(this, drawableProperties[0]))
        .intValue();
  }

  private void setDrawableRes(int drawableRes) {
    this.drawableDelegate.setValue(this, drawableProperties[0], Integer.valueOf(drawableRes));
  }

  private OnboardingPageBinding binding;
  private String language;

  private void loadImage() {
    ((RequestBuilder) Glide.with(this.requireContext()).load(Integer.valueOf(this.getDrawableRes())).centerCrop())
        .into(this.binding.imageView);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.language = RenvaTroApplication.Companion.getContext().getLanguageCode();
    String currentLanguage = this.language;
    // A null language is reported by name through throwUninitializedPropertyAccessException before
    // startsWith receives it.
    if (currentLanguage == null) {
      Intrinsics.throwUninitializedPropertyAccessException("language");
      // Kotlin's throwUninitializedPropertyAccessException throws, so this assignment is not
      // reached in practice and startsWith never receives the null.
      currentLanguage = null;
    }

    // If the language starts with "pt", onboarding_1_pt is used. Any other result
    // uses onboarding_1_es.
    this.setDrawableRes(StringsKt.startsWith(currentLanguage, "pt", false) ? R.drawable.onboarding_1_pt : R.drawable.onboarding_1_es);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    Intrinsics.checkNotNullParameter(inflater, "inflater");
    // The binding goes into a local first so it can be null-checked by the "inflate" message
    // before it is stored in the field.
    OnboardingPageBinding currentBinding = OnboardingPageBinding.inflate(inflater, container, false);
    Intrinsics.checkNotNullExpressionValue(currentBinding, "inflate(inflater, container, false)");
    this.binding = currentBinding;
    this.loadImage();
    // The field is read back after loadImage and checked, so a missing binding would be reported
    // under the name "binding" rather than as a bare NullPointerException.
    currentBinding = this.binding;
    if (currentBinding == null) {
      Intrinsics.throwUninitializedPropertyAccessException("binding");
      currentBinding = null;
    }

    View root = currentBinding.getRoot();
    Intrinsics.checkNotNullExpressionValue(root, "binding.root");
    return root;
  }

  // Metadata of the delegated drawable property, passed to the delegate
  static final KProperty<Object>[] drawableProperties = new KProperty[]{(KProperty)Reflection.mutableProperty1(new MutablePropertyReference1Impl(AccountInfoFragment.class, "mDrawable", "getMDrawable()I", 0))};
}
