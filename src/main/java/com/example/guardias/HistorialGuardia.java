/*
 * Holds one history entry; toString gives the date, one space, then the course, as the history
 * list shows it.
 */
package com.example.guardias;

/**
 * One recorded guard of a teacher: its date and the course covered.
 */
public class HistorialGuardia {
    private String fecha,grupo;

    @Override
    public String toString() {
        return fecha+" "+grupo;
    }
}
