/*
 * Lets the user pick an app language from radio buttons, then runs onboarding and routes onward.
 * The languages resource array decides which radios show, and with exactly one entry the screen
 * selects it and jumps straight to onboarding. Checking a radio sets selectedLanguage and enables
 * the next card. Tapping the card saves the choice to the application settings and launches
 * onboarding through resultLauncher. Only an OK result moves on: to the splash screen when the
 * intent flagged a flow-config call, otherwise to home. Either way the language is saved again and
 * this screen finishes.
 */
package com.renvatro.android.smartpanicsNG.features.settings;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.cardview.widget.CardView;

import com.smartpanics.android.protegida.R;
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;
import com.renvatro.android.smartpanicsNG.domain.Language;
import com.renvatro.android.smartpanicsNG.features.flowinit.SplashActivity;
import com.renvatro.android.smartpanicsNG.features.home.HomeActivity;
import com.renvatro.android.smartpanicsNG.features.onboarding.OnBoardingActivity;

import java.util.Arrays;
import java.util.List;

import base.BaseActivity;

public class ConfigLanguageActivity extends BaseActivity {

    static final String TAG = ConfigLanguageActivity.class.getSimpleName();

    /**
     * Stays null until a radio is checked or selectLanguage matches a code; each exit path passes
     * it to the settings as it stands.
     */
    private Language selectedLanguage;
    /**
     * Filled from the "name" and "phone" extras in onResume.
     */
    private String userName;
    private String userPhone;
    /**
     * Disabled in initViews; each language listener enables it and recolours it once its radio
     * becomes checked.
     */
    private CardView nextCard;

    private AppCompatRadioButton spanishRadio;
    private AppCompatRadioButton englishRadio;
    private AppCompatRadioButton arabicRadio;
    private AppCompatRadioButton portugueseRadio;
    private AppCompatRadioButton italianRadio;
    private AppCompatRadioButton catalanRadio;
    private AppCompatRadioButton frenchRadio;
    private AppCompatRadioButton russianRadio;
    private AppCompatRadioButton germanRadio;
    private AppCompatRadioButton romanianRadio;

    /**
     * Read from the CALLED_FROM_FLOW_CONFIG extra in onCreate; proceedNext uses it to choose the
     * splash screen over home.
     */
    private boolean calledFromFlowConfig = false;
    /**
     * Registered in onCreate before initViews; launches onboarding, and its callback continues
     * only on RESULT_OK.
     */
    private ActivityResultLauncher<Intent> resultLauncher;

    /**
     * Like every language listener, it ignores unchecking, so selectedLanguage holds the last
     * radio turned on, and it unlocks the next card.
     */
    private void onEnglishChecked(CompoundButton buttonView, boolean isChecked){
        if( isChecked ){
            // The stored code is "en-us", while the visibility list uses "en".
            selectedLanguage = new Language("English", "en-us");
            nextCard.setCardBackgroundColor(getColor(R.color.lockedColor));
            nextCard.setEnabled(true);
        }
    }

    private void onArabicChecked(CompoundButton buttonView, boolean isChecked){
        if( isChecked ){
            selectedLanguage = new Language("Arabic", "ar");
            nextCard.setCardBackgroundColor(getColor(R.color.lockedColor));
            nextCard.setEnabled(true);
        }
    }

    private void onPortugueseChecked(CompoundButton buttonView, boolean isChecked){
        if( isChecked ){
            selectedLanguage = new Language("Portuguese", "pt");
            nextCard.setCardBackgroundColor(getColor(R.color.lockedColor));
            nextCard.setEnabled(true);
        }
    }

    private void onItalianChecked(CompoundButton buttonView, boolean isChecked){
        if( isChecked ){
            selectedLanguage = new Language("Italian", "it");
            nextCard.setCardBackgroundColor(getColor(R.color.lockedColor));
            nextCard.setEnabled(true);
        }
    }

    private void onCatalanChecked(CompoundButton buttonView, boolean isChecked){
        if( isChecked ){
            selectedLanguage = new Language("Catalan", "ca");
            nextCard.setCardBackgroundColor(getColor(R.color.lockedColor));
            nextCard.setEnabled(true);
        }
    }

    private void onFrenchChecked(CompoundButton buttonView, boolean isChecked){
        if( isChecked ){
            selectedLanguage = new Language("French", "fr");
            nextCard.setCardBackgroundColor(getColor(R.color.lockedColor));
            nextCard.setEnabled(true);
        }
    }

    private void onRussianChecked(CompoundButton buttonView, boolean isChecked){
        if( isChecked ){
            selectedLanguage = new Language("Russian", "ru");
            nextCard.setCardBackgroundColor(getColor(R.color.lockedColor));
            nextCard.setEnabled(true);
        }
    }

    private void onRomanianChecked(CompoundButton buttonView, boolean isChecked){
        if( isChecked ){
            selectedLanguage = new Language("Romanian", "ro");
            nextCard.setCardBackgroundColor(getColor(R.color.lockedColor));
            nextCard.setEnabled(true);
        }
    }

