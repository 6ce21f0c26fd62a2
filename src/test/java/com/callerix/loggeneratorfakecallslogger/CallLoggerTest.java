/*
 * Drives CallLogger's entry form under Robolectric, with CallLogAndContactsProvider registered for
 * the call log and contacts authorities so that inserts and lookups land in memory. Helpers type
 * into fields, move spinners and answer pickers, permission prompts and the confirmation dialog as
 * a user would, idling the main looper after each step that posts work. Each test then reads back
 * the call log rows, the dialog's message, toasts or field errors. Spinner position 0 is the
 * unselected prompt, date position 1 is today, position 2 of date or time opens a picker, and call
 * types 2 and 3 are outgoing and missed.
 */
package com.callerix.loggeneratorfakecallslogger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.ContentValues;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.DateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import deviceproviders.CallLogAndContactsProvider;

/** The form of CallLogger, from typing an entry to the row in the call log. */
@RunWith(RobolectricTestRunner.class)
public class CallLoggerTest {
    /**
     * Zone the JVM had before setUp replaced it, put back after each test so that other test
     * classes run in their usual zone.
     */
    private final TimeZone defaultZone = TimeZone.getDefault();
    private CallLogger activity;
    /**
     * Counts calls to showInterstitial on the replaced screenAd; each call still goes on to
     * FullScreenAD's own behaviour.
     */
    private int interstitialsShown;

    @Before
    public void setUp() {
        // Any zone but UTC: a time of day kept as milliseconds since midnight shows up as wrong.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+02:00"));
        // Registered before the activity is built, so anything CallLogger reads or writes through
        // these authorities, even while it is being created, reaches the in-memory tables.
        Robolectric.setupContentProvider(CallLogAndContactsProvider.class, CallLog.AUTHORITY);
        Robolectric.setupContentProvider(CallLogAndContactsProvider.class, ContactsContract.AUTHORITY);
        // setup() runs create, start and resume, so the form and its listeners are in place when a
        // test begins.
        activity = Robolectric.buildActivity(CallLogger.class).setup().get();
        // Replaced after setup, so only interstitials requested after this point are counted.
        activity.screenAd = new FullScreenAD() {
            @Override
            public void showInterstitial(InterstitialAd interstitialAd) {
                interstitialsShown++;
                super.showInterstitial(interstitialAd);
            }
        };
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(defaultZone);
    }

    /**
     * Runs every task on the main looper that is due now, without moving the clock; delayed tasks
     * stay queued.
     */
    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void select(int spinnerId, int position) {
        ((Spinner) activity.findViewById(spinnerId)).setSelection(position);
        // Idles so that the selection listener and whatever it posts, such as a picker dialog,
        // have run before the caller looks.
        idle();
    }

    /**
     * No idle is needed: text watchers run inside setText, so an error that clears on typing is
     * already gone when this returns.
     */
    private void type(int fieldId, String text) {
        ((EditText) activity.findViewById(fieldId)).setText(text);
    }

    /**
     * Positions are adapter indices; an empty hh, mm or ss leaves that field blank, which the
     * permission test shows is stored as a duration of 0 for a missed call.
     */
    private void fill(String number, int date, int time, int callType, String hh, String mm, String ss) {
        type(R.id.txtNumber, number);
        select(R.id.spinnerDate, date);
        select(R.id.spinnerTime, time);
        select(R.id.spinnerCallType, callType);
        type(R.id.etHH, hh);
        type(R.id.etMM, mm);
        type(R.id.etSS, ss);
    }

    /** Submits the form and returns the confirmation dialog, or null when none opened. */
    private AlertDialog submit() {
        // Cleared first so that a dialog from an earlier submit or picker is not mistaken for one
        // this click opened; when a form check stops the entry, the result is null.
        ShadowDialog.reset();
        activity.findViewById(R.id.btnSubmitLogDetail).performClick();
        idle();
        // Cast to the androidx AlertDialog, the class the confirmation dialog uses.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private void press(Dialog dialog, int button) {
        // Date and time pickers extend the framework AlertDialog rather than the androidx one,
        // hence the two branches; the idle lets the button's handler finish its posted work.
        if (dialog instanceof AlertDialog) {
            ((AlertDialog) dialog).getButton(button).performClick();
        } else {
            ((android.app.AlertDialog) dialog).getButton(button).performClick();
        }
        idle();
    }

