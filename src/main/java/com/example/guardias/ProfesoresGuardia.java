/*
 * Holds one row of an hour's guard list, read only through getters: the teacher's id and names,
 * the hora id, and numero, which the row shows as its count of recorded guards.
 */
package com.example.guardias;

/**
 * A teacher on guard at one hora id, with the number of guards they have recorded there.
 */
public class ProfesoresGuardia {
    private int id,horaid,numero;
    private String nombre,apellidos;

    public int getId() {
        return id;
    }

    public String getNombre() {
        return nombre;
    }

    public String getApellidos() {
        return apellidos;
    }

    public int getHoraid() {
        return horaid;
    }

    public int getNumero() {
        return numero;
    }
}
