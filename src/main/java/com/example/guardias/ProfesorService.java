/*
 * Retrofit endpoint that form-posts id, nombre and apellidos to index.php/profesor/.
 * InsertarProfesorActivity checks only the reply's HTTP reason phrase.
 */
package com.example.guardias;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface ProfesorService {
    final static String API_ROUTE="index.php/profesor/";

    @POST(API_ROUTE)
    @FormUrlEncoded
    public Call<Profesor> postProfesor(@Field("id") int id, @Field("nombre") String nombre, @Field("apellidos") String apellidos);

}
