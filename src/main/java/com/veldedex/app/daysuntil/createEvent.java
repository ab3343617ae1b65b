package com.veldedex.app.daysuntil;

/**
 * Creates a new event. It is eventEdit opened without a "key": every field handler and the save
 * path are eventEdit's, and on save the row is inserted before its alarms are set.
 */
public class createEvent extends eventEdit {

    // A new event has no row to load, so the form keeps the empty fields of event_create.
    @Override
    void populateCard(){
    }
}
