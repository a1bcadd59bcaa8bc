/*
 * Retrofit endpoint that GrupoGuardiaActivity uses to form-post each checked teacher's id, the
 * slot id and the chosen course name to index.php/guardia/.
 */
package com.example.guardias;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface AnadeProfeGuardiaHecha {
    final static String API_ROUTE="index.php/guardia/";

    @POST(API_ROUTE)
    @FormUrlEncoded
    public Call<ProfeGrupo> postProfeGuardia(@Field("profe") int idProfe, @Field("horaid") int horaid, @Field("grupo") String grupo);
}
