package com.example.guardias;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public interface PostService {

    /**
     * {id} is filled from getPost's argument; callers pass the hour number.
     */
    final static String API_ROUTE="index.php/{id}";

    //definimos la ruta desde donde obtendremos el JSON de los post
    @GET(PostService.API_ROUTE)
    //Call contiene la respuesta del servidor y en este caso sera una lista con todos los post que tiene nuestro JSON
    public Call<List<ProfesoresGuardia>> getPost(@Path("id") int id);

}
