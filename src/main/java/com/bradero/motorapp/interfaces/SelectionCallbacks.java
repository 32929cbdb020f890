/*
 * Implementers receive the zero-based position of the row the user picked.
 */
package com.bradero.motorapp.interfaces;

/**
 * Told which row of a list the user picked.
 */
public interface SelectionCallbacks {

    void onItemSelected(int position);
}
