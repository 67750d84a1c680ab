/*
 * Shows one account's medical record on a detail screen and closes it when the close button is
 * pressed. onCreateView inflates and stores the binding. onViewCreated then calls populateViews,
 * which caches the doctor and insurance text views, reads the account name and the record from the
 * fragment arguments, fills the fixed fields and finally starts fetchDoctors. That request's
 * callback hands the JSON to applyDoctorResponse, which turns the record's doctor and insurance
 * codes into names and writes them into the cached views. The binding, the two cached views and
 * the record are the state these steps share, so this order must hold.
 */
package app.medicalinfo;

import app.ui.binding.AccountInfomedicaDetailBinding;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.smartpanics.android.protegida.R;
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;
import com.renvatro.android.smartpanicsNG.domain.awcc.DoctorsResult;
import com.renvatro.android.smartpanicsNG.domain.awcc.AwccInfoMedica;
import com.renvatro.android.smartpanicsNG.domain.awcc.Doctor;

import app.http.HttpGetRequest;
import app.http.ResultCallback;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import kotlin.jvm.internal.Intrinsics;

import app.util.FileUtils;

public final class MedicalDetailFragment extends Fragment {
    /**
     * Debug log tag, taken from the simple class name.
     */
    private final String logTag = MedicalDetailFragment.class.getSimpleName();

    /**
     * Set in onCreateView. Every method that reads it throws through
     * throwUninitializedPropertyAccessException if it is still null.
     */
    private AccountInfomedicaDetailBinding binding;
    /**
     * Cached by populateViews so that the doctor lookup can write the name later. If
     * applyDoctorResponse runs before this is set, it throws, and its catch block only prints the
     * exception.
     */
    private TextView doctorView;
    private TextView insuranceView;
    /**
     * Record read from the "INFO" argument. Without it, populateViews leaves the detail fields as
     * inflated and applyDoctorResponse returns early.
     */
    private AwccInfoMedica medicalInfo;

    public MedicalDetailFragment() {
    }

    /**
     * Starts the doctor lookup only after both cached views are assigned, because the lookup's
     * callback writes into them.
     */
    private final void populateViews(View view2) {
        AccountInfomedicaDetailBinding doctorBinding = this.binding;
        if (doctorBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            doctorBinding = null;
        }
        TextView doctorTextView = doctorBinding.textViewMedico;
        Intrinsics.checkNotNullExpressionValue(doctorTextView, "binding.textViewMedico");
        this.doctorView = doctorTextView;
        AccountInfomedicaDetailBinding insuranceBinding = this.binding;
        if (insuranceBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            insuranceBinding = null;
        }
        TextView insuranceTextView = insuranceBinding.textViewObraSocial;
        Intrinsics.checkNotNullExpressionValue(insuranceTextView, "binding.textViewObraSocial");
        this.insuranceView = insuranceTextView;
        // Without arguments the account label stays as inflated, and medicalInfo keeps its current
        // value, which is null on a fresh instance.
        Bundle arguments = getArguments();
        if (arguments != null) {
            AccountInfomedicaDetailBinding labelBinding = this.binding;
            if (labelBinding == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                labelBinding = null;
            }
            labelBinding.labelAccount.setText(arguments.getString("NOMBRE_CUENTA"));
            this.medicalInfo = (AwccInfoMedica) arguments.getParcelable("INFO");
        }
        AwccInfoMedica info = this.medicalInfo;
        if (info != null) {
            AccountInfomedicaDetailBinding titleBinding = this.binding;
            if (titleBinding == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                titleBinding = null;
            }
            titleBinding.textTitle.setText(info.getProtegido());
            AccountInfomedicaDetailBinding associateBinding = this.binding;
            if (associateBinding == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                associateBinding = null;
            }
            associateBinding.textViewAsociado.setText(info.getAsociado());
            AccountInfomedicaDetailBinding genderBinding = this.binding;
            if (genderBinding == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                genderBinding = null;
            }
            TextView genderTextView = genderBinding.textViewGenero;
            // Only a gender value of 1 shows the male label; null and every other number show the
            // female label.
            Integer genero = info.getGenero();
            genderTextView.setText(getString((genero != null && genero.intValue() == 1) ? R.string.male : R.string.female));
            AccountInfomedicaDetailBinding disabilityBinding = this.binding;
            if (disabilityBinding == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                disabilityBinding = null;
            }
            disabilityBinding.textViewDiscapacitado.setText(yesNoText(info.getDiscapacitado()));
            AccountInfomedicaDetailBinding ambulanceBinding = this.binding;
            if (ambulanceBinding == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                ambulanceBinding = null;
            }
            ambulanceBinding.textViewAmbulancia.setText(yesNoText(info.getAmbulancia()));
            // Dates are formatted in GMT with a fixed US locale, so the shown day does not depend
            // on the device's zone: a Date at midnight UTC prints that same day even on a device
            // west of GMT.
            SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
            formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
            Date fecha = info.getFecha();
            // A null date leaves the birth date text as inflated.
            if (fecha != null) {
                AccountInfomedicaDetailBinding birthDateBinding = this.binding;
                if (birthDateBinding == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    birthDateBinding = null;
                }
                birthDateBinding.textViewFechaNac.setText(formatter.format(fecha));
            }
            AccountInfomedicaDetailBinding ageBinding = this.binding;
            if (ageBinding == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                ageBinding = null;
            }
            ageBinding.textViewEdad.setText(String.valueOf(info.getEdad()));
            AccountInfomedicaDetailBinding observationsBinding = this.binding;
            if (observationsBinding == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                observationsBinding = null;
            }
            observationsBinding.textViewObservations.setText(info.getObservaciones());
        }
        AccountInfomedicaDetailBinding closeBinding = this.binding;
        if (closeBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            closeBinding = null;
        }
        closeBinding.btnCerrar.setOnClickListener(v -> onCloseClicked(this, v));
        fetchDoctors();
    }

