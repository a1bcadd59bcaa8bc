/*
 * Holds a teacher's id, name and surnames, with no getters to read them.
 */
package com.example.guardias;

/**
 * Reply body of the teacher post.
 */
public class Profesor {
    private int id;
    private String nombre,apellidos;
}
