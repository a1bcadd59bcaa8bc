/*
 * Home screen with six hour buttons. A tap on any of them runs horas, which maps the button to its
 * hour number 1 to 6 and opens GrupoGuardiaActivity with that number as the "hora" extra. onCreate
 * finds the six buttons, and it must do so before any tap because horas compares against their
 * ids.
 */
package com.example.guardias;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class MainActivity extends AppCompatActivity {
    /**
     * b1 to b6 map in order to hours 1 to 6 in horas. Only their ids are used.
     */
    Button b1,b2,b3,b4,b5,b6;
    ArrayList<String> titles=new ArrayList<String>();
    ArrayAdapter arrayAdapter;
    String ip;
    ListView list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // The ip is read and logged here. The other activities read it again themselves before
            // each request.
            ip=Util.getProperty("ip",getApplicationContext());
            System.err.println(ip);
        } catch (IOException e) {
            e.printStackTrace();
        }
        setContentView(R.layout.activity_main);
        arrayAdapter = new ArrayAdapter(this, android.R.layout.simple_list_item_1,titles);
        b1 = findViewById(R.id.b1);
        b2 = findViewById(R.id.b2);
        b3 = findViewById(R.id.b3);
        b4 = findViewById(R.id.b4);
        b5 = findViewById(R.id.b5);
        b6 = findViewById(R.id.b6);



    }

    private void getPosts(Integer horas){
        //Creamos un objeto retrofit con el baseUrl y el conversor para el JSON
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("http://192.168.1.39/guardias/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        //Creamos un objeto con la interfaz que hemos creado
        PostService postService = retrofit.create(PostService.class);
        //creamos una llamada para obtener del API_ROUTE la lista de post
        Call<List<ProfesoresGuardia>> call=postService.getPost(horas);
        //enqueue es una cola por donde pasa la llamada y cuando responde el servidor se llaman a estas funciones
        call.enqueue(new Callback<List<ProfesoresGuardia>>() {

            @Override
            public void onResponse(Call<List<ProfesoresGuardia>> call, Response<List<ProfesoresGuardia>> response) {

                for (ProfesoresGuardia post : response.body()) {

                    titles.add(post.getNombre());
                    System.out.println(post.getNombre());
                }
                arrayAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Call<List<ProfesoresGuardia>> call, Throwable t) {
                System.err.println(t.getMessage());
            }
        });
        System.out.println("a");
    }

    /**
     * Tapping b4 sends hora 4. GrupoGuardiaActivity uses that value as the PostService path
     * segment and as the offset within the day in its weekday fallback.
     */
    public void horas(View view){
        Integer horas=null;
        // Matches by view id, so the handler works for whichever of the six buttons triggered it.
        if (b1.getId()==view.getId()){
            horas=1;
        }else if(b2.getId()==view.getId()){
            horas=2;
        }else if(b3.getId()==view.getId()){
            horas=3;
        }else if(b4.getId()==view.getId()){
            horas=4;
        }else if(b5.getId()==view.getId()){
            horas=5;
        }else if(b6.getId()==view.getId()){
            horas=6;
        }

        // Each tap starts a new GrupoGuardiaActivity, which reads the value with getInt.
        Intent grupo = new Intent(this,GrupoGuardiaActivity.class);
        grupo.putExtra("hora",horas);
        startActivity(grupo);
    }

}
