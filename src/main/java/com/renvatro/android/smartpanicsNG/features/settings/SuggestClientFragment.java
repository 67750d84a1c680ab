/*
 * Collects a suggested client's name, surname, email and phone and turns them, together with the
 * current user's name and phone, into an HTML email body that is posted as JSON to the server's
 * mail endpoint. onCreateView inflates the layout and hands it to initViews, which binds the
 * inputs and wires the close and send buttons. The send button checks the fields, shows the
 * loading overlay and calls sendSuggestion. The HTTP callback hides the overlay, shows a result
 * toast and, on success, pops this fragment off the parent's back stack.
 */
package com.renvatro.android.smartpanicsNG.features.settings;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.smartpanics.android.protegida.R;
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;
import com.renvatro.android.smartpanicsNG.domain.MailRequest;

import app.http.HttpPostStringRequest;
import app.http.ResultCallback;

import app.util.FileUtils;

public class SuggestClientFragment extends Fragment {
    static final String TAG = "SuggestClientFragment";
    private AppCompatEditText nameInput;
    private AppCompatEditText surnameInput;
    private AppCompatEditText mailInput;
    private AppCompatEditText telInput;
    private CardView suggestButton;
    private ImageView closeButton;
    /**
     * Overlay made visible while the mail request is pending; the request callback hides it only
     * if it is currently shown.
     */
    private RelativeLayout loadingView;

    /**
     * Must run before any click is handled, because both listeners read the fields bound here;
     * onCreateView calls it right after inflating.
     */
    protected void initViews(View contentView)
    {
       nameInput = contentView.findViewById(R.id.inputName);
       surnameInput =contentView.findViewById(R.id.inputSurname);
       mailInput =contentView.findViewById(R.id.inputMail);
       telInput =contentView.findViewById(R.id.inputTel);
       closeButton =contentView.findViewById(R.id.btnCerrar);
       closeButton.setOnClickListener(this::onCloseClicked);
       loadingView = contentView.findViewById(R.id.view_loading);
        /*Pasa la accion que se debe tomar en caso de hacer clic en el botón enviar*/
        suggestButton = contentView.findViewById(R.id.buttonSuggest);
        suggestButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // body is only built when all four inputs are non-empty; the check compares with
                // "", so a field holding only spaces counts as filled. Each label has "*" stripped
                // (for example "Name*" becomes "Name"), and each value is HTML-escaped, so "A&B"
                // is written as "A&amp;B".
                String body = null;
                /*verifica que todos los campos esten completados*/
                if(!nameInput.getText().toString().equals("") && !surnameInput.getText().toString().equals("") && !mailInput.getText().toString().equals("") && !telInput.getText().toString().equals("")) {
                    /*Concatena los datos para enviar el correo*/
                    body = "<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\">\n" +
                            "<html xmlns=\"http://www.w3.org/1999/xhtml\">\n <head>\n" +
                            "<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\" />\n" +
                            "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0\"/>\n" +
                            "</head><body>" +
                            getString(R.string.name_2_android).replace("*", "") + ": " + escapeHtml(nameInput.getText().toString()) + "<br>" +
                            getString(R.string.required_surname_android).replace("*", "") + ": " + escapeHtml(surnameInput.getText().toString()) + "<br>" +
                            getString(R.string.required_email_android).replace("*", "") + ": " + escapeHtml(mailInput.getText().toString()) + "<br>" +
                            getString(R.string.phone_android).replace("*", "") + ": " + escapeHtml(telInput.getText().toString()) + "<br>" +
                            "<br><br>" + getString(R.string.user).replace("*","") + "<br>" +
                            getString(R.string.name_2_android).replace("*", "") + ": " + escapeHtml(RenvaTroApplication.serverConfig.getUserName()) + "<br>" +
                            getString(R.string.phone_android).replace("*", "") + ": " + escapeHtml(RenvaTroApplication.serverConfig.getUserPhone()) + "<br>" +
                            "</body></html>";
                    /*muestra loading*/
                    showLoading();
                    /*Envia los datos al servidor para generar el correo*/
                    sendSuggestion(RenvaTroApplication.appConfigData.getRecipientEmail(), getString(R.string.suggest_client_2), body);
                }
                /*En caso de que no se encuentren todos los campos completos*/
                else
                {
                    /*muestra un toast*/
                    Toast.makeText(requireContext(), getString(R.string.complete_all_fields), Toast.LENGTH_LONG).show();
                }
            }
        });
    }
    void sendSuggestion(String mailto, String subject, String mailBody)
    {
        String port = String.valueOf(RenvaTroApplication.serverConfig.getServerPort());
        String mainAddress = RenvaTroApplication.serverConfig.getServerHost() + ":" + port + "/Rest/SmartMailProgram/"
                + FileUtils.getCacheBusterParam(true);
        MailRequest mailRequest;
        String mailRequestAsJson;
        // If the request object or its JSON cannot be built, an error toast is shown and nothing
        // is sent.
        try {
            mailRequest = new MailRequest(mailto, mailBody, subject);
            mailRequestAsJson = mailRequest.getJson().toString();

        } catch (Exception ex) {
           Toast.makeText(requireContext(), getString(R.string.suggest_send_error), Toast.LENGTH_LONG).show();
            return;
        }
        // The stored auth token is passed to the request as its authBasic value.
        String authBasic = RenvaTroApplication.appConfigData.getAuthToken();
        HttpPostStringRequest postRequest = new HttpPostStringRequest(mainAddress,"application/json;charset=UTF-8",mailRequestAsJson,authBasic, (success, message) ->
        {
            // After the user has left the screen there is nothing to show.
            if (!isAdded())
            {
                // The callback can arrive after the fragment is detached; requireContext and
                // getParentFragmentManager would throw then, so it stops here.
                return;
            }
            /*se valida si el loading está visible*/
            if (loadingView.isShown())
            {
                /*se cierra el loading*/
                hideLoading();
            }
            /*si falla el envio del post*/
            if(!success)
            {
                /*muestra un toast indicando el error*/
                Toast.makeText(requireContext(),getString(R.string.suggest_send_error), Toast.LENGTH_LONG).show();
            }
            /*se ejecuta cuando el envio de los datos fue exitoso*/
            else
            {
                /*muestra un toast indicando el envio exitoso*/
                Toast.makeText(requireContext(),getString(R.string.suggest_send_ok), Toast.LENGTH_LONG).show();
                // On success the screen closes by returning to the previous back-stack entry.
                getParentFragmentManager().popBackStack();


            }
        });
        // execute only starts the request; the log line below runs straight away, before any
        // result, and records the full JSON including the mail body.
        postRequest.execute();
        Log.d("JSON SendEmail", mailRequestAsJson);
    }
    /**
     * Leaves the screen without sending; a request already started can still finish, and its
     * callback then returns early because the fragment is no longer added.
     */
    private void onCloseClicked(View view) {
        getParentFragmentManager().popBackStack();
    }
    private static String escapeHtml(Object value) {
        // String.valueOf turns a null value into the text "null" instead of throwing, so a missing
        // user name or phone appears as "null" in the mail.
        return TextUtils.htmlEncode(String.valueOf(value));
    }
    /*asigna la visibilidad del loading a visible*/
    private void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
    }
    /*asigna la visibilidad del loading a oculto*/
    private void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }


    /**
     * Inflates with attachToRoot false because the fragment manager attaches the returned view to
     * the container itself.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreate");
        /*Asiga el layout a una variable*/

        View contentView = inflater.inflate(R.layout.config_sugerir_cliente_fragment, container, false);
        initViews(contentView);
        return contentView;
    }
}
