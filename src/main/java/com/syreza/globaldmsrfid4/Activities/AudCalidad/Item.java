/*
 * Gives each list entry the view type that picks its row layout.
 */
package com.syreza.globaldmsrfid4.Activities.AudCalidad;

public interface Item {
    int getViewType();
}
