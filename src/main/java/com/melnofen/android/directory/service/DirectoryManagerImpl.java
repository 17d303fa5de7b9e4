/*
 * Copies a directory person's name, phones, emails and postal addresses into the Android contacts
 * provider by three routes: direct inserts through the ContentResolver, an insert Intent that
 * opens the system contact editor, or a merge into a contact the user already picked. The direct
 * route first inserts an account-less raw contact, then its name row, then one data row per
 * attribute through addExtraInfoToContact, which the merge route also uses. The merge route loads
 * the picked contact's existing values of each type at most once per call and inserts only the
 * values not already present, comparing phone numbers as digit strings with an optional leading 1.
 */
package com.melnofen.android.directory.service;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.Toast;

import com.melnofen.android.core.log.Logr;
import com.melnofen.android.core.util.CollectionUtil;
import com.melnofen.android.directory.R;
import com.melnofen.android.directory.response.AttributeType;
import com.melnofen.android.directory.response.Person;
import com.melnofen.android.directory.uiwrapper.DirectoryDetailsAttribute;
import com.melnofen.android.directory.uiwrapper.PersonViewObject;
import com.melnofen.android.mosaic_shared.data.TCAttributeGroup;
import com.melnofen.android.mosaic_shared.util.TCR;

import java.util.Set;

public class DirectoryManagerImpl implements DirectoryManager {
    /// Kind for data to search for.
    public static final int EMAIL_KIND = 1;
    public static final int ADDRESS_KIND = 2;

    private static final String[] CONTACTS_PROJECTION = new String[] {
            "data"
    };
    private static final String[] PHONES_PROJECTION = new String[]{
            "number"
    };

    /**
     * The only instance state: every query and insert in this class goes through this resolver, so
     * it must be non-null before any method is called.
     */
    private ContentResolver _contentResolver;

    public DirectoryManagerImpl(ContentResolver contentResolver) {
        _contentResolver = contentResolver;
    }