    /**
     * Unlike the other listeners, this one paints the next card with a fixed parsed colour instead
     * of the lockedColor resource.
     */
    private void onSpanishChecked(CompoundButton buttonView, boolean isChecked) {
        if( isChecked ){
            selectedLanguage = new Language("Spanish", "es");
            nextCard.setCardBackgroundColor(Color.parseColor("#3DD194"));
            nextCard.setEnabled(true);
        }
    }

    /**
     * Click handler for the next card, which stays disabled until a language is checked.
     */
    private void onNextClick(View v) {
        goNext();
    }

    private void onGermanChecked(CompoundButton buttonView, boolean isChecked){
        if( isChecked ){
            selectedLanguage = new Language("German", "de");
            nextCard.setCardBackgroundColor(getColor(R.color.lockedColor));
            nextCard.setEnabled(true);
        }
    }

    /**
     * Saves the choice first, then starts onboarding through resultLauncher; the result callback,
     * not this method, decides where to go next.
     */
    public void openOnBoarding() {
        // Guardar idioma seleccionado
        RenvaTroApplication.settings.setLanguageObject(selectedLanguage);
        Intent i = new Intent(this, OnBoardingActivity.class);
        resultLauncher.launch(i);
    }

    /**
     * Home is started with CLEAR_TOP, and finish removes this screen, so back does not return to
     * language selection.
     */
    private void openHome() {
        // Guardar idioma seleccionado
        RenvaTroApplication.settings.setLanguageObject(selectedLanguage);

        Intent intent = new Intent(this, HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * Tags the splash intent with a "from" extra and forwards this intent's data URI, if any, so
     * the splash screen receives the same link this screen was opened with.
     */
    private void openSplash() {
        // Guardar idioma seleccionado
        RenvaTroApplication.settings.setLanguageObject(selectedLanguage);

        Intent intent = new Intent(this, SplashActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("from", "com.renvatro.android.smartpanicsNG.FROM_IDIOMA_ACTIVITY");
        if ( getIntent().getData() != null ) {
            intent.setData(getIntent().getData());
        }
        startActivity(intent);
        finish();
    }

    /**
     * Reached only from the onboarding result callback with RESULT_OK.
     */
    private void proceedNext() {
        if ( calledFromFlowConfig ) {
            openSplash();
        } else {
            openHome();
        }
    }

    /**
     * Single entry point used by both the next card and the one-language shortcut in initViews.
     */
    private void goNext() {
        openOnBoarding();
    }

    /**
     * Each radio shows only when its code is in the list, else it is GONE. English is matched on
     * "en", though the English radio stores "en-us". Example: a list of {"es","fr"} leaves only
     * Spanish and French visible.
     */
    private void updateLanguageVisibility(List<String> languages) {
        setViewVisible( languages.contains("es"), spanishRadio);
        setViewVisible( languages.contains("en"), englishRadio);
        setViewVisible( languages.contains("ar"), arabicRadio);
        setViewVisible( languages.contains("pt"), portugueseRadio);
        setViewVisible( languages.contains("it"), italianRadio);
        setViewVisible( languages.contains("ca"), catalanRadio);
        setViewVisible( languages.contains("fr"), frenchRadio);
        setViewVisible( languages.contains("ru"), russianRadio);
        setViewVisible( languages.contains("ro"), romanianRadio);
        setViewVisible( languages.contains("de"), germanRadio);
    }

    /**
     * Must run before the activity starts, as registerForActivityResult requires; onCreate calls
     * it first. A cancelled or non-OK onboarding leaves the user on this screen.
     */
    private void registerResultLauncher() {
        this.resultLauncher = this.registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        if (result.getResultCode() == RESULT_OK) {
                            proceedNext();
                        }
                    }
                });
    }

    /**
     * The Boolean is unboxed here, so a null argument would throw; callers pass List.contains
     * results, which are never null.
     */
    private void setViewVisible(Boolean visible, View view) {
        view.setVisibility(
                ( visible ) ?
                       View.VISIBLE :
                       View.GONE
        );
    }

    /* PUBLIC INTERFACE */

    public void selectDefaultLanguage() {
        // An empty code makes selectLanguage fall back to the code stored in the settings.
        selectLanguage("");
    }

