/*
 * Fills the form from the "datos" preferences saved at the previous login. iniciarSesion refuses
 * to continue while any field is blank, then stores the trimmed values under the keys that other
 * screens read and opens TechnicianActivity.
 */
package com.syreza.globaldmsrfid4.Activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.syreza.globaldmsrfid4.Models.Empresa;
import com.syreza.globaldmsrfid4.R;

import java.util.ArrayList;

public class LoginActivity extends AppCompatActivity {

    public static ArrayList<Empresa> empresas = new ArrayList<>();

    EditText etServidor, etEmpresa, etAgencia, etAsesor, etUsuario;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        etServidor = findViewById(R.id.etServidor);
        etEmpresa = findViewById(R.id.etEmpresa);
        etAgencia = findViewById(R.id.etAgencia);
        etAsesor = findViewById(R.id.etAsesor);
        etUsuario = findViewById(R.id.etUsuario);

        //Se llena el formulario con lo guardado en el inicio de sesion anterior
        SharedPreferences datos = getSharedPreferences("datos", Context.MODE_PRIVATE);
        etServidor.setText(datos.getString("server", ""));
        etEmpresa.setText(datos.getString("idEmpresa", ""));
        etAgencia.setText(datos.getString("idAgencia", ""));
        etAsesor.setText(datos.getString("asesor", ""));
        etUsuario.setText(datos.getString("nomUsuario", ""));
    }

    public void iniciarSesion(View view) {
        // Fields are checked in this order and the first blank one stops the loop; "  " counts as
        // blank, so a filled server with a whitespace-only empresa marks only etEmpresa.
        EditText[] campos = {etServidor, etEmpresa, etAgencia, etAsesor, etUsuario};
        for (EditText campo : campos) {
            if (campo.getText().toString().trim().isEmpty()) {
                campo.setError("Campo requerido");
                Toast.makeText(getApplicationContext(), "Llene todos los campos", Toast.LENGTH_LONG).show();
                return;
            }
        }
        String usuario = etUsuario.getText().toString().trim();
        // commit writes synchronously, so the values are stored before the next screen reads them;
        // the user name goes under both nomUsuario and usuarioLogin.
        getSharedPreferences("datos", Context.MODE_PRIVATE).edit()
                .putString("server", etServidor.getText().toString().trim())
                .putString("idEmpresa", etEmpresa.getText().toString().trim())
                .putString("idAgencia", etAgencia.getText().toString().trim())
                .putString("asesor", etAsesor.getText().toString().trim())
                .putString("nomUsuario", usuario)
                .putString("usuarioLogin", usuario)
                .commit();

        // This activity is not finished, so going back from TechnicianActivity returns to the
        // filled form.
        startActivity(new Intent(getApplicationContext(), TechnicianActivity.class));
    }
}
