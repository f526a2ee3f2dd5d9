/*
 * Checks ContactManager's number-matching, sorting and phone-type rules directly, without any
 * screen. Each test runs on a reset app state with ContactsProviderStub standing in for the system
 * contacts provider. Private contacts are built as ContactCard objects by the card helper and
 * stored through insertContact. The tests then query them back through findExistedPhones,
 * containsContact, newContactQuery, copyToSystemContacts and loadSystemContact.
 */
package com.welvelix.privatespace.contact;

import android.database.Cursor;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.util.Pair;

import com.welvelix.TestStatics;
import com.welvelix.host.ContactsProviderStub;
import com.welvelix.privatespace.contact.model.ContactCard;
import com.welvelix.privatespace.contact.model.ContactDataItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ContactRulesTest {
    private ContactManager contacts;

    @Before
    public void setUp() {
        TestStatics.reset();
        // The stub is registered under the contacts authority so that ContactsContract URIs used
        // by ContactManager and by the last test resolve to it.
        Robolectric.setupContentProvider(ContactsProviderStub.class, "com.android.contacts");
        contacts = new ContactManager(RuntimeEnvironment.getApplication());
    }

    /**
     * Builds an unsaved card whose numbers all get app phone type 1 and no label, with none marked
     * primary.
     */
    private static ContactCard card(String given, String family, String... numbers) {
        ContactCard card = new ContactCard(given, family, null, null);
        for (String number : numbers) {
            card.addPhone(1, null, number, false);
        }
        return card;
    }

    @Test
    public void aNumberCountsAsTakenWhenItsTrailingDigitsMatchAnotherContacts() {
        // The stored contact's id is kept so that a later card can claim to be this same contact
        // while it is being edited.
        long bob = contacts.insertContact(card("Bob", "Jones", "5550100", "4155550199"));

        // The query number differs only in country code and punctuation, yet it still matches the
        // stored 5550100. The result pairs the other contact's display name with its number as
        // stored, not as typed.
        List<Pair<String, String>> taken = contacts.findExistedPhones(card("Anna", null, "+1 555-0100"));
        assertEquals(1, taken.size());
        assertEquals("Bob Jones", taken.get(0).first);
        assertEquals("5550100", taken.get(0).second);
        // same last seven digits, other area code: not the same number
        assertTrue(contacts.findExistedPhones(card("Anna", null, "2125550199")).isEmpty());
        // a contact being edited does not clash with its own numbers
        ContactCard edited = card("Bob", "Jones", "5550100");
        // With the id set, matches against this contact's own stored numbers are ignored, so
        // re-saving an unchanged card reports nothing.
        edited.setContactId(bob);
        assertTrue(contacts.findExistedPhones(edited).isEmpty());
        // within one card, formatting does not make a second number
        assertFalse(card("Anna", null, "5550100").addPhone(1, null, "555-0100", false));
    }

    @Test
    public void aNumberIsKnownWhenAnotherNumberSharesItsTrailingDigits() {
        contacts.insertContact(card("Bob", "Jones", "4155550199"));
        contacts.insertContact(card("Anna", "Smith", "2125550199"));
        assertTrue(contacts.containsContact("2125550199"));
    }

    @Test
    public void namesSortByTheirLatinSpellingAndNumbersUnderHash() {
        contacts.insertContact(card("三", "张"));
        contacts.insertContact(card("Иван", "Петров"));
        contacts.insertContact(card("anna", null));
        contacts.insertContact(card(null, null, "5550100"));

        ContactCursorSource list = contacts.newContactQuery();
        assertArrayEquals(new String[] {"#", "A", "P", "Z"}, list.getSectionTitles());
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            names.add(list.getConciseContact(RuntimeEnvironment.getApplication(), i).getDisplayName());
        }
        // Display names follow the section order. A non-Latin name is shown as family name then
        // given name with no space between them, and the lower-case "anna" still sorts under A.
        assertEquals(Arrays.asList("5550100", "anna", "ПетровИван", "张三"), names);
    }

    @Test
    public void phoneTypesMapBothWaysBetweenTheAppAndThePhone() {
        ContactCard card = new ContactCard("Anna", "Smith", null, null);
        // App phone types 1, 2, 3, 4 and 0 are expected to become the system's mobile, home, work,
        // other and custom types, in that order. Only type 0 gets a label.
        int[] app = {1, 2, 3, 4, 0};
        for (int i = 0; i < app.length; i++) {
            // Numbers 5550100 to 5550104 follow the array order, so sorting the system rows by
            // number later restores that same order. Only the first phone is marked primary.
            card.addPhone(app[i], app[i] == 0 ? "Boat" : null, "555010" + i, i == 0);
        }
        // copyToSystemContacts takes the private contact's id and reports success as a boolean.
        assertTrue(contacts.copyToSystemContacts(contacts.insertContact(card)));

        long system;
        List<Integer> phoneTypes = new ArrayList<>();
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(
                ContactsContract.Data.CONTENT_URI, null, ContactsContract.Data.MIMETYPE + "=?",
                new String[] {Phone.CONTENT_ITEM_TYPE}, Phone.NUMBER)) {
            while (c.moveToNext()) {
                phoneTypes.add(c.getInt(c.getColumnIndexOrThrow(Phone.TYPE)));
            }
            // The last row by number is 5550104, the app's type 0 phone, so it must carry the
            // custom label.
            c.moveToLast();
            assertEquals("Boat", c.getString(c.getColumnIndexOrThrow(Phone.LABEL)));
            system = c.getLong(c.getColumnIndexOrThrow(ContactsContract.Data.CONTACT_ID));
        }
        assertEquals(Arrays.asList(Phone.TYPE_MOBILE, Phone.TYPE_HOME, Phone.TYPE_WORK,
                Phone.TYPE_OTHER, Phone.TYPE_CUSTOM), phoneTypes);

        List<Integer> back = new ArrayList<>();
        // Reading the system contact back must turn each system type into the same app type it
        // came from, which proves the mapping is reversible.
        for (Object phone : contacts.loadSystemContact(system).getPhones()) {
            back.add(((ContactDataItem) phone).type);
        }
        assertEquals(Arrays.asList(1, 2, 3, 4, 0), back);
    }
}
