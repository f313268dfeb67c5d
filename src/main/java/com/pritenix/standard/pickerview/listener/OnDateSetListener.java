package com.pritenix.standard.pickerview.listener;

import com.pritenix.standard.pickerview.TimePickerDialog;

public interface OnDateSetListener {

    /**
     * Called once the user confirms a time; milliseconds carries the chosen value.
     */
    void onDateSet(TimePickerDialog timePickerDialog, long milliseconds);
}
