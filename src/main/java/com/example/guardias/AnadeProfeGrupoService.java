/*
 * Retrofit endpoint that form-posts a teacher id as profe and a slot id as hora to
 * index.php/profeguardia/.
 */
package com.example.guardias;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface AnadeProfeGrupoService {
    final static String API_ROUTE="index.php/profeguardia/";

    @POST(API_ROUTE)
    @FormUrlEncoded
    public Call<ProfeGrupo> postProfeGrupo(@Field("profe") int idProfe, @Field("hora") int idHora);
}
