/*
 * Shows one onboarding image chosen by the app's language code. onCreate stores the drawable id in
 * a not-null delegate. onCreateView inflates Onboarding3Binding and then calls loadImage, which
 * has Glide center-crop that id into the binding's image view. loadImage depends on both steps
 * having run first, because it reads the delegate and the binding field.
 */
package onboarding;

import app.ui.binding.Onboarding3Binding;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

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

public final class AccountHistoryFragment extends Fragment {
  /**
   * With Kotlin's notNull delegate, reading through getDrawableRes before setDrawableRes throws
   * IllegalStateException.
   */
  private final ReadWriteProperty<Object, Integer> drawableDelegate = Delegates.INSTANCE.notNull();

  // Metadata of the delegated drawable property, passed to the delegate
  static final KProperty<Object>[] drawableProperties = new KProperty[]{(KProperty)Reflection.mutableProperty1(new MutablePropertyReference1Impl(AccountHistoryFragment.class, "mDrawable", "getMDrawable()I", 0))};
  private Onboarding3Binding binding;
  private String language;

  private int getDrawableRes() {
    return ((Number) this.drawableDelegate.getValue(this, drawableProperties[0])).intValue();
  }

  private void setDrawableRes(int drawableRes) {
    this.drawableDelegate.setValue(this, drawableProperties[0], drawableRes);
  }

  private void loadImage() {
    ((RequestBuilder) Glide.with(this.requireContext()).load(Integer.valueOf(getDrawableRes())).centerCrop())
            .into((binding).imageView);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    language = RenvaTroApplication.Companion.getContext().getLanguageCode();
    // The match is case-sensitive because ignoreCase is false. A code such as "pt-BR" picks
    // onboarding_3_pt, while "PT" falls through to onboarding_3_es.
    setDrawableRes(StringsKt.startsWith(language, "pt", false) ? R.drawable.onboarding_3_pt : R.drawable.onboarding_3_es);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    Intrinsics.checkNotNullParameter(inflater, "inflater");
    // The language is read again here, but the drawable id set in onCreate is not recomputed, so
    // loadImage still uses the earlier choice.
    language = RenvaTroApplication.Companion.getContext().getLanguageCode();
    binding = Onboarding3Binding.inflate(inflater, container, false);
    Intrinsics.checkNotNullExpressionValue(binding, "inflate(inflater, container, false)");

    // loadImage must run after the binding field is assigned, since it reads the image view from
    // that field.
    loadImage();
    LinearLayout root = binding.getRoot();
    Intrinsics.checkNotNullExpressionValue(root, "binding.root");
    return root;
  }
}
