package com.renvatro.android.smartpanicsNG.features.connection;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import com.renvatro.android.smartpanicsNG.features.connection.qr.QrScannerActivity;
import com.smartpanics.android.protegida.R;

import params.QrConnectionParams;

/**
 * Reached when the server answers the first login with a landing page ("landingUrl"): the user
 * either reads the connection QR code (then ConnectionFirstStepShowDataActivity tests it, and its
 * back button returns here) or opens the landing page.
 */
public class ConnectionChooseQRLandingActivity extends AppCompatActivity {

    private String landingUrl = "";
    private ActivityResultLauncher<Intent> qrLauncher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.connection_choose_qr_landing_activity);
        if (getIntent().getStringExtra("landingUrl") != null) {
            landingUrl = getIntent().getStringExtra("landingUrl");
        }
        ((TextView) findViewById(R.id.tvAppVersion)).setText(getString(R.string.app_name) + " V25.04.16");

        qrLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            if (result.getResultCode() == RESULT_OK && result.getData() != null) {
                openShowData(QrConnectionParams.parse(result.getData().getStringExtra("code")));
            }
        });
        findViewById(R.id.buttonReadQR).setOnClickListener(v -> qrLauncher.launch(new Intent(this, QrScannerActivity.class)));
        findViewById(R.id.btnLanding).setOnClickListener(v -> {
            Intent intent = new Intent(this, ConnectionLandingPageActivity.class);
            intent.putExtra("landingUrl", landingUrl);
            startActivity(intent);
            finish();
        });
    }

    private void openShowData(QrConnectionParams params) {
        if (params.getIp().isEmpty() || params.getPort().isEmpty()) {
            Toast.makeText(this, R.string.incorrect_qr, Toast.LENGTH_LONG).show();
            return;
        }
        Intent intent = new Intent(this, ConnectionFirstStepShowDataActivity.class);
        intent.putExtra("protocol", params.getProtocol());
        intent.putExtra("ip", params.getIp());
        intent.putExtra("port", params.getPort());
        intent.putExtra("name", params.getName());
        intent.putExtra("phone", params.getPhone());
        intent.putExtra("accountId", params.getAccountId());
        intent.putExtra("grupoId", params.getGrupoId());
        intent.putExtra("from_activity", "act_choose_qr_landing");
        intent.putExtra("landingUrl", landingUrl);
        startActivity(intent);
        finish();
    }
}
