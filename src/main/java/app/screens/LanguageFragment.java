/*
 * Lets the user pick an app language from radio buttons and, on accept, stores the choice in the
 * application object and opens the home activity. Each button's checked listener stores a
 * Language, a display name plus a code, in selectedLanguage. selectLanguage goes the other way: it
 * maps a code to a Language and checks the matching button. onViewCreated looks up the views and
 * wires the listeners, then preselects the current language. It then shows only the languages
 * listed in the languages string array, or, when that array has exactly one entry, applies it and
 * goes straight to home.
 */
package app.screens;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import app.photo.PhotoDeviceFragment;

import com.smartpanics.android.protegida.R;
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;
import com.renvatro.android.smartpanicsNG.domain.Language;
import com.renvatro.android.smartpanicsNG.features.home.HomeActivity;

import java.util.Arrays;
import java.util.List;

public class LanguageFragment extends Fragment {

    static final String TAG = "x";
    private ImageView closeButton;
    private CardView acceptButton;
    private AppCompatRadioButton germanButton;
    private AppCompatRadioButton romanianButton;
    private AppCompatRadioButton russianButton;
    private AppCompatRadioButton frenchButton;
    private AppCompatRadioButton catalanButton;
    private AppCompatRadioButton italianButton;
    private AppCompatRadioButton portugueseButton;
    private AppCompatRadioButton arabicButton;
    private AppCompatRadioButton englishButton;
    private AppCompatRadioButton spanishButton;

    /**
     * Stays null until a listed button becomes checked or selectLanguage matches a code. openHome
     * hands whatever it holds to the application.
     */
    private Language selectedLanguage;

    private void continueToHome() {
        openHome();
    }

    /**
     * Each checked handler reacts only when its button becomes checked. The call for a button
     * becoming unchecked changes nothing.
     */
    private void onSpanishChecked(CompoundButton compoundButton, boolean b) {
        if (b) {
            selectedLanguage = new Language("Spanish", "es");

        }
    }

    private void onEnglishChecked(CompoundButton compoundButton, boolean b) {
        if (b) {
            // English is stored with the code en-us, which is the same code selectLanguage matches
            // for the English button.
            selectedLanguage = new Language("English", "en-us");

        }
    }

    private void onCloseClick(View view) {
        // Leaves the screen by popping the back stack without storing the current selection.
        getParentFragmentManager().popBackStack();
    }

    private void onAcceptClick(View view) {
        continueToHome();
    }

    private void onArabicChecked(CompoundButton compoundButton, boolean b) {
        if (b) {
            selectedLanguage = new Language("Arabic", "ar");
        }
    }

    private void onPortugueseChecked(CompoundButton compoundButton, boolean b) {
        if (b) {
            selectedLanguage = new Language("Portuguese", "pt");
        }
    }

    private void onItalianChecked(CompoundButton compoundButton, boolean b) {
        if (b) {
            selectedLanguage = new Language("Italian", "it");
        }
    }

    private void onCatalanChecked(CompoundButton compoundButton, boolean b) {
        if (b) {
            selectedLanguage = new Language("Catalan", "ca");
        }
    }

    private void onFrenchChecked(CompoundButton compoundButton, boolean b) {
        if (b) {
            selectedLanguage = new Language("French", "fr");
        }
    }

    private void onRussianChecked(CompoundButton compoundButton, boolean b) {
        if (b) {
            selectedLanguage = new Language("Russian", "ru");
        }
    }

    private void onRomanianChecked(CompoundButton compoundButton, boolean b) {
        if (b) {
            selectedLanguage = new Language("Romanian", "ro");
        }
    }

    private void onGermanChecked(CompoundButton compoundButton, boolean b) {
        if (b) {
            selectedLanguage = new Language("German", "de");
        }
    }

    private void openHome() {
        RenvaTroApplication renvaTroApplication = RenvaTroApplication.instance;
        // The accept path stores the selection here, right before the home activity starts.
        renvaTroApplication.setLanguageObject(selectedLanguage);
        Intent intent = new Intent(requireContext(), HomeActivity.class);
        // With CLEAR_TOP, if HomeActivity is already in the task, the activities above it are
        // closed and it receives this intent instead of a new copy stacking on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    private void setupListeners() {
        // These listeners must be set before selectDefaultLanguage runs. Checking a button there
        // fires them too, and they store the same Language again.
        spanishButton.setOnCheckedChangeListener(this::onSpanishChecked);
        englishButton.setOnCheckedChangeListener(this::onEnglishChecked);
        arabicButton.setOnCheckedChangeListener(this::onArabicChecked);
        portugueseButton.setOnCheckedChangeListener(this::onPortugueseChecked);
        italianButton.setOnCheckedChangeListener(this::onItalianChecked);
        catalanButton.setOnCheckedChangeListener(this::onCatalanChecked);
        frenchButton.setOnCheckedChangeListener(this::onFrenchChecked);
        russianButton.setOnCheckedChangeListener(this::onRussianChecked);
        romanianButton.setOnCheckedChangeListener(this::onRomanianChecked);
        germanButton.setOnCheckedChangeListener(this::onGermanChecked);

        closeButton.setOnClickListener(this::onCloseClick);
        acceptButton.setOnClickListener(this::onAcceptClick);
    }