    /**
     * Maps a code to a Language and checks its radio. Checking fires that radio's listener, which
     * also enables the next card. Empty input uses the stored code. A code with no branch, e.g.
     * "zh", leaves both selectedLanguage and the radios unchanged.
     */
    public void selectLanguage(String language) {
        String currentLanguage = RenvaTroApplication.settings.getLanguageCode();
        if (language.length() <= 0) {
            language = currentLanguage;
        }
        if (language.equals("es")) {
            selectedLanguage = new Language("Spanish", "es");
            spanishRadio.setChecked(true);
        } else if (language.equals("ar")) {
            selectedLanguage = new Language("Arabic", "ar");
            arabicRadio.setChecked(true);
        } else if (language.equals("it")) {
            selectedLanguage = new Language("Italian", "it");
            italianRadio.setChecked(true);
        } else if (language.equals("pt")) {
            selectedLanguage = new Language("Portuguese", "pt");
            portugueseRadio.setChecked(true);
        } else if (language.equals("ca")) {
            selectedLanguage = new Language("Catalan", "ca");
            catalanRadio.setChecked(true);
        } else if (language.equals("fr")) {
            selectedLanguage = new Language("French", "fr");
            frenchRadio.setChecked(true);
        } else if (language.equals("en") || language.equals("en-us")) {
            selectedLanguage = new Language("English", "en-us");
            englishRadio.setChecked(true);
        } else if (language.equals("ru")) {
            selectedLanguage = new Language("Russian", "ru");
            russianRadio.setChecked(true);
        } else if (language.equals("ro")) {
            selectedLanguage = new Language("Romanian", "ro");
            romanianRadio.setChecked(true);
        } else if (language.equals("de")) {
            selectedLanguage = new Language("German", "de");
            germanRadio.setChecked(true);
        }
    }

    /**
     * Listeners are attached before the one-language check below, so its selectLanguage call also
     * enables the next card.
     */
    protected void initViews() {
        spanishRadio = (AppCompatRadioButton) findViewById(R.id.checkSpanish);
        englishRadio = (AppCompatRadioButton) findViewById(R.id.checkInglish);
        arabicRadio = (AppCompatRadioButton) findViewById(R.id.checkArabic);
        portugueseRadio = (AppCompatRadioButton) findViewById(R.id.checkPortuguese);
        italianRadio = (AppCompatRadioButton) findViewById(R.id.checkItalian);
        catalanRadio = (AppCompatRadioButton) findViewById(R.id.checkCatalan);
        frenchRadio = (AppCompatRadioButton) findViewById(R.id.checkFrench);
        russianRadio = (AppCompatRadioButton) findViewById(R.id.checkRussian);
        germanRadio = (AppCompatRadioButton) findViewById(R.id.checkGerman);
        romanianRadio = (AppCompatRadioButton) findViewById(R.id.checkRomanian);

        nextCard = (CardView) findViewById(R.id.buttonNext);
        nextCard.setEnabled(false);
        nextCard.setOnClickListener(
            (view) -> onNextClick(view)
        );

        if (selectedLanguage != null) {
            RenvaTroApplication.settings.setLanguageObject(selectedLanguage);
        }

        spanishRadio.setOnCheckedChangeListener(this::onSpanishChecked);
        englishRadio.setOnCheckedChangeListener(this::onEnglishChecked);
        arabicRadio.setOnCheckedChangeListener(this::onArabicChecked);
        portugueseRadio.setOnCheckedChangeListener(this::onPortugueseChecked);
        italianRadio.setOnCheckedChangeListener(this::onItalianChecked);
        catalanRadio.setOnCheckedChangeListener(this::onCatalanChecked);
        frenchRadio.setOnCheckedChangeListener(this::onFrenchChecked);
        russianRadio.setOnCheckedChangeListener(this::onRussianChecked);
        romanianRadio.setOnCheckedChangeListener(this::onRomanianChecked);
        germanRadio.setOnCheckedChangeListener(this::onGermanChecked);

        TextView tvAppVersion = (TextView) findViewById(R.id.tvAppVersion); tvAppVersion.setText(getString(R.string.app_name) + " " + "V25.04.16");

        // Obtener array de idiomas definidos y de estar uno solo, pasar directamente a continuar
        List<String> languageCodes = Arrays.asList(getResources().getStringArray(R.array.languages));
        // With several codes or none, the radios are filtered, and an empty array hides them all.
        // With exactly one, e.g. {"fr"}, French is selected and onboarding opens without user
        // input.
        if (languageCodes.size() != 1) {
            updateLanguageVisibility(languageCodes);
        } else {
            selectLanguage(languageCodes.get(0));
            goNext();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.config_language_activity);
        Log.d(TAG, "onCreate");

        calledFromFlowConfig = getIntent().getBooleanExtra("CALLED_FROM_FLOW_CONFIG", false);

        // The launcher must exist before initViews, which may open onboarding right away
        registerResultLauncher();
        initViews();
        // Runs after initViews, so the listeners are already attached and pre-checking the stored
        // language's radio also enables the next card.
        selectDefaultLanguage();
        refreshUi();
    }

    @Override
    protected void onResume() {
        super.onResume();

        Intent intent = getIntent();
        // Extras present on the intent overwrite these fields on every resume.
        if (intent.hasExtra("name")) {
            userName = intent.getStringExtra("name");
        }
        if (intent.hasExtra("phone")) {
            userPhone = getIntent().getExtras().getString("phone");
        }

        SharedPreferences sp = getSharedPreferences("CONFIG", MODE_PRIVATE);

        // Closes the screen when it was opened with the "config" extra and the CONFIG preferences
        // already mark setup finished; otherwise the UI is refreshed.
        if ((getIntent().getBooleanExtra("config", false) && sp.getBoolean("CONFIG_FINISHED", false))) {
            finish();
        }
        else {
            refreshUi();
        }
    }
}
