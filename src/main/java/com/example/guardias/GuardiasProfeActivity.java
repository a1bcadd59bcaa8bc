/*
 * Shows one teacher's history for a slot. It reads idProfe, nombreProfe and grupoid from the
 * extras sent by GrupoGuardiaActivity, where grupoid is that screen's shared horaId. It shows the
 * name, then fetches the history through HistorialService and fills a ListView when the reply
 * arrives. volver closes the screen.
 */
package com.example.guardias;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class GuardiasProfeActivity extends AppCompatActivity {

    private ArrayAdapter adaptador1;
    private int idProfe;
    private int grupo;
    private String nombreProfe;
    private ListView lv1;
    private Button volverGuari;
    private ArrayList guardias;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guardias_profe);

        Bundle bundle = getIntent().getExtras();
        // getInt gives 0 for a missing key, so a missing id or slot would request history for 0.
        idProfe = bundle.getInt("idProfe");
        nombreProfe = bundle.getString("nombreProfe");
        grupo = bundle.getInt("grupoid");

        TextView nombreP = findViewById(R.id.profeNombre);
        nombreP.setText(nombreProfe);

        // Loaded once in onCreate. Coming back to this screen does not refetch.
        getHistorialProfe(idProfe,grupo);
    }
    private void getHistorialProfe(int idProfe, int grupo){

        String ip = null;
        try {
            ip = Util.getProperty("ip", getApplicationContext());
        } catch (IOException e) {
            e.printStackTrace();
        }
        Retrofit retrofitc = new Retrofit.Builder()
                .baseUrl("http://"+ip+"/guardias/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        //Creamos un objeto con la interfaz que hemos creado
        HistorialService historialService = retrofitc.create(HistorialService.class);
        //creamos una llamada para obtener del API_ROUTE el historial del profesor
        Call<List<HistorialGuardia>> callc=historialService.getHistorialProfe(idProfe,grupo);
        //enqueue es una cola por donde pasa la llamada y cuando responde el servidor se llaman a estas funciones
        callc.enqueue(new Callback<List<HistorialGuardia>>() {

            @Override
            public void onResponse(Call<List<HistorialGuardia>> callc, Response<List<HistorialGuardia>> response) {

                if (response.body() == null) {
                    Toast.makeText(getApplicationContext(), response.message(), Toast.LENGTH_LONG).show();
                    return;
                }
                // The list is rebuilt on each response and holds the HistorialGuardia objects as
                // received, in server order.
                guardias = new ArrayList();

                for (HistorialGuardia historialGuardia : response.body()) {

                    guardias.add(historialGuardia);

                }

                // ArrayAdapter shows each item's toString(), so HistorialGuardia decides the row
                // text. spinner_item must have a TextView as its root for this constructor.
                adaptador1 = new ArrayAdapter(getApplicationContext(),R.layout.spinner_item,guardias);
                lv1 = findViewById(R.id.listaGuardias);
                lv1.setAdapter(adaptador1);
            }

            @Override
            public void onFailure(Call<List<HistorialGuardia>> callc, Throwable t) {
                // Failure is only logged, and the list stays empty.
                System.err.println(t.getMessage());
            }
        });
    }
    public void volver(View view){
        finish();
    }
}
