/*
 * Builds a settings screen that reads alarm and panic options from the application's global data
 * and from DeviceIdStore, shows them in switches, pickers and spinners, and writes them back.
 * onCreateView loads the power-button mode and the sound list, bindViews restores the controls,
 * and then setupListeners wires the shake and power-button handlers, so the restored states are
 * set before those handlers exist. Most values are persisted only by saveSettings when the accept
 * card is tapped. Shake choices, shake sensor registration and the power-button mode take effect
 * as soon as they change. Sound previews share one MediaPlayer field that is replaced on each
 * pick.
 */
package com.renvatro.android.smartpanicsNG.features.settings.myalarms;

import android.content.DialogInterface;
import android.graphics.Paint;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.SwitchCompat;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.smartpanics.android.protegida.R;
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;
import com.renvatro.android.smartpanicsNG.domain.RepetitionOption;
import com.renvatro.android.smartpanicsNG.domain.TimerAlarm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import adapters.RepetitionOptionAdapter;
import app.util.AppParams;
import storage.DeviceIdStore;

public class
SettingsMyAlarmsFragment
        extends
        Fragment
{
    /**
     * Index 0 holds the localized no-sound label and the other entries name raw resources once
     * lowercased, so spinner positions map directly to this list.
     */
    ArrayList<String> soundNames = new ArrayList();
    private SwitchCompat smsBackupSwitch;
    private SwitchCompat backgroundSwitch;
    private SwitchCompat soundSwitch;
    private CardView acceptButton;
    private ImageView closeButton;
    private TextView timeLabel;
    private AppCompatSeekBar timerSeekBar;
    private NumberPicker hoursPicker;
    private NumberPicker minutesPicker;
    private Spinner soundSpinner;
    private LinearLayout repetitionLayout;
    private Spinner repetitionSpinner;
    private SwitchCompat backgroundSosDelaySwitch;
    private SwitchCompat sosOnPowerButtonSwitch;
    private Switch shakeSwitch;
    private RadioGroup shakeRadioGroup;
    private RadioButton shakeHighRadioButton;
    private RadioButton shakeMediumRadioButton;
    private RadioButton shakeLowRadioButton;
    private String selectedSound;
    /**
     * The current preview player, or null when nothing is playing; it is cleared by
     * completionListener, by startSoundPreview before replacement, and by onDestroy.
     */
    private MediaPlayer player;
    /**
     * Starts true so that the spinner's first onItemSelected callback, which comes from the
     * initial setSelection, only clears it instead of playing a sound.
     */
    private boolean previewEnabled = true;
    /**
     * False from onCreateView until onResume, so SMS-backup switch changes made before the screen
     * is resumed do not open the dialog.
     */
    private boolean started = false;
    private List<RepetitionOption> repetitionOptions;
    private AlertDialog alertDialog;
    private int powerButtonSosMode;
    private boolean shakeEnabled;
    /**
     * Holds "ALTA", "MEDIA" or "BAJA" after a level is chosen or restored. It stays null if no
     * DeviceIdStore level flag is set, and it is only logged here.
     */
    public String shakeLevel;
    /**
     * Releases a finished preview and nulls the field, so the next preview does not stop an
     * already released player and onDestroy does not release it a second time.
     */
    MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener()
    {
        public void onCompletion(MediaPlayer mp )
        {
            mp.release();
            player = null;
            System.gc();
        }
    };

    /**
     * Linear search for the option whose delay equals the stored one. For example, delay 5 returns
     * index 3. Any unmatched value falls back to index 0, the "never" option.
     */
    private int findRepetitionIndex(int delay )
    {
        for (int i = 0; i < repetitionOptions.size(); i++)
        {
            RepetitionOption aux = repetitionOptions.get(i);
            if (aux.getDelay() == delay)
                return i;
        }
        return 0;
    }

    /**
     * Also sets selectedSound as a side effect, so saveSettings has a value even if the user never
     * touches the spinner. Without a stored timer alarm, the no-sound label at index 0 is used.
     */
    private int findSoundIndex()
    {
        if (RenvaTroApplication.appGlobalData.getTimerAlarm() != null)
        {
            selectedSound = RenvaTroApplication.appGlobalData.getTimerAlarm().getSound();
            return soundNames.indexOf(selectedSound);
        }

        selectedSound = getResources().getString(R.string.no_sound);
        return 0;
    }

    /**
     * Appends to the list rather than replacing it. The order here is the spinner order, and entry
     * 0 must stay the no-sound label because previews skip index 0.
     */
    private void loadSoundNames()
    {
        soundNames.add(getResources().getString(R.string.no_sound) );
        soundNames.add("Bubbles" );
        soundNames.add("Charming_bell" );
        soundNames.add("Chirps" );
        soundNames.add("Dew_drops" );
        soundNames.add("Flowers" );
        soundNames.add("Good_News" );
        soundNames.add("Harmonics" );
        soundNames.add("Knock" );
        soundNames.add("On_time" );
        soundNames.add("Opener" );
        soundNames.add("Postman" );
        soundNames.add("Pure_Bell" );
        soundNames.add("Temple_bell" );
        soundNames.add("Tickety_tock" );
        soundNames.add("Whistle" );
    }

    /**
     * Saves before popping, because saveSettings reads the bound views of this fragment.
     */
    private void onAcceptClick(View view )
    {
        saveSettings();
        getParentFragmentManager().popBackStack();
    }

    private void onCloseClick(View view )
    {
        getParentFragmentManager().popBackStack();
    }

    /**
     * Only turning the switch on shows the notice, and only after onResume while AppParams.enabled
     * is set. The dialog is built lazily once and then reused.
     */
    private void onSmsBackupChanged(
            CompoundButton buttonView, boolean isChecked )
    {
        if (( isChecked ) && ( started ) && ( AppParams.enabled ))
        {
            if (alertDialog == null)
            {
                createAlertDialog();
            }
            alertDialog.show();
        }
    }

    private void onSoundSwitchChanged(
            CompoundButton buttonView, boolean isChecked )
    {
        // Shows the repetition choices only while sound is on. The spinner value is still saved
        // when they are hidden.
        repetitionLayout.setVisibility(isChecked ? View.VISIBLE : View.GONE);
    }

    /**
     * Each level handler sets exactly one of the three DeviceIdStore flags and clears the other
     * two, so bindViews can restore a single level. The sensitivity numbers are 4 for high, 10 for
     * medium and 16 for low.
     */
    private void onShakeHighSelected(
            View view )
    {
        shakeLevel = "ALTA";
        int sensitivity = 4;
        setSensitivity(sensitivity);
        DeviceIdStore.setShakeLow(false);
        DeviceIdStore.setShakeMedium(false);
        DeviceIdStore.setShakeHigh(true);
        Log.i("SettingsMyAlarmsFragment", "Nivel De SENSIBILIDAD del SHAKE = "+shakeLevel);
    }

    private void onShakeMediumSelected(
            View view )
    {
        shakeLevel = "MEDIA";
        int sensitivity = 10;
        setSensitivity(sensitivity);
        DeviceIdStore.setShakeLow(false);
        DeviceIdStore.setShakeMedium(true);
        DeviceIdStore.setShakeHigh(false);
        Log.i("SettingsMyAlarmsFragment", "Nivel De SENSIBILIDAD del SHAKE = "+shakeLevel);
    }

    private void onShakeLowSelected(View view )
    {
        shakeLevel = "BAJA";
        int sensitivity = 16;
        setSensitivity(sensitivity);
        DeviceIdStore.setShakeLow(true);
        DeviceIdStore.setShakeMedium(false);
        DeviceIdStore.setShakeHigh(false);
        Log.i("SettingsMyAlarmsFragment", "Nivel De SENSIBILIDAD del SHAKE = "+shakeLevel);
    }

    /**
     * Pushes the value to the application instance immediately, so a new level applies without
     * pressing accept.
     */
    private static
    void setSensitivity(int sensitivity)
    {
        RenvaTroApplication.instance.setDelayTime(sensitivity);
    }

    /**
     * Acts only on a real change. It starts or stops the service and then calls saveSettings,
     * which persists every other control's current value at the same time.
     */
    private void onPowerButtonSosChanged(
            CompoundButton buttonView, boolean isChecked )
    {
        int newMode = isChecked ? 1 : 0;
        if (newMode != powerButtonSosMode)
        {
            powerButtonSosMode = newMode;
            applyPowerButtonSosMode();
            saveSettings();
        }
    }

    /**
     * The positive button only dismisses. Cancel by back or outside touch is allowed because the
     * dialog is cancelable.
     */
    private void createAlertDialog()
    {
        alertDialog = new AlertDialog.Builder(requireContext())
                .setTitle
                        (getString
                                (R.string.app_name)
                        )
                .setMessage(getString
                        (
                                R.string.alert_send_sms_android) )
                .setCancelable(true)
                .setPositiveButton
                        (
                                getString
                                        (R.string.accept) ,
                                new DialogInterface.OnClickListener()
                                {
                                    public void onClick(DialogInterface dialog , int which )
                                    {
                                        dialog.dismiss();
                                    }
                                } ).create();
    }

    /**
     * Mode 1 starts the power-button service; any other value stops it.
     */
    private void applyPowerButtonSosMode()
    {
        if (powerButtonSosMode ==  1)
        {
            RenvaTroApplication.instance.startPowerButtonService();
        }
        else
        {
            RenvaTroApplication.instance.stopPowerButtonService();
        }
    }

    private void setupListeners()
    {
        // Registered after bindViews has called setChecked, so restoring the saved state does not
        // run this handler or touch DeviceIdStore.
        shakeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(
                    CompoundButton buttonView, boolean isChecked )
            {
                Log.i("SettingsMyAlarmsFragment", "SWITCH SHAKE PRESIONADO / VALOR: "+ isChecked);
                if (isChecked)
                {
                    shakeEnabled = true;
                    DeviceIdStore.setShakeEnabled(true);
                    // shakeEnabled must be set first, because registerShakeListener registers only
                    // when that flag is true.
                    registerShakeListener();
                    Log.i("SettingsMyAlarmsFragment", "Funcion SHAKE ACTIVADA");
                }
                else
                {
                    shakeEnabled = false;
                    DeviceIdStore.setShakeEnabled(false);
                    unregisterShakeListener();
                    Log.i("SettingsMyAlarmsFragment", "Funcion SHAKE DESACTIVADA");
                }

                // CAMBIAMOS TEXTO EN EL SWITCH SHAKE AL ID_STRING CORRESPONDIENTE
                if (TextUtils.equals(SettingsMyAlarmsFragment.this.shakeSwitch.getText(), getText(R.string.shake_activado)))
                {
                    SettingsMyAlarmsFragment.this.shakeSwitch.setText(R.string.shake_desactivado);
                }
                else
                {
                    SettingsMyAlarmsFragment.this.shakeSwitch.setText(R.string.shake_activado);
                }

                // CAMBIAMOS VISIBILIDAD DE RADIOBUTTONs SEGUN CORRESPONDE
                if (shakeRadioGroup.getVisibility() == View.VISIBLE)
                {
                    shakeRadioGroup.setVisibility(View.GONE);
                }
                else
                {
                    shakeRadioGroup.setVisibility(View.VISIBLE);
                }
            }
        });

        // LISTENERS SOBRE RADIOBUTTONs DEL SHAKE
        shakeHighRadioButton.setOnClickListener(view -> onShakeHighSelected(view));
        shakeMediumRadioButton.setOnClickListener(view -> onShakeMediumSelected(view));
        shakeLowRadioButton.setOnClickListener(view -> onShakeLowSelected(view));
        sosOnPowerButtonSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> onPowerButtonSosChanged(buttonView, isChecked));
    }

    /**
     * Reads the stored state into each control before listeners that persist changes are attached.
     * It also attaches the seek bar, accept, close, SMS and sound listeners.
     */
    protected void bindViews(View rootView )
    {
        acceptButton = (CardView) rootView.findViewById(R.id.btnAccept);
        closeButton = (ImageView) rootView.findViewById(R.id.btnCerrar);
        timeLabel = (TextView) rootView.findViewById(R.id.labelTime);
        timerSeekBar = (AppCompatSeekBar) rootView.findViewById(R.id.seekBarTimer);
        // Stored timer milliseconds are shown as whole seconds. For example, 30000 ms becomes
        // progress 30, and saveSettings multiplies by 1000 again.
        timerSeekBar.setProgress(RenvaTroApplication.appGlobalData.getTimerMillis() / 1000);
        timeLabel.setText(String.valueOf(RenvaTroApplication.appGlobalData.getTimerMillis() / 1000));
        timerSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                timeLabel.setText(String.valueOf(progress));
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        acceptButton.setOnClickListener((view) -> {
            onAcceptClick(view);
        });
        closeButton.setOnClickListener((view) -> {
            onCloseClick(view);
        });
        smsBackupSwitch = (SwitchCompat) rootView.findViewById(R.id.checkSMSBackup);
        if (RenvaTroApplication.instance.getSmsBackupEnabled() == 1)
            smsBackupSwitch.setChecked(true);
        else
            smsBackupSwitch.setChecked(false);
        // The listener is attached after setChecked, so the restored value never reaches
        // onSmsBackupChanged.
        smsBackupSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            onSmsBackupChanged(buttonView, isChecked);
        });
        // This switch has no listener; its state is only read in saveSettings.
        backgroundSwitch = (SwitchCompat) rootView.findViewById(R.id.checkBackground);
        if (RenvaTroApplication.appGlobalData.getBackgroundMode() == 1)
            backgroundSwitch.setChecked(true);
        else
            backgroundSwitch.setChecked(false);
        soundSwitch = (SwitchCompat) rootView.findViewById(R.id.checkSound);
        if (RenvaTroApplication.appGlobalData.getSoundMode() == 1)
            soundSwitch.setChecked(true);
        else
            soundSwitch.setChecked(false);
        soundSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            onSoundSwitchChanged(buttonView, isChecked);
        });
        sosOnPowerButtonSwitch = (SwitchCompat) rootView.findViewById(R.id.checkSosOnPowerButton);
        // powerButtonSosMode has already been loaded in onCreateView, which is why that load must
        // come before bindViews.
        if (powerButtonSosMode == 1)
            sosOnPowerButtonSwitch.setChecked(true);
        else
            sosOnPowerButtonSwitch.setChecked(false);

        // SET CONTROLS FOR SHAKE
        shakeSwitch = (Switch) rootView.findViewById(R.id.switchShake);
        shakeRadioGroup = (RadioGroup) rootView.findViewById(R.id.radioGroupShake);
        shakeHighRadioButton = (RadioButton ) rootView.findViewById(R.id.shakeRadioButton1);
        shakeMediumRadioButton = (RadioButton) rootView.findViewById(R.id.shakeRadioButton2);
        shakeLowRadioButton = (RadioButton) rootView.findViewById(R.id.shakeRadioButton3);
        PreferenceManager.getDefaultSharedPreferences(getContext().getApplicationContext());
        // The enabled branch and the disabled branch restore the level the same way. The flags are
        // checked in the order low, medium, high, and if none is set, no radio button is checked
        // and no sensitivity is applied.
        if (DeviceIdStore.isShakeEnabled())
        {
            shakeEnabled = true;
            shakeSwitch.setChecked(true);
            shakeRadioGroup.setVisibility(View.VISIBLE);
            Switch switchShake = (Switch) rootView.findViewById(R.id.switchShake);
            switchShake.setText(R.string.shake_activado);
            if (DeviceIdStore.isShakeLow())
                {
                    shakeRadioGroup.check(R.id.shakeRadioButton3);
                    shakeLevel = "BAJA";
                    setSensitivity(16);
                }
                else if (DeviceIdStore.isShakeMedium())
                {
                    shakeRadioGroup.check(R.id.shakeRadioButton2);
                    shakeLevel = "MEDIA";
                    setSensitivity(10);
                }
                else if (DeviceIdStore.isShakeHigh())
                {
                    shakeRadioGroup.check(R.id.shakeRadioButton1);
                    shakeLevel = "ALTA";
                    setSensitivity(4);
                }
            // Re-registers the sensor listener every time this view is created while shake is
            // enabled.
            registerShakeListener();
        }
        else
        {
            shakeEnabled = false;
            shakeSwitch.setChecked(false);
            shakeRadioGroup.setVisibility(View.GONE);
            Switch switchShake = (Switch) rootView.findViewById(R.id.switchShake);
            switchShake.setText(R.string.shake_desactivado);
            if (DeviceIdStore.isShakeLow())
                {
                    shakeRadioGroup.check(R.id.shakeRadioButton3);
                    shakeLevel = "BAJA";
                    setSensitivity(16);
                }
                else if (DeviceIdStore.isShakeMedium())
                {
                    shakeRadioGroup.check(R.id.shakeRadioButton2);
                    shakeLevel = "MEDIA";
                    setSensitivity(10);
                }
                else if (DeviceIdStore.isShakeHigh())
                {
                    shakeRadioGroup.check(R.id.shakeRadioButton1);
                    shakeLevel = "ALTA";
                    setSensitivity(4);
                }
        }

        hoursPicker = (NumberPicker) rootView.findViewById(R.id.act_settings_my_alarm_numpick_hours);
        minutesPicker = (NumberPicker) rootView.findViewById(R.id.act_settings_my_alarm_numpick_minutes);
        // Tinting needs a context for the color lookup, so it is skipped when the fragment is
        // detached.
        if (getContext() != null)
        {
            tintNumberPicker(hoursPicker , ContextCompat.getColor(getContext() , R.color.text_color) );
            tintNumberPicker(minutesPicker , ContextCompat.getColor(getContext() , R.color.text_color) );
        }
        // At 6 hours the minutes are forced to 0 and locked, capping the picker total at 6*60+0 =
        // 360.
        hoursPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                if (newVal == 6) {
                    minutesPicker.setValue(0);
                    minutesPicker.setEnabled(false);
                } else {
                    minutesPicker.setEnabled(true);
                }

            }
        });
        // Range 0 to 6 hours and 0 to 59 minutes, with minutes shown in two digits, for example 5
        // as "05".
        hoursPicker.setMinValue(0);
        hoursPicker.setMaxValue(6);
        minutesPicker.setMinValue(0);
        minutesPicker.setMaxValue(59);
        minutesPicker.setFormatter(new NumberPicker.Formatter() {
            public String format(int value) {
                return String.format("%02d", new Object[]{value});
            }
        });
        soundSpinner = (Spinner) rootView.findViewById(R.id.spinnerTimerDemorado);
        backgroundSosDelaySwitch = (SwitchCompat) rootView.findViewById(R.id.checkBackgroundSosDelay);
        // Without a stored timer alarm, the pickers and the background-delay switch keep their
        // layout defaults.
        if (RenvaTroApplication.appGlobalData.getTimerAlarm() != null)
        {
            TimerAlarm currentTimerAlarm  = RenvaTroApplication.appGlobalData.getTimerAlarm() ;
            int hours , minutes ;
            if (currentTimerAlarm != null)
            {
                int secons = currentTimerAlarm.getSecons();
                // Splits the stored total back into picker values with /60 and %60, the inverse of
                // saveSettings. For example, 90 gives 1 and 30.
                hours = secons / 60;
                minutes = secons % 60;
            }
            else
            {
                hours = 0 ;
                minutes = 30 ;
            }
            hoursPicker.setValue(hours);
            // A programmatic setValue does not trigger the value-change listener, so the 6-hour
            // lock is applied here by hand.
            if (hours == 6)
            {
                minutes = 0 ;
                minutesPicker.setEnabled(false);
            }
            minutesPicker.setValue(minutes);
            if (RenvaTroApplication.appGlobalData.getTimerAlarm().getBackground() == 1)
                backgroundSosDelaySwitch.setChecked(true);
            else
                backgroundSosDelaySwitch.setChecked(false);
        }
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter(requireContext() , R.layout.spinner_item , (List)soundNames );
        spinnerArrayAdapter.setDropDownViewResource(R.layout.spinner_item);
        soundSpinner.setAdapter(spinnerArrayAdapter);
        // Must run after the adapter is set; it also initializes selectedSound. This first
        // setSelection is the call that the previewEnabled flag absorbs.
        int selectedSoundIndex = findSoundIndex();
        soundSpinner.setSelection(selectedSoundIndex);
        soundSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            public void onItemSelected(AdapterView<?> adapterView , View view , int i , long l )
            {
                selectedSound = soundNames.get(i);
                Log.i("SmartPanics", "Seleccionado " + selectedSound);
                // The first selection comes from the initial setSelection and only arms the preview
                if (!previewEnabled && i > 0)
                {
                    startSoundPreview(selectedSound);
                }
                else
                {
                    previewEnabled = false;
                }
            }

            public void onNothingSelected(AdapterView<?> adapterView )
            {
            }
        });
        repetitionLayout = (LinearLayout) rootView.findViewById(R.id.layoutRepeticionAlarma);
        repetitionSpinner = (Spinner) rootView.findViewById(R.id.spinnerRepeticionAlarma);
        // Each option pairs a label with its delay value: 0, 1, 2, 5 or 10. saveSettings stores
        // the delay of the selected position, and findRepetitionIndex maps a stored delay back to
        // a position.
        repetitionOptions = new ArrayList();
        repetitionOptions.add(new RepetitionOption(getString(R.string.never) , 0));
        repetitionOptions.add(new RepetitionOption(getString(R.string.every_android) + " "
                +  "1 " + getString(R.string.minute_android), 1));

        repetitionOptions.add(new RepetitionOption(getString(R.string.every_android) + " " + "2 " + getString(R.string.minutes) , 2));
        repetitionOptions.add(new RepetitionOption(getString(R.string.every_android) + " " + "5 " + getString(R.string.minutes) , 5));
        repetitionOptions.add(new RepetitionOption(getString(R.string.every_android) + " " + "10 " + getString(R.string.minutes) , 10));
        // The layout is only made visible here and never hidden, so its initial visibility comes
        // from the layout file.
        if (RenvaTroApplication.appGlobalData.getSoundMode() == 1)
            repetitionLayout.setVisibility(View.VISIBLE);
        RepetitionOptionAdapter adapter = new RepetitionOptionAdapter(requireActivity() , repetitionOptions);
        adapter.setDropDownViewResource(R.layout.spinner_item);
        repetitionSpinner.setAdapter(adapter);
        int defaultValue = findRepetitionIndex(RenvaTroApplication.appGlobalData.getRepeatDelay());
        repetitionSpinner.setSelection(defaultValue);
    }

    /**
     * Requires bindViews to have run, since it reads every control. Switch states are stored as 1
     * or 0.
     */
    private void saveSettings() {
        if (this.smsBackupSwitch.isChecked()) {
            RenvaTroApplication.instance.setSmsBackupMode(1);
        } else {
            RenvaTroApplication.instance.setSmsBackupMode(0);
        }

        int backgroundMode = this.backgroundSwitch.isChecked() ? 1 : 0;
        int backgroundDelayMode = this.backgroundSosDelaySwitch.isChecked() ? 1 : 0;
        int soundMode = this.soundSwitch.isChecked() ? 1 : 0;
        String workplaceName = "";
        // A null workplace name is passed on as the empty string.
        if (RenvaTroApplication.appGlobalData.getWorkplaceName() != null)
            workplaceName = RenvaTroApplication.appGlobalData.getWorkplaceName();

        // The seek-bar seconds are stored as milliseconds, for example progress 15 gives 15000.
        // The power-button mode comes from the field, not directly from the switch.
        RenvaTroApplication.instance.setLoginFlag(workplaceName , (timerSeekBar.getProgress() * 1000) , backgroundMode , soundMode, powerButtonSosMode , this.repetitionOptions.get(this.repetitionSpinner.getSelectedItemPosition()).getDelay());
        // The picker pair is folded back into one number as hours*60+minutes. For example, 2 and
        // 05 give 125.
        int secs = this.hoursPicker.getValue() * 60 + this.minutesPicker.getValue();
        RenvaTroApplication.instance.saveTimerAlarm(new TimerAlarm(secs , this.selectedSound , backgroundDelayMode));
    }

    /**
     * From API 29 (Q) NumberPicker exposes setTextColor. Earlier versions tint the EditText
     * children and the wheel paint, and remove the selection divider by setting it to null.
     */
    private void tintNumberPicker(NumberPicker numberPicker , int color )
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
        {
            numberPicker.setTextColor(color);
        } else
        {
            // Before API 29 the wheel paint and the divider can only be reached through reflection
            int pickerChildCount = numberPicker.getChildCount();
            for (int i = 0; i < pickerChildCount; i++)
            {

                View v = numberPicker.getChildAt(i);
                if (!( v instanceof EditText ))
                    continue;

                try
                {
                    EditText child = (EditText) v;
                    child.setTextColor(color);
                    numberPicker.invalidate();
                    Field wheelField = numberPicker.getClass().getDeclaredField("mSelectorWheelPaint");
                    // The previous accessibility flag is restored after each field access.
                    boolean wasAccessible = wheelField.isAccessible();
                    wheelField.setAccessible(true);
                    Paint p = (Paint) wheelField.get(numberPicker);
                    p.setColor(color);
                    wheelField.setAccessible(wasAccessible);
                    numberPicker.invalidate();
                    Field divField = numberPicker.getClass().getDeclaredField("mSelectionDivider");
                    boolean wasDivAccessible = divField.isAccessible();
                    divField.setAccessible(true);
                    divField.set(numberPicker , null);
                    divField.setAccessible(wasDivAccessible);
                    numberPicker.invalidate();
                } catch (Exception e)
                {
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater , ViewGroup container , Bundle savedInstanceState )
    {
        View rootView = inflater.inflate(R.layout.fragment_settings_my_alarms, container, false);
        // Reset here so a recreated view again blocks the SMS dialog until onResume.
        started = false;
        powerButtonSosMode = RenvaTroApplication.appGlobalData.getSosOnPowerButtonMode();
        loadSoundNames();
        bindViews(rootView);
        setupListeners();
        return rootView;
    }

    /**
     * Cancels a showing dialog and releases any preview still playing. The shake sensor
     * registration is not touched here.
     */
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        if (( alertDialog != null ) && ( alertDialog.isShowing() ))
            alertDialog.cancel();
        if (player != null)
        {
            player.release();
            player = null;
        }
    }

    /**
     * The sound name is lowercased to form the raw resource name, for example "Good_News" becomes
     * "good_news". Any previous preview is stopped and released before the new player replaces it.
     */
    private void startSoundPreview(String selectedSound )
    {
        int soundId = getResources().getIdentifier(selectedSound.toLowerCase() , "raw" , requireActivity().getPackageName());
        if (this.player != null) {
            this.player.stop();
            this.player.release();
        }

        this.player = MediaPlayer.create(requireContext() , soundId);
        this.player.setOnCompletionListener(this.completionListener);
        this.player.setLooping(false);
        this.player.setVolume(10.0F, 10.0F);
        this.player.start();
    }

    @Override
    public void onResume()
    {
        started = true;
        super.onResume();
    }

    /**
     * Uses the application's sensor manager, listener and sensor at SENSOR_DELAY_UI rate. It does
     * nothing but log unless shakeEnabled is already true.
     */
    public void registerShakeListener()
    {
        if (shakeEnabled)
        {
            RenvaTroApplication.instance.getSensorManager().registerListener(RenvaTroApplication.instance.getShakeListener(), RenvaTroApplication.instance.getSensor(),SensorManager.SENSOR_DELAY_UI);
        }
        Log.i("SettingsMyAlarmsFragment:","ACTIVADO ACELEROMETRO");
    }

    /**
     * Unregisters the application's shared shake listener from all sensors, whatever the state of
     * shakeEnabled.
     */
    public void unregisterShakeListener()
    {
        RenvaTroApplication.instance.getSensorManager().unregisterListener(RenvaTroApplication.instance.getShakeListener());
        Log.i("SettingsMyAlarmsFragment:","DESACTIVADO ACELEROMETRO");
    }
}
