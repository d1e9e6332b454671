/*
 * Adds a starred contact to the device's My Contacts group, with the given text stored as the
 * contact's name, and returns the new contact's Uri.
 */
package org.obtebex.android.util;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.provider.Contacts;

import org.apache.log4j.Logger;

public class DeviceContacts {

    final static Logger log = Logger.getLogger(DeviceContacts.class);
    
    public static Uri createContact(Context context, String note) {
        ContentValues values = new ContentValues();
        values.put(Contacts.People.NAME, note);
        values.put(Contacts.People.STARRED, 1);
        
        Uri contactUri = null;
        
        // An IllegalStateException is only logged, so callers receive null on that failure.
        try {
            contactUri = Contacts.People.createPersonInMyContactsGroup(
                    context.getContentResolver(), values);
        } catch(IllegalStateException e) {
            log.error("Error creating new contact: ", e);
        }
        
        return contactUri;
    }
}