    private List<ContentValues> callLog() {
        List<ContentValues> rows = new ArrayList<>();
        // With no projection, selection or order, the provider returns every row of the table in
        // insertion order, with every column any row has.
        try (Cursor cursor = activity.getContentResolver().query(CallLog.Calls.CONTENT_URI, null, null, null, null)) {
            while (cursor.moveToNext()) {
                ContentValues row = new ContentValues();
                DatabaseUtils.cursorRowToContentValues(cursor, row);
                rows.add(row);
            }
        }
        return rows;
    }

    /**
     * Granted at the application level, so the activity's own permission check sees it as held
     * from then on.
     */
    private void grant(String permission) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permission);
    }

    private void answerPermission(int result) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Replays the last recorded request with a single result, matching the single permission
        // each request here asks for; the request code goes back unchanged so the activity can
        // tell which request is answered.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{result});
        idle();
    }

    private void pickDate(int year, int month, int day) {
        // Position 2 opens a DatePickerDialog, which is the latest dialog once select has idled.
        select(R.id.spinnerDate, 2);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The month is zero-based as in Calendar, so Calendar.MARCH is 2.
        picker.updateDate(year, month, day);
        press(picker, DialogInterface.BUTTON_POSITIVE);
    }

    private void pickTime(int hour, int minute) {
        // Position 2 opens a TimePickerDialog; the hour runs from 0 to 23.
        select(R.id.spinnerTime, 2);
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, minute);
        press(picker, DialogInterface.BUTTON_POSITIVE);
    }

    /** Adds the confirmed entry and returns the inserted date, after checking the dialog showed it. */
    private Calendar addAndCheckShownDate(AlertDialog dialog) {
        // Read before pressing Add, since the press dismisses the dialog.
        String shown = message(dialog);
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        List<ContentValues> rows = callLog();
        // Exactly one row is expected, so each caller must start from an empty call log and add
        // once.
        assertEquals(1, rows.size());
        Date inserted = new Date(rows.get(0).getAsLong(CallLog.Calls.DATE));
        // The shown Date and Time lines must equal the default-locale formatting of the stored
        // DATE in the test's zone, so the dialog shows the same instant that was inserted.
        assertTrue(shown, shown.contains("Date:       " + DateFormat.getDateInstance().format(inserted) + "\n"));
        assertTrue(shown, shown.contains("Time:       " + DateFormat.getTimeInstance().format(inserted) + "\n"));
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(inserted);
        return calendar;
    }

    @Test
    public void confirmedEntryIsAddedToTheCallLogThenTheInterstitialShows() {
        grant(Manifest.permission.WRITE_CALL_LOG);
        // Date and time at position 1, call type 2 (outgoing), and a duration of 1 h 2 min 5 s.
        fill("5551234", 1, 1, 2, "1", "2", "5");
        AlertDialog dialog = submit();
        String shown = message(dialog);
        assertTrue(shown, shown.contains("Number:   5551234\n"));
        assertTrue(shown, shown.contains("Type:         Outgoing Call\n"));
        // Each duration part is padded to two digits, so 1, 2 and 5 appear as 01:02:05.
        assertTrue(shown, shown.endsWith("Duration:    01:02:05"));

        // Uptime is read before Add is pressed, since the interstitial delay counts from the
        // press; idle() does not move this clock.
        long added = SystemClock.uptimeMillis();
        addAndCheckShownDate(dialog);
        ContentValues row = callLog().get(0);
        assertEquals("5551234", row.getAsString(CallLog.Calls.NUMBER));
        assertEquals(CallLog.Calls.OUTGOING_TYPE, (int) row.getAsInteger(CallLog.Calls.TYPE));
        // 1 × 3600 + 2 × 60 + 5 = 3725 seconds.
        assertEquals(3725L, (long) row.getAsLong(CallLog.Calls.DURATION));
        assertEquals(0, (int) row.getAsInteger(CallLog.Calls.CACHED_NUMBER_TYPE));
        assertEquals("Log added successfully!", ShadowToast.getTextOfLatestToast());

        // Runs the looper up to 2999 ms after the press; the interstitial must not have shown yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(added + 2999 - SystemClock.uptimeMillis()));
        assertEquals(0, interstitialsShown);
        // One more millisecond reaches 3000 ms, and exactly one interstitial shows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(1, interstitialsShown);
    }

    @Test
    public void pickedDateAndTimeAreInsertedAndShownAsPicked() {
        grant(Manifest.permission.WRITE_CALL_LOG);
        type(R.id.txtNumber, "5551234");
        // Picker values instead of position 1; the asserts below check that each picked field
        // reaches the inserted row in the non-UTC zone.
        pickDate(2026, Calendar.MARCH, 14);
        pickTime(9, 15);
        select(R.id.spinnerCallType, 1);

        Calendar inserted = addAndCheckShownDate(submit());
        assertEquals(2026, inserted.get(Calendar.YEAR));
        assertEquals(Calendar.MARCH, inserted.get(Calendar.MONTH));
        assertEquals(14, inserted.get(Calendar.DAY_OF_MONTH));
        assertEquals(9, inserted.get(Calendar.HOUR_OF_DAY));
        assertEquals(15, inserted.get(Calendar.MINUTE));
    }

    @Test
    public void noInsertsNothingAndSubmittingAgainKeepsTodayAtThePickedTime() {
        grant(Manifest.permission.WRITE_CALL_LOG);
        type(R.id.txtNumber, "5551234");
        select(R.id.spinnerDate, 1);
        pickTime(9, 15);
        select(R.id.spinnerCallType, 1);

        // Pressing No must dismiss the dialog and insert nothing.
        AlertDialog first = submit();
        press(first, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(first.isShowing());
        assertTrue(callLog().isEmpty());

        // The form is submitted again unchanged, so the date must still be today and the time
        // still 9:15 after the first confirmation was refused.
        Calendar inserted = addAndCheckShownDate(submit());
        Calendar today = Calendar.getInstance();
        assertEquals(today.get(Calendar.YEAR), inserted.get(Calendar.YEAR));
        assertEquals(today.get(Calendar.DAY_OF_YEAR), inserted.get(Calendar.DAY_OF_YEAR));
        assertEquals(9, inserted.get(Calendar.HOUR_OF_DAY));
        assertEquals(15, inserted.get(Calendar.MINUTE));
    }

    @Test
    public void addWithoutCallLogPermissionAsksForItAndInsertsOnlyOnceGranted() {
        // Permission not granted; call type 3 (missed) with all duration fields empty.
        fill("5551234", 1, 1, 3, "", "", "");
        press(submit(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(Manifest.permission.WRITE_CALL_LOG,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

        // A refusal leaves the call log empty.
        answerPermission(PackageManager.PERMISSION_DENIED);
        assertTrue(callLog().isEmpty());

        // Granted to the app before the result arrives, so the permission state and the reported
        // result agree when the activity acts on them.
        grant(Manifest.permission.WRITE_CALL_LOG);
        answerPermission(PackageManager.PERMISSION_GRANTED);
        List<ContentValues> rows = callLog();
        assertEquals(1, rows.size());
        // A missed call with blank duration fields is stored with 0 seconds.
        assertEquals(CallLog.Calls.MISSED_TYPE, (int) rows.get(0).getAsInteger(CallLog.Calls.TYPE));
        assertEquals(0L, (long) rows.get(0).getAsLong(CallLog.Calls.DURATION));
    }

    @Test
    public void formChecksStopTheEntryWithTheirMessage() {
        TextInputLayout numberLayout = activity.findViewById(R.id.txtNumberLayout);
        // Empty number with the spinners valid: the number check stops the entry and no dialog
        // opens.
        fill("", 1, 1, 1, "", "", "");
        assertNull(submit());
        assertEquals("Correct Number required.", numberLayout.getError().toString());
        type(R.id.txtNumber, "5");
        // The error clears as soon as the field is typed in, without another submit.
        assertNull(numberLayout.getError());
        // 21 digits, one more than the 20 allowed.
        type(R.id.txtNumber, "123456789012345678901");
        assertNull(submit());
        assertEquals("Max 20 digits allowed.", numberLayout.getError().toString());

        // From here each spinner is set to 0 and back to 1 in turn, so each submit fails on one
        // check only.
        type(R.id.txtNumber, "5551234");
        select(R.id.spinnerDate, 0);
        assertNull(submit());
        assertEquals("Please select date.", ShadowToast.getTextOfLatestToast());
        select(R.id.spinnerDate, 1);
        select(R.id.spinnerTime, 0);
        assertNull(submit());
        assertEquals("Please select time.", ShadowToast.getTextOfLatestToast());
        select(R.id.spinnerTime, 1);
        select(R.id.spinnerCallType, 0);
        assertNull(submit());
        assertEquals("Please select call type.", ShadowToast.getTextOfLatestToast());
        select(R.id.spinnerCallType, 1);

        // Duration limits at both edges: 21 hours is rejected and 20 accepted, and 60 minutes or
        // seconds is rejected and 59 accepted; blank minutes and seconds pass while hours are
        // tested.
        type(R.id.etHH, "21");
        assertNull(submit());
        assertEquals("Max 20 Hours allowed", ShadowToast.getTextOfLatestToast());
        type(R.id.etHH, "20");
        type(R.id.etMM, "60");
        assertNull(submit());
        assertEquals("Minutes can't be >59", ShadowToast.getTextOfLatestToast());
        type(R.id.etMM, "59");
        type(R.id.etSS, "60");
        assertNull(submit());
        assertEquals("Seconds can't be>59", ShadowToast.getTextOfLatestToast());
        type(R.id.etSS, "59");
        // 20:59:59, the largest duration these checks allow, reaches the confirmation dialog.
        assertTrue(message(submit()).endsWith("Duration:    20:59:59"));
    }

    @Test
    public void missedCallDisablesTheDurationAndIncomingEnablesItAgain() {
        TextView label = activity.findViewById(R.id.txtEnterCallTime);
        int[] durationFields = {R.id.etHH, R.id.etMM, R.id.etSS};
        // Position 3 is the missed call type.
        select(R.id.spinnerCallType, 3);
        for (int id : durationFields) {
            assertFalse(activity.findViewById(id).isEnabled());
        }
        assertEquals(Color.RED, label.getCurrentTextColor());
        assertEquals(activity.getString(R.string.call_duration_disable_text), label.getText().toString());

        // Switching back restores the fields, the black label colour and the enable text.
        select(R.id.spinnerCallType, 1);
        for (int id : durationFields) {
            assertTrue(activity.findViewById(id).isEnabled());
        }
        assertEquals(Color.BLACK, label.getCurrentTextColor());
        assertEquals(activity.getString(R.string.call_duration_enable_text), label.getText().toString());
    }

    @Test
    public void contactsIconAsksForContactsThenWritesThePickedContactsNumber() {
        // Two contacts, each with one phone row keyed to its contact id; the provider gives the
        // contacts ids 1 and 2.
        Uri[] contacts = new Uri[2];
        String[] numbers = {"5550001", "5550002"};
        for (int i = 0; i < 2; i++) {
            ContentValues contact = new ContentValues();
            contact.put(ContactsContract.Contacts.DISPLAY_NAME, "Contact " + i);
            contacts[i] = activity.getContentResolver().insert(ContactsContract.Contacts.CONTENT_URI, contact);
            ContentValues phone = new ContentValues();
            // CONTACT_ID is the id the provider appended to the contact's URI.
            phone.put(Phone.CONTACT_ID, ContentUris.parseId(contacts[i]));
            phone.put(Phone.NUMBER, numbers[i]);
            activity.getContentResolver().insert(Phone.CONTENT_URI, phone);
        }

        // READ_CONTACTS is not yet held, so the tap asks for it instead of opening the picker.
        activity.findViewById(R.id.ivContacts).performClick();
        assertEquals(Manifest.permission.READ_CONTACTS,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // Robolectric records the permission request as a started activity with this action.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(activity).getNextStartedActivity().getAction());

        grant(Manifest.permission.READ_CONTACTS);
        // Once granted, the pick goes ahead: a contact picker over all contacts is started for a
        // result.
        answerPermission(PackageManager.PERMISSION_GRANTED);
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, picker.getAction());
        assertEquals(ContactsContract.Contacts.CONTENT_URI, picker.getData());

        // With the permission held, a second tap opens the picker straight away.
        activity.findViewById(R.id.ivContacts).performClick();
        ShadowActivity.IntentForResult again = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, again.intent.getAction());
        // Picks the second contact, so a lookup that ignored the picked id and took the first
        // phone row would give 5550001 instead of 5550002.
        shadowOf(activity).receiveResult(again.intent, Activity.RESULT_OK, new Intent().setData(contacts[1]));
        assertEquals("5550002", ((EditText) activity.findViewById(R.id.txtNumber)).getText().toString());
    }
}
