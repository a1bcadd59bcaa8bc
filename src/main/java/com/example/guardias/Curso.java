/*
 * Holds one course's id and name; only the name is read back.
 */
package com.example.guardias;

/**
 * A course from index.php/cursos; its name fills the course spinners.
 */
public class Curso {
    private int id;
    private String nombre;

    public String getNombre() {
        return nombre;
    }
}