    // DirectoryManager implementation.
    @Override
    public void addNewContact(PersonViewObject entry) {
        // The name text is built by PersonViewObject from localized format strings and becomes the
        // display name of the new contact.
        String fullname = entry.getFullName();
        Logr.debug("fullname! <" + fullname + ">");

        ContentValues rawValues = new ContentValues();
        // A null account type and name give a raw contact that is not tied to any sync account.
        rawValues.putNull(ContactsContract.RawContacts.ACCOUNT_TYPE);
        rawValues.putNull(ContactsContract.RawContacts.ACCOUNT_NAME);
        // The returned URI ends in the new raw contact's id, which parseId extracts so that the
        // name row below can point at it.
        Uri rawContactUri = _contentResolver.insert(ContactsContract.RawContacts.CONTENT_URI, rawValues);
        ContentValues values = new ContentValues();
        values.put(ContactsContract.Data.RAW_CONTACT_ID, ContentUris.parseId(rawContactUri));
        // For the StructuredName MIME type, DATA1 is the display name column, so the whole
        // formatted name goes into that single field.
        values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
        values.put(ContactsContract.Data.DATA1, fullname);
        // newPersonUri points at the name data row just inserted, not at the contact; the loop
        // below reads RAW_CONTACT_ID back from it.
        Uri newPersonUri = _contentResolver.insert(ContactsContract.Data.CONTENT_URI, values);
        Logr.debug("newContact result <" + newPersonUri + ">");

        for (TCAttributeGroup group : entry.getExtraDataGroups()) {
            for (DirectoryDetailsAttribute extraInfo : (Iterable<DirectoryDetailsAttribute>) group.getAttributes()) {
                if (extraInfo != null) {
                    // The name row is queried again for each non-null attribute, and if the query
                    // yields no row, that attribute is skipped without error.
                    Cursor cursor = _contentResolver.query(newPersonUri, null, null, null, null);
                    if (cursor.moveToNext()) {
                        String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Data.RAW_CONTACT_ID));
                        addExtraInfoToContact(contactId, extraInfo);
                    }
                    cursor.close();
                }
            }
        }

    }

    /**
     * Builds an ACTION_INSERT intent instead of writing to the provider, which leaves the saving
     * to whichever activity handles the intent. PHONE, EMAIL and POSTAL are each a single extra
     * key, so a later attribute of a type overwrites an earlier one: a person with two phones
     * passes only the last one to the editor. Attributes with a null value or type, and types
     * other than these three, are left out.
     */
    @Override
    public void addNewContact(Activity activityContext, PersonViewObject entry, int reqCode) {
        Intent intent = new Intent(ContactsContract.Intents.Insert.ACTION);
        intent.setType(ContactsContract.Contacts.CONTENT_TYPE);
        intent.putExtra(ContactsContract.Intents.Insert.NAME, entry.getFullName());

        for (TCAttributeGroup group : entry.getExtraDataGroups()) {
            for (DirectoryDetailsAttribute extraInfo : (Iterable<DirectoryDetailsAttribute>) group.getAttributes()) {
                if (extraInfo != null) {
                    String extraInfoValue = extraInfo.getValue();
                    AttributeType extraInfoType = extraInfo.getAttributeType();
                    if (extraInfoValue != null && extraInfoType != null) {
                        switch (extraInfoType) {
                            case PHONE:
                                intent.putExtra(ContactsContract.Intents.Insert.PHONE, extraInfoValue);
                                break;
                            case EMAIL:
                                intent.putExtra(ContactsContract.Intents.Insert.EMAIL, extraInfoValue);
                                break;
                            case ADDRESS:
                                intent.putExtra(ContactsContract.Intents.Insert.POSTAL, extraInfoValue);
                                break;
                            default:
                                break;
                        }
                    }
                }
            }
        }

        try {
            // The outcome comes back to activityContext's onActivityResult under reqCode. Any
            // exception from starting the activity, such as no app handling the intent, is logged
            // and shown as a long toast instead of propagating.
            activityContext.startActivityForResult(intent, reqCode);
        }
        catch (Exception e) {
            Logr.error("Failed to add contact for <" + entry + ">", e);
            Toast.makeText(activityContext,
                    TCR.getString("add_contact_error", R.string.add_contact_error),
                    Toast.LENGTH_LONG).show();
        }
    }

    /// Generic handler for adding email, phone number and address information to an existing contact.
    private boolean addExtraInfoToContact(String contactId, DirectoryDetailsAttribute extraInfo) {
        // Returns true after issuing the insert for a PHONE, EMAIL or ADDRESS attribute, and false
        // when the value or type is null or the type is any other. contactId must be a decimal raw
        // contact id because Integer.valueOf parses it; for example, "42" links the new row to raw
        // contact 42. Each row is given the custom type of its kind.
        String extraInfoValue = extraInfo.getValue();
        AttributeType extraInfoType = extraInfo.getAttributeType();
        if (extraInfoValue != null && extraInfoType != null) {
            ContentValues values = new ContentValues();
            switch (extraInfoType) {
                case PHONE:
                    values.put(ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID, Integer.valueOf(contactId));
                    values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
                    values.put(ContactsContract.CommonDataKinds.Phone.NUMBER, extraInfoValue);
                    values.put(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_CUSTOM);
                    _contentResolver.insert(ContactsContract.Data.CONTENT_URI, values);
                    return true;
                case EMAIL:
                    values.put(ContactsContract.CommonDataKinds.Email.RAW_CONTACT_ID, Integer.valueOf(contactId));
                    values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE);
                    values.put(ContactsContract.CommonDataKinds.Email.ADDRESS, extraInfoValue);
                    values.put(ContactsContract.CommonDataKinds.Email.TYPE, ContactsContract.CommonDataKinds.Email.TYPE_CUSTOM);
                    _contentResolver.insert(ContactsContract.Data.CONTENT_URI, values);
                    return true;
                case ADDRESS:
                    values.put(ContactsContract.CommonDataKinds.StructuredPostal.RAW_CONTACT_ID, Integer.valueOf(contactId));
                    values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE);
                    values.put(ContactsContract.CommonDataKinds.StructuredPostal.FORMATTED_ADDRESS, extraInfoValue);
                    values.put(ContactsContract.CommonDataKinds.StructuredPostal.TYPE, ContactsContract.CommonDataKinds.StructuredPostal.TYPE_CUSTOM);
                    _contentResolver.insert(ContactsContract.Data.CONTENT_URI, values);
                    return true;
                default:
                    break;
            }
        }
        return false;
    }

    /**
     * Returns true if at least one new phone, email or address row was added to the picked
     * contact. Each attribute starts out as present, so null attributes and types other than the
     * three handled are never inserted; only values missing from the contact's current data are
     * written. The loaded sets are not updated after an insert, so a value repeated within one
     * entry is written once for each time it occurs.
     */
    @Override
    public boolean addToExistingContact(Person entry, Uri pickedContact) {
        Set<String> emails = null;  // values are lazily filled in based on need.
        Set<String> addresses = null;
        Set<String> phones = null;

        boolean added = false;
        String value = "";
        AttributeType attr = null;
        for (TCAttributeGroup group : entry.getExtraDataGroups()) {
            for (int i = 0; i < group.getAttributes().size(); ++i) {
                boolean valueExists = true;
                DirectoryDetailsAttribute personAttr = (DirectoryDetailsAttribute) group.getAttributes().get(i);
                if (personAttr != null) {
                    value = personAttr.getValue();
                    attr = personAttr.getAttributeType();
                } else {
                    value = null;
                    attr = null;
                }
                if (attr != null && value != null) {
                    switch (attr) {
                        case EMAIL:
                            if (emails == null) {
                                emails = loadEmailValues(pickedContact);
                            }
                            valueExists = emails.contains(value);
                            Logr.debug("!!!Has email <" + valueExists + "> for value <" + value + ">");
                            break;
                        case PHONE:
                            if (phones == null) {
                                phones = loadPhoneNumbers(pickedContact);
                            }
                            // Both sides are reduced to digits. For example, an incoming "+1 (555)
                            // 010-0199" becomes "15550100199", and if that is absent, "5550100199"
                            // is tried, which matches a contact that stored the number without the
                            // 1. The reverse case is covered because loadPhoneNumbers also stores
                            // each number without its leading 1.
                            String numToCheck = sanitizePhone(value);
                            valueExists = phones.contains(numToCheck);
                            if (!valueExists && startsWithUno(numToCheck)) {
                                String unoRemoved = numToCheck.substring(1);
                                valueExists = phones.contains(unoRemoved);
                            }
                            Logr.debug("!!!Has phone <" + valueExists + "> for value <" + value + ">");
                            break;
                        case ADDRESS:
                            if (addresses == null) {
                                addresses = loadAddressValues(pickedContact);
                            }
                            valueExists = addresses.contains(value);
                            Logr.debug("!!!Has addr <" + valueExists + "> for value <" + value + ">");
                            break;
                        default:
                            break;
                    }
                }
                // The picked URI names an aggregate contact, so its _ID is mapped to a raw contact
                // id, because data rows must reference a raw contact. If the URI yields no row,
                // the attribute is skipped.
                if (!valueExists) {
                    Cursor cursor = _contentResolver.query(pickedContact, null, null, null, null);
                    if (cursor.moveToNext()) {
                        String contactId = getRawContactId(cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID)));
                        // The short-circuit keeps a null contactId, meaning no raw contact was
                        // found, away from Integer.valueOf. added stays true once the first insert
                        // has been issued.
                        boolean justAdded = contactId != null && addExtraInfoToContact(contactId, (DirectoryDetailsAttribute) group.getAttributes().get(i));
                        if (justAdded) {
                            added = true;
                        }
                    }
                    cursor.close();
                }
            }
        }

        Logr.debug("Added data <" + added + ">");
        return added;
    }

    /// Returns whether or not the input phone number starts with a leading '1'.
    private boolean startsWithUno(String numToCheck) {
        // The length check makes an empty string, such as a value with no digits after sanitizing,
        // return false, so the callers' substring(1) never runs on it.
        return numToCheck.length() > 0 && numToCheck.charAt(0) == '1';
    }

    /// Returns the id of the first raw contact of the given contact, or null if there is none.
    private String getRawContactId(String contactId) {
        // Uses a bound selection argument and no sort order, so when several raw contacts are
        // aggregated into one contact, the row the provider returns first is chosen.
        String rawContactId = null;
        Cursor rawContacts = _contentResolver.query(ContactsContract.RawContacts.CONTENT_URI,
                new String[] { ContactsContract.RawContacts._ID },
                ContactsContract.RawContacts.CONTACT_ID + " = ?", new String[] { contactId }, null);
        if (rawContacts != null) {
            if (rawContacts.moveToNext()) {
                rawContactId = rawContacts.getString(0);
            }
            rawContacts.close();
        }
        return rawContactId;
    }

    /**
     * Resolves the contact _ID from personUri, then collects every phone row of that contact in
     * sanitized form; the result is an empty set if the URI yields no row. For example, a stored
     * "1-555-010-0199" adds both "15550100199" and "5550100199", so an incoming number without the
     * 1 still matches.
     */
    private Set<String> loadPhoneNumbers(Uri personUri) {
        Set<String> sanitizedSet = CollectionUtil.newHashSet();
        Cursor cursor = _contentResolver.query(personUri, null, null, null, null);
        if (cursor.moveToNext()) {
            String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
            Cursor phones = _contentResolver.query(
                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + contactId, null, null);
            while (phones.moveToNext()) {
                String phoneNumber = phones.getString(
                        phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                String sanitized = sanitizePhone(phoneNumber);
                Logr.debug("For user <" + personUri + "> got <" + sanitized + ">");
                sanitizedSet.add(sanitized);

                if (startsWithUno(sanitized)) {
                    // Store without the preceding '1', in case anyone has it stored without.
                    String unoRemoved = sanitized.substring(1);
                    sanitizedSet.add(unoRemoved);
                    Logr.debug("ForNoUno <" + personUri + "> got <" + unoRemoved + ">");
                }
            }
            phones.close();
        }
        cursor.close();
        return sanitizedSet;
    }

    /// Removes all non-digits.
    private String sanitizePhone(String phoneNumber) {
        // Keeps only ASCII digits and drops '+', spaces, dots and letters. For example,
        // "555.010.0199 x12" gives "555010019912", so an extension merges into the number, and a
        // value with no digits gives an empty string.
        StringBuilder sb = new StringBuilder();
        for (int c = 0; c < phoneNumber.length(); ++c) {
            char charr = phoneNumber.charAt(c);
            if (charr >= '0' && charr <= '9') {
                sb.append(charr);
            }
        }
        return sb.toString();
    }

    /**
     * Uses the same two-step lookup as loadPhoneNumbers but keeps FORMATTED_ADDRESS values
     * unchanged, so an incoming address matches only when its text equals a stored formatted
     * address.
     */
    private Set<String> loadAddressValues(Uri personUri) {
        Set<String> addressSet = CollectionUtil.newHashSet();
        Cursor cursor = _contentResolver.query(personUri, null, null, null, null);
        if (cursor.moveToNext()) {
            String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
            Cursor addresses = _contentResolver.query(
                    ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_URI, null,
                    ContactsContract.CommonDataKinds.StructuredPostal.CONTACT_ID + " = " + contactId, null, null);
            while (addresses.moveToNext()) {
                String address = addresses.getString(
                        addresses.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.FORMATTED_ADDRESS));
                addressSet.add(address);
            }
            addresses.close();
        }
        cursor.close();
        return addressSet;
    }

    /**
     * Uses the same lookup for email rows. Email.DATA holds the address, and values are stored
     * unchanged, so matching is on the exact text.
     */
    private Set<String> loadEmailValues(Uri personUri) {
        Set<String> emailSet = CollectionUtil.newHashSet();
        Cursor cursor = _contentResolver.query(personUri, null, null, null, null);
        if (cursor.moveToNext()) {
            String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
            Cursor emails = _contentResolver.query(
                    ContactsContract.CommonDataKinds.Email.CONTENT_URI, null,
                    ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = " + contactId, null, null);
            while (emails.moveToNext()) {
                String email = emails.getString(emails.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
                emailSet.add(email);
            }
            emails.close();
        }
        cursor.close();
        return emailSet;
    }

    /**
     * Collects one column from every row under a sub-path of personUri. directory is appended as
     * an already-encoded segment, so it must not need escaping. The finally block closes the
     * cursor even if the query or a read throws, and an empty result gives an empty set.
     */
    private Set<String> loadContactDetail(Uri personUri, String directory,
            String dataColumn, String whereClause, String[] projection) {
        Set<String> retSet = CollectionUtil.newHashSet();
        Cursor cursor = null;
        try {
            Uri.Builder bldr = personUri.buildUpon();
            bldr.appendEncodedPath(directory);
            Uri detailUri = bldr.build();
            cursor = _contentResolver.query(detailUri, projection, whereClause, null, null);
            final int dataColIndex = cursor.getColumnIndex(dataColumn);
            for (boolean hasRow = cursor.moveToFirst(); hasRow;
                    hasRow = cursor.moveToNext()) {
                final String rowData = cursor.getString(dataColIndex);
                retSet.add(rowData);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return retSet;
    }

}
