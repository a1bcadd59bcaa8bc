/*
 * Retrofit GET whose path takes the teacher and slot ids, so 7 and 15 request
 * index.php/profesor/7/15.
 */
package com.example.guardias;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public interface HistorialService {

    final static String API_ROUTE="index.php/profesor/{idProfe}/{grupo}";

    @GET(HistorialService.API_ROUTE)
    public Call<List<HistorialGuardia>> getHistorialProfe(@Path("idProfe") int idProfe, @Path("grupo") int grupo);

}