    /**
     * Static target of the close listener; it returns to the previous back stack entry of the
     * parent fragment manager.
     */
    private static final void onCloseClicked(MedicalDetailFragment medicalDetailFragment, View v) {
        Intrinsics.checkNotNullParameter(medicalDetailFragment, "medicalDetailFragment");
        medicalDetailFragment.getParentFragmentManager().popBackStack();
    }

    private final void fetchDoctors() {
        RenvaTroApplication.Companion companion = RenvaTroApplication.Companion;
        String port = String.valueOf(companion.getServerConfig().getPort());
        String url = companion.getServerConfig().getHost() + ":" + port + "/Rest/t_medicos/?page=1&start=0&limit=25";
        String requestUrl = url + FileUtils.getCacheBusterParam(false);
        String token = companion.getSession().getToken();
        (new HttpGetRequest(requestUrl, token, (ResultCallback)(new ResultCallback() {
            @Override
            public void onResult(boolean result, String response) {
                Intrinsics.checkNotNullParameter(response, "response");
                // A failed request is dropped, leaving the doctor and insurance fields as they
                // are.
                if (result) {
                    MedicalDetailFragment.this.applyDoctorResponse(response);
                }

            }
        }))).execute();
    }

    /**
     * Maps a flag to a label: 1 gives yes, 2 gives no, and null, 0 or any other number give the
     * unknown-status label. A null value passes the outer test but matches neither inner test, so
     * it ends on the same unknown label as 0.
     */
    private final String yesNoText(Integer value) {
        String result;
        if (value == null || value != 0) {
            String label;
            if (value != null && value.intValue() == 1) {
                label = getString(R.string.yes);
                Intrinsics.checkNotNullExpressionValue(label, "getString(R.string.yes)");
                result = label;
            } else {
                if (value != null && value.intValue() == 2) {
                    label = getString(R.string.no);
                    Intrinsics.checkNotNullExpressionValue(label, "getString(R.string.no)");
                    result = label;
                } else {
                    label = getString(R.string.connection_status_unknown);
                    Intrinsics.checkNotNullExpressionValue(label, "getString(R.string.connection_status_unknown)");
                    result = label;
                }
            }
        } else {
            String unknown = getString(R.string.connection_status_unknown);
            Intrinsics.checkNotNullExpressionValue(unknown, "getString(R.string.connection_status_unknown)");
            result = unknown;
        }

        return result;
    }

    /**
     * Runs after onCreateView has set binding, which populateViews relies on.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        this.populateViews(view);
    }

    /**
     * Parses the response as a DoctorsResult and scans its rows. A row with tipo 0 whose codigo
     * equals the record's doctor code sets the doctor name. A row with tipo above 0 whose codigo
     * equals the record's insurance code sets the insurance name. A tipo 0 row that does not match
     * the doctor falls through to the second test and is skipped there by the tipo check. A later
     * match overwrites an earlier one.
     */
    public final void applyDoctorResponse(String response) {
        try {
            DoctorsResult result = (DoctorsResult)(new Gson()).fromJson(response, DoctorsResult.class);
            // This check comes after parsing, so a response that arrives when there is no record
            // is parsed and then ignored.
            if (this.medicalInfo == null) {
                return;
            }
            // For rows {tipo 0, codigo "7"} and {tipo 3, codigo "12"}, with doctor "7" and
            // insurance "12", the first row writes the doctor view and the second writes the
            // insurance view.
            for (Doctor awccMedico : result.getRows()) {
                Long tipo = awccMedico.getTipo();
                if (tipo != null && tipo == 0L) {
                    String codigo = awccMedico.getCodigo();
                    AwccInfoMedica info = this.medicalInfo;
                    Intrinsics.checkNotNull(info);
                    if (Intrinsics.areEqual(codigo, info.getDoctor())) {
                        TextView textView = this.doctorView;
                        if (textView == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("textViewMedico");
                            textView = null;
                        }

                        textView.setText((CharSequence)awccMedico.getNombre());
                        continue;
                    }
                }

                Number tipoNumber = awccMedico.getTipo();
                if (tipoNumber == null || tipoNumber.longValue() <= 0L) {
                    continue;
                }

                String codigo = awccMedico.getCodigo();
                AwccInfoMedica info = this.medicalInfo;
                Intrinsics.checkNotNull(info);
                if (!Intrinsics.areEqual(codigo, info.getObraSocial())) {
                    continue;
                }

                TextView textView = this.insuranceView;
                if (textView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("textViewObraSocial");
                    textView = null;
                }

                textView.setText((CharSequence)awccMedico.getNombre());
            }
        } catch (Exception exception) {
            // Any failure here, such as malformed JSON or a missing rows list, is only printed,
            // and the views keep their current text.
            exception.printStackTrace();
        }

    }

    /**
     * Inflates without attaching to container and returns the root. The binding stored here is
     * needed by every later step.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        Log.d(this.logTag, "onCreate");
        AccountInfomedicaDetailBinding accountInfomedicaDetailBinding = AccountInfomedicaDetailBinding.inflate(inflater, container, false);
        Intrinsics.checkNotNullExpressionValue(accountInfomedicaDetailBinding, "inflate(inflater, container, false)");
        this.binding = accountInfomedicaDetailBinding;
        if (accountInfomedicaDetailBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            accountInfomedicaDetailBinding = null;
        }

        RelativeLayout root = accountInfomedicaDetailBinding.getRoot();
        Intrinsics.checkNotNullExpressionValue(root, "binding.root");
        return (View)root;
    }
}
