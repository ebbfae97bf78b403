/*
 * Stand-in for Play services tasks (not to be had here): the listener of a finished task.
 */
package com.google.android.gms.tasks;

import androidx.annotation.NonNull;

public interface OnCompleteListener<T> {

    void onComplete(@NonNull Task<T> task);
}
