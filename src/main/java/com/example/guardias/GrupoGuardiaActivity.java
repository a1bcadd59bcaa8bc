/*
 * Screen for one hour slot. It loads that slot's teachers from the server into inflated rows, and
 * it loads course names into one adapter that every row's spinner shares. Tapping a row's number
 * opens that teacher's history, and checking a row's box reveals its spinner. guardarGuardias
 * posts one record per checked row and then closes the screen. Every record and every opened
 * screen uses the shared horaId, which comes from the last loaded teacher or, when the slot has no
 * teachers, from the weekday.
 */
package com.example.guardias;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class GrupoGuardiaActivity extends AppCompatActivity {

    /**
     * Course names in server order, appended by getCursos. arrayAdapter wraps this same list, so
     * notifyDataSetChanged makes new entries show up in every spinner.
     */
    ArrayList<String> titles=new ArrayList<String>();
    /**
     * The teacher rows of the latest load, in order. Click handlers find their row by index here,
     * and guardarGuardias walks all of them.
     */
    ArrayList<View> vistas=new ArrayList<View>();
    /**
     * A single adapter set on every row's spinner, so all spinners offer the same course list.
     */
    ArrayAdapter arrayAdapter;
    private RelativeLayout layout;
    /**
     * Hour number from the "hora" extra, 1 to 6 when started from MainActivity. It is the
     * PostService path segment and the offset in the weekday fallback.
     */
    private int horas;
    /**
     * Slot id shared by all rows. Each loaded teacher overwrites it, so the last row's value wins,
     * and it stays 0 until the first response arrives.
     */
    private int horaId;
    /**
     * During loading this holds only the current row's id. Each row keeps its own id in its idP
     * text view, which the handlers read instead.
     */
    private int idProfe;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grupo_guardia);
        Bundle extras = getIntent().getExtras();
        // getInt gives 0 when the key is missing.
        horas = extras.getInt("hora");
        // onResume also calls getPosts right after onCreate, so the list is requested twice on
        // start.
        getPosts(horas);
        getCursos();




        // The adapter is built after getCursos is enqueued. This order works because Retrofit on
        // Android delivers callbacks on the main thread, so onResponse cannot run before onCreate
        // returns.
        arrayAdapter = new ArrayAdapter(this,R.layout.spinner_item,titles);


    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on return picks up a teacher added in InsertarProfesorActivity, which closes
        // itself after a successful insert.
        getPosts(horas);
        System.err.println("volver");
    }

    /**
     * Passes horaId as "grupoid". InsertarProfesorActivity sends it as the hora field when linking
     * the new teacher, and before the first response it is still 0.
     */
    public void insertaProfe(View v){
        Intent grupo = new Intent(this,InsertarProfesorActivity.class);
        grupo.putExtra("grupoid",horaId);
        System.err.println(""+horaId);
        startActivity(grupo);
    }

    private void getPosts(Integer horas){

        String ip = null;
        try {
            // If the lookup throws, ip stays null and the URL is built with the text null as host.
            ip = Util.getProperty("ip", getApplicationContext());
        } catch (IOException e) {
            e.printStackTrace();
        }
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("http://"+ip+"/guardias/")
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

                // Retrofit leaves body null for a non-2xx status, so the toast shows the HTTP
                // reason phrase and the old rows stay on screen.
                if (response.body() == null) {
                    Toast.makeText(getApplicationContext(), response.message(), Toast.LENGTH_LONG).show();
                    return;
                }
                // Sin profesores: el id de la hora se calcula a partir del dia de la semana
                if(response.body().size()==0) {
                    Calendar calendar = Calendar.getInstance();
                    int dia = calendar.get(Calendar.DAY_OF_WEEK);
                    // Slots come in blocks of six per weekday, with Monday as block 0. On a
                    // Wednesday DAY_OF_WEEK is 4 and MONDAY is 2, so the base is (4-2)*6 = 12, and
                    // horas 3 gives horaId 15.
                    int idhora = (dia - Calendar.MONDAY) * 6;
                    horaId = idhora + horas;
                }


                LinearLayout content=findViewById(R.id.content2);
                // Clears the rows from the previous load, on screen and in vistas, since getPosts
                // runs again on every onResume.
                content.removeAllViews();
                vistas.clear();

                // Each row is added to vistas and to content in the same order, so a row's index
                // in vistas matches its position on screen.
                for (ProfesoresGuardia post : response.body()) {
                    String snombre= post.getNombre()+" "+post.getApellidos();
                    horaId=post.getHoraid();
                    System.err.println(horaId+"prueba 8.3");
                    idProfe=post.getId();

                   LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    // With a null root, the layout's own root layout params are not applied.
                    // addView then gives the row the container's default params.
                    View view = inflater.inflate(R.layout.profesor, null);
                    vistas.add(view);
                    content.addView(view);
                    TextView idP = view.findViewById(R.id.idP);
                    // The id is kept as text in the row so the click handler and guardarGuardias
                    // can recover it with parseInt.
                    idP.setText(idProfe+"");
                    TextView nombre=view.findViewById(R.id.profesor);
                    nombre.setText(snombre);
                    TextView numero=view.findViewById(R.id.numerod);
                    numero.setText(post.getNumero()+" "+ "Ver ");
                    CheckBox cb = view.findViewById(R.id.checkBox);

                    numero.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The lookup needs numero to sit directly in the row's root view, so
                            // that its parent is the same object stored in vistas.
                            TextView idProfe = vistas.get(vistas.indexOf(v.getParent())).findViewById(R.id.idP);
                            TextView nombre = vistas.get(vistas.indexOf(v.getParent())).findViewById(R.id.profesor);
                            Intent grupo = new Intent(GrupoGuardiaActivity.this,GuardiasProfeActivity.class);
                            // Every row opens the history with the same shared horaId, not a
                            // per-row slot.
                            grupo.putExtra("grupoid",horaId);
                            grupo.putExtra("nombreProfe",nombre.getText().toString());
                            grupo.putExtra("idProfe",Integer.parseInt(idProfe.getText().toString()));
                            startActivity(grupo);
                        }
                    });
                    cb.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The spinner is searched in the checkbox's parent, so both must share
                            // that parent in the row layout.
                            View vParent = ((View) v.getParent());
                            Spinner sp = vParent.findViewById(R.id.spinner);
                            // The spinner is made visible on every click, whether the box was
                            // checked or unchecked.
                            sp.setVisibility(View.VISIBLE);
                            sp.setAdapter(arrayAdapter);
                            // The selection is not tracked here. guardarGuardias reads
                            // getSelectedItem when saving.
                            sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                @Override
                                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                                }

                                @Override
                                public void onNothingSelected(AdapterView<?> parent) {

                                }
                            });
                        }
                    });


                }
            }

            private Object getSystemService(String name) {
                return getBaseContext().getSystemService(name);
            }

            @Override
            public void onFailure(Call<List<ProfesoresGuardia>> call, Throwable t) {
                // Failures are only logged. The previous rows stay, because views are cleared only
                // in onResponse.
                System.err.println(t.getMessage());
            }
        });

    }

    /**
     * Requests index.php/cursos and appends each course name to titles. It runs only from
     * onCreate, so the list is not cleared first.
     */
    private void getCursos(){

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
        CursoService cursoService = retrofitc.create(CursoService.class);
        //creamos una llamada para obtener del API_ROUTE la lista de cursos
        Call<List<Curso>> callc=cursoService.getCursos();
        //enqueue es una cola por donde pasa la llamada y cuando responde el servidor se llaman a estas funciones
        callc.enqueue(new Callback<List<Curso>>() {

            @Override
            public void onResponse(Call<List<Curso>> callc, Response<List<Curso>> response) {

                if (response.body() == null) {
                    Toast.makeText(getApplicationContext(), response.message(), Toast.LENGTH_LONG).show();
                    return;
                }
                for (Curso curso : response.body()) {

                    titles.add(curso.getNombre());



                }
                // Spinners that already hold the adapter refresh with the new names.
                arrayAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Call<List<Curso>> callc, Throwable t) {
                System.err.println(t.getMessage());
            }
        });
        System.out.println("a");
    }
    /**
     * Walks every row and sends one POST per checked box, ignoring unchecked rows. With two
     * checked rows it queues two independent requests, each with the shared horaId.
     */
    public void guardarGuardias(View view){
        System.out.println("==GuardaGuardia==");
        boolean insert=false;
        for (View v :vistas){
            CheckBox cb = v.findViewById(R.id.checkBox);
            if (cb.isChecked()){
                TextView id = v.findViewById(R.id.idP);
                Spinner curso = v.findViewById(R.id.spinner);
                insert=true;

                System.out.println(id.getText().toString());
                System.out.println(curso.getSelectedItem());
                // The selected item is cast to String because titles holds only strings. The id is
                // parsed back from the row's idP text.
                guardaGuardia(Integer.parseInt(id.getText().toString()),horaId,(String) curso.getSelectedItem());
            }
        }
        // The toast appears as soon as the requests are queued, before any reply. Failures show
        // their own toasts later.
        if (insert) {
            Toast.makeText(getApplicationContext(),"Insertadas las guardias",Toast.LENGTH_LONG).show();
        }
        // The activity closes immediately. Queued calls still complete, and their callbacks toast
        // through the application context.
        finish();
    }

    /**
     * Builds a client per record. The RxJava adapter is registered, but a Call return type is
     * still handled by Retrofit's built-in adapter.
     */
    private void guardaGuardia(int id, int horaid, String grupo){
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
        AnadeProfeGuardiaHecha guardia = retrofit.create(AnadeProfeGuardiaHecha.class);
        try{
            Call<ProfeGrupo> call = guardia.postProfeGuardia(id,horaid,grupo);
            call.enqueue(new Callback<ProfeGrupo>() {

                @Override
                public void onResponse(Call<ProfeGrupo> call, Response<ProfeGrupo> response) {


                    // message() is the HTTP reason phrase, not the body. Any phrase other than
                    // "OK" is shown to the user.
                    if (!response.message().equals("OK")) {
                        Toast.makeText(getApplicationContext(), response.message(), Toast.LENGTH_LONG).show();
                    }


                }

                @Override
                public void onFailure(Call<ProfeGrupo> call, Throwable t) {
                    System.err.println(t);
                    Toast.makeText(getApplicationContext(), t.getMessage(), Toast.LENGTH_LONG).show();
                }
            });
        }catch(Exception e){
            // Covers errors raised while creating or enqueuing the call. Network errors arrive in
            // onFailure instead.
            System.err.println(e.getMessage());
        }
    }


}
