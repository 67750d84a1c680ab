/*
 * Holds typed references to the views of the activity_onboarding layout, created through inflate
 * or directly through bind. bind finds six required children by id in a fixed order and throws a
 * NullPointerException naming the first missing one, so every field of a binding that is returned
 * is non-null.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.airbnb.lottie.LottieAnimationView;
import com.rd.PageIndicatorView;
import com.smartpanics.android.protegida.R;

import androidx.viewbinding.ViewBindings;

/**
 * Vista binding del layout activity_onboarding.
 */
public final class ActivityOnboardingBinding {
    
    /**
     * Set from the view given to bind and cast to ConstraintLayout, so the layout's top view must
     * be of that type.
     */
    private final ConstraintLayout rootView;
    
    /**
     * Filled from id ivBack; likewise finishImage, forwardImage, lottieAnimation, pageIndicator
     * and onboardingPager come from ivFinish, ivForward, lottie, pageIndicatorView and
     * vpOnboarding.
     */
    public final ImageView backImage;
    
    public final ImageView finishImage;
    
    public final ImageView forwardImage;
    
    public final LottieAnimationView lottieAnimation;
    
    public final PageIndicatorView pageIndicator;
    
    public final ViewPager2 onboardingPager;

    private ActivityOnboardingBinding(ConstraintLayout rootView,
            ImageView backImage, ImageView finishImage, 
            ImageView forwardImage, LottieAnimationView lottieAnimation,
            PageIndicatorView pageIndicator, ViewPager2 onboardingPager) {
        this.rootView = rootView;
        this.backImage = backImage;
        this.finishImage = finishImage;
        this.forwardImage = forwardImage;
        this.lottieAnimation = lottieAnimation;
        this.pageIndicator = pageIndicator;
        this.onboardingPager = onboardingPager;
    }

    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static ActivityOnboardingBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityOnboardingBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so the call returns the layout root itself; with attachToParent
        // true, parent must be non-null for addView.
        View root = inflater.inflate(R.layout.activity_onboarding, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ActivityOnboardingBinding bind(View rootView) {
        int id;
        // A break leaves id set to the lookup that returned null, which the error path below turns
        // into a resource name.
        missingId:
        {
            id = R.id.ivBack;
            ImageView backImage = ViewBindings.findChildViewById(rootView, id);
            if (backImage == null) {
                break missingId;
            }

            id = R.id.ivFinish;
            ImageView finishImage = ViewBindings.findChildViewById(rootView, id);
            if (finishImage == null) {
                break missingId;
            }

            id = R.id.ivForward;
            ImageView forwardImage = ViewBindings.findChildViewById(rootView, id);
            if (forwardImage == null) {
                break missingId;
            }

            id = R.id.lottie;
            LottieAnimationView lottieAnimation = ViewBindings.findChildViewById(rootView, id);
            if (lottieAnimation == null) {
                break missingId;
            }

            id = R.id.pageIndicatorView;
            PageIndicatorView pageIndicator = ViewBindings.findChildViewById(rootView, id);
            if (pageIndicator == null) {
                break missingId;
            }

            id = R.id.vpOnboarding;
            ViewPager2 onboardingPager = ViewBindings.findChildViewById(rootView, id);
            if (onboardingPager == null) {
                break missingId;
            }

            // The root is cast only here, after all six lookups, so a missing child is reported
            // before a wrong root type would be.
            return new ActivityOnboardingBinding((ConstraintLayout) rootView, backImage,
                    finishImage, forwardImage, lottieAnimation, pageIndicator, onboardingPager);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
