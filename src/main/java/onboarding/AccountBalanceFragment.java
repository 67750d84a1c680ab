/*
 * Shows one onboarding image whose drawable depends on the app's language code. onCreate reads the
 * language and stores the chosen drawable id in a not-null delegate. onCreateView inflates
 * Onboarding2Binding and then calls loadImage, which has Glide load that id, center-cropped, into
 * the binding's image view. The order matters because loadImage reads both the delegate and the
 * binding field, so the id must be set and the layout inflated before it runs.
 */
package onboarding;

import app.ui.binding.Onboarding2Binding;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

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

public final class AccountBalanceFragment extends Fragment {
  /**
   * This is Kotlin's notNull delegate, so reading through getDrawableRes before setDrawableRes has
   * stored a value throws IllegalStateException.
   */
  private final ReadWriteProperty<Object, Integer> drawableDelegate = Delegates.INSTANCE.notNull();

  // Metadata of the delegated drawable property, passed to the delegate
  static final KProperty<Object>[] drawableProperties = new KProperty[]{(KProperty)Reflection.mutableProperty1(new MutablePropertyReference1Impl(AccountBalanceFragment.class, "mDrawable", "getMDrawable()I", 0))};
  private Onboarding2Binding binding;
  private String language;

  private int getDrawableRes() {
    return ((Number) this.drawableDelegate.getValue(this, drawableProperties[0])).intValue();
  }

  private void setDrawableRes(int drawableRes) {
    this.drawableDelegate.setValue(this, drawableProperties[0], drawableRes);
  }

  /**
   * Glide receives the resource id boxed as an Integer and loads it as a drawable resource.
   */
  private void loadImage() {
    ((RequestBuilder) Glide.with(this.requireContext()).load(Integer.valueOf(getDrawableRes())).centerCrop())
        .into((binding).imageView);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    language = RenvaTroApplication.Companion.getContext().getLanguageCode();
    // onCreate runs before onCreateView in the Fragment lifecycle, so the id is ready when
    // loadImage runs. If the language starts with "pt", the _pt image is used, otherwise the _es
    // one.
    setDrawableRes(StringsKt.startsWith(language, "pt", false) ? R.drawable.onboarding_2_pt : R.drawable.onboarding_2_es);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    Intrinsics.checkNotNullParameter(inflater, "inflater");
    // The binding is kept in a field because loadImage reads it from there rather than taking it
    // as a parameter.
    binding = Onboarding2Binding.inflate(inflater, container, false);
    Intrinsics.checkNotNullExpressionValue(binding, "inflate(inflater, container, false)");
    loadImage();
    FrameLayout root = binding.getRoot();
    Intrinsics.checkNotNullExpressionValue(root, "binding.root");
    return root;
  }
}
