/*
 * Response model for both POST calls that link a teacher to a slot. Gson fills id, profe and grupo
 * by field name, but the shown callers read only the HTTP status.
 */
package com.example.guardias;

public class ProfeGrupo {
    private int id,profe,grupo;

    public ProfeGrupo(int profe, int grupo) {
        this.profe = profe;
        this.grupo = grupo;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getProfe() {
        return profe;
    }

    public void setProfe(int profe) {
        this.profe = profe;
    }

    public int getGrupo() {
        return grupo;
    }

    public void setGrupo(int grupo) {
        this.grupo = grupo;
    }
}
