/*
 * Two-step form. It first posts a new teacher built from the three fields. Only when the server
 * replies with the HTTP reason "OK" does it post the link between that teacher id and the slot id
 * received as "grupoid", and a second "OK" closes the screen. Any other reply shows its phrase and
 * leaves the form open, so pressing insertar again starts over from the teacher post.
 */
package com.example.guardias;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class InsertarProfesorActivity extends AppCompatActivity {

    EditText id,nombre,apellidos;
    Button insertar;
    Boolean error=true;
    /**
     * Slot id from GrupoGuardiaActivity's horaId, sent as the hora field in the link request.
     */
    int idGrupo;
    Boolean ya=true;
    View view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_insertar_profesor);

        insertar = findViewById(R.id.insertar);
        id = findViewById(R.id.idProfesor);
        nombre=findViewById(R.id.nombreProfesor);
        apellidos=findViewById(R.id.apellidosProfesor);
        error=true;
        // This assumes extras are present. A missing "grupoid" reads as 0.
        idGrupo=getIntent().getExtras().getInt("grupoid");
        insertar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                view=v;
                postProfesor(v);

            }
        });
    }

    /**
     * Builds a new client for every press. The texts are sent as typed, including empty names.
     */
    private void postProfesor(View view){

        String ip = null;
        try {
            ip = Util.getProperty("ip", getApplicationContext());
        } catch (IOException e) {
            e.printStackTrace();
        }
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("http://"+ip+"/guardias/")
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        //Creamos un objeto con la interfaz que hemos creado
        ProfesorService profesorService = retrofit.create(ProfesorService.class);
        try{
            // parseInt throws on an empty or non-numeric id. The catch below tells the user, and
            // nothing is sent.
            final int idProfesor = Integer.parseInt(id.getText().toString());
            Call<Profesor> call =profesorService.postProfesor(idProfesor,nombre.getText().toString(),apellidos.getText().toString());

            call.enqueue(new Callback<Profesor>() {

                @Override
                public void onResponse(Call<Profesor> call, Response<Profesor> response) {

                    // Compares the HTTP reason phrase, not the body, so only a reply whose phrase
                    // is "OK" counts as success.
                    if (response.message().equals("OK")) {

                        Toast.makeText(getApplicationContext(),"Profesor validado",Toast.LENGTH_LONG).show();
                        // The link is chained inside this callback, so it is posted only after the
                        // teacher was accepted, and with the same parsed id.
                        postProfesorGrupo(view, idProfesor);

                    }else{
                        Toast.makeText(getApplicationContext(),response.message(),Toast.LENGTH_LONG).show();
                        error=false;
                    }

                }

                @Override
                public void onFailure(Call<Profesor> call, Throwable t) {
                    // A network failure shows its message and skips the link step.
                    System.err.println(t);
                    Toast.makeText(getApplicationContext(), t.getMessage(), Toast.LENGTH_LONG).show();
                }
            });
        }catch(Exception e){
            System.err.println(e.getMessage());
            Toast.makeText(getApplicationContext(),"Id no v\u00e1lido",Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Posts the teacher id and idGrupo to index.php/profeguardia/ and closes the screen when the
     * server confirms.
     */
    private void postProfesorGrupo(View view, int idProfesor){

        String ip = null;
        try {
            ip = Util.getProperty("ip", getApplicationContext());
        } catch (IOException e) {
            e.printStackTrace();
        }
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("http://"+ip+"/guardias/")
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        //Creamos un objeto con la interfaz que hemos creado
        AnadeProfeGrupoService anadeProfeGrupoService = retrofit.create(AnadeProfeGrupoService.class);
        try{
            // The id that the teacher was created with, whatever the field holds now.
            Call<ProfeGrupo> call=anadeProfeGrupoService.postProfeGrupo(idProfesor, idGrupo);

            call.enqueue(new Callback<ProfeGrupo>() {

                @Override
                public void onResponse(Call<ProfeGrupo> call, Response<ProfeGrupo> response) {

                    if (response.message().equals("OK")) {

                        Toast.makeText(getApplicationContext(),"A\u00f1adido a la guardia",Toast.LENGTH_LONG).show();
                        // Closing returns to GrupoGuardiaActivity, whose onResume reloads the
                        // teacher list so the new teacher appears.
                        finish();


                    }else{
                        // The screen stays open, and the teacher has already been created.
                        // Pressing insertar again posts the teacher once more before retrying the
                        // link.
                        Toast.makeText(getApplicationContext(),response.message(),Toast.LENGTH_LONG).show();
                    }

                }

                @Override
                public void onFailure(Call<ProfeGrupo> call, Throwable t) {
                    System.err.println(t);
                    Toast.makeText(getApplicationContext(), t.getMessage(), Toast.LENGTH_LONG).show();
                }
            });
        }catch(Exception e){
            // Covers errors raised while creating or enqueuing the call. Network errors go to
            // onFailure.
            System.err.println("grupo="+e.getMessage());
        }
    }
    /**
     * Closes without sending anything.
     */
    public void volver(View view){
        finish();
    }
}
