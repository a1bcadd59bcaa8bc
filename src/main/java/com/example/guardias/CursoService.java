/*
 * Retrofit GET of index.php/cursos, whose names fill GrupoGuardiaActivity's course spinners.
 */
package com.example.guardias;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;

public interface CursoService {

    final static String API_ROUTE="index.php/cursos";

    @GET(CursoService.API_ROUTE)
    public Call<List<Curso>> getCursos();

}