    private void showAvailableLanguages(List<String> availableLanguageList) {
        // Only visibility changes here, and hidden buttons keep their listeners. The English
        // button is shown for the code en, while the English selection itself uses en-us.
        setVisible(availableLanguageList.contains("es"), spanishButton);
        setVisible(availableLanguageList.contains("en"), englishButton);
        setVisible(availableLanguageList.contains("ar"), arabicButton);
        setVisible(availableLanguageList.contains("pt"), portugueseButton);
        setVisible(availableLanguageList.contains("it"), italianButton);
        setVisible(availableLanguageList.contains("ca"), catalanButton);
        setVisible(availableLanguageList.contains("fr"), frenchButton);
        setVisible(availableLanguageList.contains("ru"), russianButton);
        setVisible(availableLanguageList.contains("ro"), romanianButton);
        setVisible(availableLanguageList.contains("de"), germanButton);
    }

    private void setVisible(Boolean visible, View view) {
        // GONE is used rather than INVISIBLE so that hidden options take no space in the layout.
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        TextView titleText = view.findViewById(R.id.tvTitle);
        closeButton = view.findViewById(R.id.btnCerrar);
        acceptButton = view.findViewById(R.id.btnAccept);
        spanishButton = view.findViewById(R.id.checkSpanish);
        englishButton = view.findViewById(R.id.checkInglish);
        arabicButton = view.findViewById(R.id.checkArabic);
        portugueseButton = view.findViewById(R.id.checkPortuguese);
        italianButton = view.findViewById(R.id.checkItalian);
        catalanButton = view.findViewById(R.id.checkCatalan);
        frenchButton = view.findViewById(R.id.checkFrench);
        russianButton = view.findViewById(R.id.checkRussian);
        romanianButton = view.findViewById(R.id.checkRomanian);
        germanButton = view.findViewById(R.id.checkGerman);
        // When this fragment instance already holds a choice, it is pushed to the application
        // before the buttons are reset below.
        if (selectedLanguage != null) {
            RenvaTroApplication.instance.setLanguageObject(selectedLanguage);
        }

        titleText.setText(PhotoDeviceFragment.capitalize(getString(R.string.language)));
        setupListeners();
        // Checks the button for the application's stored language code, if that code is one of the
        // known ones.
        selectDefaultLanguage();
        List<String> availableLanguageList = Arrays.asList(getResources().getStringArray(R.array.languages));
        // Two or more entries show a filtered choice. An empty array also takes this branch, and
        // then every language button is hidden.
        if (availableLanguageList.size() != 1) {
            showAvailableLanguages(availableLanguageList);
        }
        else {
            // A single configured language is applied without asking
            selectLanguage(availableLanguageList.get(0));
            // If that single entry matches none of the known codes, the Language picked by
            // selectDefaultLanguage is the one carried home.
            continueToHome();
        }
    }

    public void selectDefaultLanguage() {
        // An empty code makes selectLanguage fall back to the application's stored language code.
        selectLanguage("");
    }

    public void selectLanguage(String providedLanguageCode) {
        String stringLanguage = RenvaTroApplication.instance.getLanguageCode();
        // A non-empty argument takes priority. For example, selectLanguage("fr") ignores the
        // stored code, while selectLanguage("") uses it.
        String languageCode = (providedLanguageCode.length() > 0) ? providedLanguageCode : stringLanguage;
        CompoundButton selectedRadioButton;

        // Codes must match exactly. For example, en matches nothing here, and only en-us selects
        // English.
        if (languageCode.equals("es")) {
            selectedLanguage = new Language("Spanish", "es");
            selectedRadioButton = spanishButton;
        } else if (languageCode.equals("ar")) {
            selectedLanguage = new Language("Arabic", "ar");
            selectedRadioButton = arabicButton;
        } else if (languageCode.equals("it")) {
            selectedLanguage = new Language("Italian", "it");
            selectedRadioButton = italianButton;
        } else if (languageCode.equals("pt")) {
            selectedLanguage = new Language("Portuguese", "pt");
            selectedRadioButton = portugueseButton;
        } else if (languageCode.equals("ca")) {
            selectedLanguage = new Language("Catalan", "ca");
            selectedRadioButton = catalanButton;
        } else if (languageCode.equals("fr")) {
            selectedLanguage = new Language("French", "fr");
            selectedRadioButton = frenchButton;
        } else if (languageCode.equals("en-us")) {
            selectedLanguage = new Language("English", "en-us");
            selectedRadioButton = englishButton;
        } else if (languageCode.equals("ru")) {
            selectedLanguage = new Language("Russian", "ru");
            selectedRadioButton = russianButton;
        } else if (languageCode.equals("ro")) {
            selectedLanguage = new Language("Romanian", "ro");
            selectedRadioButton = romanianButton;
        } else if (languageCode.equals("de")) {
            selectedLanguage = new Language("German", "de");
            selectedRadioButton = germanButton;
        } else {
            // For an unknown code, neither selectedLanguage nor any button changes.
            return;
        }
        // Checking the button also fires its checked listener, which sets the same Language again.
        selectedRadioButton.setChecked(true);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreate");
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_language, container, false);
    }
}
