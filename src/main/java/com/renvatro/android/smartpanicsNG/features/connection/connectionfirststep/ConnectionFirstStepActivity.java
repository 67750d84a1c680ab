package com.renvatro.android.smartpanicsNG.features.connection.connectionfirststep;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import com.renvatro.android.smartpanicsNG.features.connection.ConnectionFirstStepShowDataActivity;
import com.renvatro.android.smartpanicsNG.features.connection.qr.QrScannerActivity;
import com.smartpanics.android.protegida.R;

import app.ui.binding.ConnectionFirstStepBinding;
import params.QrConnectionParams;

/**
 * First connection step: the monitoring server's address, typed in (IP with an optional scheme,
 * and port) or read from a QR code, is handed to ConnectionFirstStepShowDataActivity, which tests
 * it.
 */
public class ConnectionFirstStepActivity extends AppCompatActivity {

    private ConnectionFirstStepBinding binding;
    private ActivityResultLauncher<Intent> qrLauncher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ConnectionFirstStepBinding.inflate(getLayoutInflater());
        setContentView(binding.getRootView());
        binding.appVersionText.setText(getString(R.string.app_name) + " V25.04.16");

        qrLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            if (result.getResultCode() == RESULT_OK && result.getData() != null) {
                QrConnectionParams params = QrConnectionParams.parse(result.getData().getStringExtra("code"));
                if (params.getIp().isEmpty() || params.getPort().isEmpty()) {
                    Toast.makeText(this, R.string.incorrect_qr, Toast.LENGTH_LONG).show();
                    return;
                }
                openShowData(params.getProtocol(), params.getIp(), params.getPort(), params.getName(),
                        params.getPhone(), params.getAccountId(), params.getGrupoId());
            }
        });

        binding.buttonReadQr.setOnClickListener(v -> qrLauncher.launch(new Intent(this, QrScannerActivity.class)));
        binding.buttonTest.setOnClickListener(v -> {
            String address = String.valueOf(binding.inputIp.getText()).trim();
            String port = String.valueOf(binding.inputPort.getText()).trim();
            if (address.isEmpty() || port.isEmpty()) {
                Toast.makeText(this, R.string.check_fields, Toast.LENGTH_LONG).show();
                return;
            }
            // "https://host" keeps its scheme; a bare host is taken as http.
            String protocol = "http";
            int schemeEnd = address.indexOf("://");
            if (schemeEnd >= 0) {
                protocol = address.substring(0, schemeEnd);
                address = address.substring(schemeEnd + 3);
            }
            openShowData(protocol, address, port, "", "", "", "");
        });
    }

    private void openShowData(String protocol, String ip, String port, String name, String phone,
                              String accountId, String grupoId) {
        Intent intent = new Intent(this, ConnectionFirstStepShowDataActivity.class);
        intent.putExtra("protocol", protocol);
        intent.putExtra("ip", ip);
        intent.putExtra("port", port);
        intent.putExtra("name", name);
        intent.putExtra("phone", phone);
        intent.putExtra("accountId", accountId);
        intent.putExtra("grupoId", grupoId);
        intent.putExtra("from_activity", "act_first_step");
        startActivity(intent);
        finish();
    }
}
