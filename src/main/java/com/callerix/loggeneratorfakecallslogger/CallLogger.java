/*
 * Lets the user compose a call-log entry and insert it into the device call log through the
 * CallLog content provider, with a navigation drawer, a banner ad and an interstitial ad around
 * the form. The entry is built from a number, a date, a time, a call type and a duration. Spinner
 * listeners set selection flags and the logDate, logTime and logType fields as items are picked,
 * and the contact picker can fill the number field. On submit, checkInputCallDuration parses the
 * duration and merges date and time into logDate, then checkInputData validates everything and
 * sets isAllInputDataCorrect. A confirmation dialog then writes the row with addCallLog, either at
 * once or from the WRITE_CALL_LOG permission callback, which reuses the fields stored by that
 * submit.
 */
package com.callerix.loggeneratorfakecallslogger;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.textfield.TextInputLayout;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Objects;
import java.util.Random;

/**
 * Holds the whole form state in fields shared between listeners, so values set by one spinner
 * callback are read later by the submit handler and by the permission and activity-result
 * callbacks.
 */
@SuppressWarnings({"FieldCanBeLocal", "WeakerAccess"})
public class CallLogger extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    // Request code for the READ_CONTACTS prompt; a grant under this code opens the contact picker
    // in onRequestPermissionsResult.
    private static final int CONTACTS_PERMISSION_REQUEST_CODE = 2;
    // Request code passed to startActivityForResult when the contact picker is launched.
    private static final int CONTACTS_ACCESS_CODE = 3;

    private TextInputLayout numberEditTextLayout;
    private AppCompatEditText numberEditText;
    private AppCompatSpinner dateSpinner;
    private AppCompatSpinner timeSpinner;
    private AppCompatSpinner callTypeSpinner;
    private AppCompatImageView contactsImageView;
    private EditText SSEditText; //edit text fields
    private EditText MMEditText;
    private EditText HHEditText;
    private AppCompatButton submitCallLogBtn;

    // Created with the current date and time when the activity is built. The date picker replaces
    // only year, month and day, so a custom date keeps the time of day from activity creation
    // until a picked time is merged in.
    final Calendar customDate = Calendar.getInstance();
    // Phone number copied from the input in checkInputData once it passes the empty and length
    // checks.
    private String logNumber;
    // Set by the time spinner: the current epoch time for item 1, or milliseconds since midnight
    // from the time picker, e.g. 09:15 gives 33,300,000. Only the picker value is merged into
    // logDate.
    private long logTime;
    // Epoch milliseconds written to CallLog.Calls.DATE; set by the date spinner and finalized on
    // each submit by checkInputCallDuration.
    private long logDate;
    // One of the CallLog.Calls INCOMING_TYPE, OUTGOING_TYPE or MISSED_TYPE constants, kept as long
    // for ContentValues and cast back to int for the summary text.
    private long logType;
    // Call length in seconds, the unit CallLog.Calls.DURATION uses; set only when checkInputData
    // passes.
    private long logDuration;
    // Helper that builds, loads and shows the interstitial held in mInterstitialAd.
    FullScreenAD screenAd = new FullScreenAD();
    private InterstitialAd mInterstitialAd;

    // Parsed from the HH, MM and SS fields on each submit, with a blank field counting as 0, then
    // range-checked in checkInputData.
    private int hours;
    private int seconds;
    private int minutes;

    // Each flag turns true once its spinner leaves item 0 and back to false if item 0 is picked
    // again; submit is refused while any of the three is false.
    private boolean isTimeSpinnerSelected = false;
    private boolean isCallSpinnerSelected = false;
    private boolean isDateSpinnerSelected = false;
    private boolean isCallTypeMissedCall = false;
    // Result of the last checkInputData call; reset to false at its start so an earlier success
    // never carries over to a later submit.
    private boolean isAllInputDataCorrect = false;

    private AppCompatTextView enterCallDurationTextView;

    // Request code for WRITE_CALL_LOG; a grant under it calls addCallLog with the values stored by
    // the last submit.
    private static final int WRITE_LOGS_PERMISSION_REQUEST_CODE = 1;

    DrawerLayout mDrawerLayout;

    @SuppressWarnings("ConstantConditions")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_logger);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        //Ad part code...
        MobileAds.initialize(this, "ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX");
        // Banner ad requested once when the screen is created.
        final AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        //interstitial
        mInterstitialAd = screenAd.newInterstitialAd(CallLogger.this);
        // Loads the interstitial ahead of time so it can already be loaded when showInterstitialAD
        // fires after a log is added or an info dialog is closed.
        screenAd.loadInterstitial(mInterstitialAd);
        //end Ad part

        mDrawerLayout = findViewById(R.id.drawer_layout);

        // Links the toolbar's navigation button to the drawer; syncState after adding the listener
        // makes the icon match the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, mDrawerLayout, toolbar,R.string.navigation_drawer_open, R.string.navigation_drawer_close);

        mDrawerLayout.addDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        // setupDrawerContent below installs its own listener, which replaces this one, so menu
        // taps are handled there rather than by this activity's onNavigationItemSelected.
        navigationView.setNavigationItemSelectedListener(this);
        if (navigationView != null) {
            setupDrawerContent(navigationView);
        }

        numberEditTextLayout = findViewById(R.id.txtNumberLayout);
        numberEditText = findViewById(R.id.txtNumber);
        contactsImageView = findViewById(R.id.ivContacts);
        dateSpinner = findViewById(R.id.spinnerDate);
        timeSpinner = findViewById(R.id.spinnerTime);
        callTypeSpinner = findViewById(R.id.spinnerCallType);
        submitCallLogBtn = findViewById(R.id.btnSubmitLogDetail);
        HHEditText = findViewById(R.id.etHH);
        MMEditText = findViewById(R.id.etMM);
        SSEditText = findViewById(R.id.etSS);
        enterCallDurationTextView = findViewById(R.id.txtEnterCallTime);


        // Clears the layout's error message as soon as the number is edited, so an error from a
        // failed submit goes away while typing.
        numberEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                numberEditTextLayout.setErrorEnabled(false);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        contactsImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without READ_CONTACTS the permission is requested and the picker opens later
                // from onRequestPermissionsResult; with it, the picker opens at once and its
                // result arrives in onActivityResult.
                if (ContextCompat.checkSelfPermission(CallLogger.this,
                        Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(CallLogger.this,
                            new String[]
                                    {Manifest.permission.READ_CONTACTS}, CONTACTS_PERMISSION_REQUEST_CODE);

                } else {
                    Intent intent = new Intent(Intent.ACTION_PICK,ContactsContract.Contacts.CONTENT_URI);
                    startActivityForResult(intent, CONTACTS_ACCESS_CODE);
                }
            }
        });

        //spinner
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getApplicationContext(), R.array.time_spinner_array, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        timeSpinner.setAdapter(adapter);
        timeSpinner.getOnItemSelectedListener();
        // Items are matched by position through getItemIdAtPosition, which for an ArrayAdapter
        // equals the position: 0 leaves the time unset, 1 means the current time, 2 or later opens
        // the time picker.
        timeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                if (adapterView.getItemIdAtPosition(i) == 0) {
                    isTimeSpinnerSelected = false;

                } else if (adapterView.getItemIdAtPosition(i) == 1) {

                    isTimeSpinnerSelected = true;
                    // With this item the time of day in the entry comes from logDate itself: the
                    // moment the date item was chosen, or the activity's creation time for a
                    // custom date.
                    logTime = System.currentTimeMillis();

                } else {
                    isTimeSpinnerSelected = true;
                    // The flag is set before the picker is answered, so a dismissed picker leaves
                    // logTime at its previous value, 0 if never set, which merges as midnight.
                    getCustomTime();

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        //spinner
        ArrayAdapter<CharSequence> adapter1 = ArrayAdapter.createFromResource(getApplicationContext(), R.array.date_spinner_array, android.R.layout.simple_spinner_item);
        adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        dateSpinner.setAdapter(adapter1);
        dateSpinner.getOnItemSelectedListener();
        dateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Same position scheme as the time spinner: 0 unset, 1 the current moment, 2 or
                // later a picked date.
                if (adapterView.getItemIdAtPosition(i) == 0) {

                    isDateSpinnerSelected = false;
                } else if (adapterView.getItemIdAtPosition(i) == 1) {

                    isDateSpinnerSelected = true;
                    // Captures the moment this item is chosen, not the moment of submit.
                    logDate = System.currentTimeMillis();

                } else {
                    isDateSpinnerSelected = true;
                    //custom date
                    getCustomDate();

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {            }
        });


        ArrayAdapter<CharSequence> adapter2 = ArrayAdapter.createFromResource(getApplicationContext(), R.array.call_spinner_array, android.R.layout.simple_spinner_item);
        adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        callTypeSpinner.setAdapter(adapter2);
        callTypeSpinner.getOnItemSelectedListener();
        // Positions 1 to 3 map to incoming, outgoing and missed. Only missed clears and disables
        // the duration fields; choosing 1 or 2 afterwards re-enables them without restoring their
        // earlier text.
        callTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                if (adapterView.getItemIdAtPosition(i) == 0) {
                    isCallSpinnerSelected = false;
                } else if (adapterView.getItemIdAtPosition(i) == 1) {
                    isCallSpinnerSelected = true;
                    enableCallDurationInput();
                    logType = CallLog.Calls.INCOMING_TYPE;

                } else if (adapterView.getItemIdAtPosition(i) == 2) {
                    isCallSpinnerSelected = true;
                    logType = CallLog.Calls.OUTGOING_TYPE;
                    enableCallDurationInput();

                } else if (adapterView.getItemIdAtPosition(i) == 3) {
                    isCallSpinnerSelected = true;
                    isCallTypeMissedCall = true;
                    logType = CallLog.Calls.MISSED_TYPE;
                    disableCallDurationInput();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        submitCallLogBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Order matters: checkInputCallDuration parses the duration fields and finalizes
                // logDate before checkInputData range-checks hours, minutes and seconds and
                // computes logDuration from them.
                checkInputCallDuration();
                checkInputData();
                if (isAllInputDataCorrect) {

                    // Both strings come from logDate, which by now holds the merged date and time
                    // of day, formatted in the device's default locale.
                    String lDate = DateFormat.getDateInstance().format(new Date(logDate));
                    String lTime = DateFormat.getTimeInstance().format(new Date(logDate));
                    // Splits the seconds into hh:mm:ss, e.g. 3723 gives 3723 / 3600 = 1, 123 / 60
                    // = 2 and 3723 % 60 = 3, shown as 01:02:03.
                    String lDuration = String.format("%02d:%02d:%02d", logDuration / 3600, (logDuration % 3600) / 60, (logDuration % 60));
                    String lType = null;

                    // Maps the stored call type to a label for the summary; any other value shows
                    // N/A.
                    switch ((int) logType) {
                        case CallLog.Calls.INCOMING_TYPE:
                            lType = "Incoming Call";
                            break;
                        case CallLog.Calls.OUTGOING_TYPE:
                            lType = "Outgoing Call";
                            break;
                        case CallLog.Calls.MISSED_TYPE:
                            lType = "Missed Call";
                            break;
                        default:
                            lType = "N/A";
                    }

                    // Not cancelable, so the dialog closes only through Add or No; No closes it
                    // without writing anything.
                    new AlertDialog
                            .Builder(CallLogger.this)
                            .setTitle("The following details are going to be added to your call log")

                            .setMessage("Number:"+"   " + logNumber + "\n" + "Date:"+"       "+  lDate + "\n" + "Time:"+"       " + lTime + "\n" +"Type:"+"         " +  lType + "\n" + "Duration:"+"    " +  lDuration)
                            .setCancelable(false)
                            .setPositiveButton("Add",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface alertDialog, int which) {
                                            // Without WRITE_CALL_LOG the write is deferred to
                                            // onRequestPermissionsResult, which calls addCallLog
                                            // with the same fields once the permission is granted.
                                            if (ContextCompat.checkSelfPermission(CallLogger.this,
                                                    Manifest.permission.WRITE_CALL_LOG) != PackageManager.PERMISSION_GRANTED) {
                                                ActivityCompat.requestPermissions(CallLogger.this,
                                                        new String[]
                                                                {Manifest.permission.WRITE_CALL_LOG}, WRITE_LOGS_PERMISSION_REQUEST_CODE);
                                            } else {
                                                addCallLog(logType, logDate, logDuration, logNumber);
                                            }

                                        }
                                    }
                            )
                            .setNegativeButton("No",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface alertDialog, int which) {

                                        }
                                    }
                            )
                            .show();
                }
            }
        });
    }

    // Reads the three duration fields and finalizes logDate before validation. A blank field
    // counts as 0; any other text is parsed with Integer.parseInt. logDate is only rebuilt here
    // for a custom date or a custom time.
    private void checkInputCallDuration() {

        if (HHEditText.getText().toString().trim().isEmpty()) {
            hours = 0;

        } else {
            hours = Integer.parseInt(HHEditText.getText().toString());
        }

        if (MMEditText.getText().toString().trim().isEmpty()) {
            minutes = 0;
        } else {
            minutes = Integer.parseInt(MMEditText.getText().toString());
        }

        if (SSEditText.getText().toString().trim().isEmpty()) {
            seconds = 0;
        } else {
            seconds = Integer.parseInt(SSEditText.getText().toString());
        }

        // Reloading from customDate on each submit means the time merge below always starts from
        // the picked date with the activity's creation time of day.
        if (dateSpinner.getSelectedItemId() == 2) {
            logDate = customDate.getTimeInMillis();
        }

        // Replaces the hour and minute held in logDate with the picked time. For example, if
        // logDate holds 14:30 and 09:15 was picked, it subtracts 52,200,000 ms and adds 33,300,000
        // ms. Its seconds and milliseconds stay in the result, and a second submit changes nothing.
        if (timeSpinner.getSelectedItemId() == 2) {

            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(logDate);
            int hour = c.get(Calendar.HOUR_OF_DAY);
            int minute = c.get(Calendar.MINUTE);
            logDate = logDate - (hour * 60 * 60 * 1000) - (minute * 60 * 1000);
            logDate = logDate + logTime;
        }

    }

    // Checks run in a fixed order and only the first failure is reported: an error on the number
    // layout, or a toast for a missing date, time or call type, more than 20 hours, or more than
    // 59 minutes or seconds. On success logDuration is stored and isAllInputDataCorrect becomes
    // true.
    private void checkInputData() {
        isAllInputDataCorrect = false;
        // requireNonNull throws a NullPointerException if the field returns no Editable.
        if (Objects.requireNonNull(numberEditText.getText()).toString().isEmpty()) {
            numberEditTextLayout.setError("Correct Number required.");
        } else if (numberEditText.getText().toString().length() > 20) {
            numberEditTextLayout.setError("Max 20 digits allowed.");
        } else {
            // logNumber is stored before the spinner and duration checks, so it changes even when
            // one of those later checks rejects the submit.
            logNumber = numberEditText.getText().toString();
            if (!isDateSpinnerSelected) {
                Toast.makeText(this, "Please select date.", Toast.LENGTH_SHORT).show();
            } else if (!isTimeSpinnerSelected) {
                Toast.makeText(this, "Please select time.", Toast.LENGTH_SHORT).show();
            } else if (!isCallSpinnerSelected) {
                Toast.makeText(this, "Please select call type.", Toast.LENGTH_SHORT).show();
            } else if (hours > 20) {
                Toast.makeText(this, "Max 20 Hours allowed", Toast.LENGTH_SHORT).show();
            } else if (minutes > 59) {
                Toast.makeText(CallLogger.this, "Minutes can't be >59", Toast.LENGTH_SHORT).show();
            } else if (seconds > 59) {
                Toast.makeText(CallLogger.this, "Seconds can't be>59", Toast.LENGTH_SHORT).show();
            } else {
                logDuration = calculateCallDuration();
                isAllInputDataCorrect = true;
            }
        }
    }

    // Builds one call-log row and inserts it through the CallLog provider: cType is a
    // CallLog.Calls type constant, cDate epoch milliseconds and cDuration seconds. The permission
    // is checked again because this is also reached from onRequestPermissionsResult; without it
    // only a retry toast appears.
    private void addCallLog(long cType, long cDate, long cDuration, String cNumber) {
        ContentValues values = new ContentValues();
        values.put(CallLog.Calls.CACHED_NUMBER_TYPE, 0);
        values.put(CallLog.Calls.TYPE, cType);
        values.put(CallLog.Calls.DATE, cDate);
        values.put(CallLog.Calls.DURATION, cDuration);
        values.put(CallLog.Calls.NUMBER, cNumber);
        if (ContextCompat.checkSelfPermission(CallLogger.this,
                Manifest.permission.WRITE_CALL_LOG) == PackageManager.PERMISSION_GRANTED) {
            getContentResolver().insert(CallLog.Calls.CONTENT_URI, values);
            Toast.makeText(CallLogger.this, "Log added successfully!", Toast.LENGTH_SHORT).show();
            // Bound 1 with forced true always schedules the interstitial after a successful
            // insert.
            showInterstitialAD(1, true);
        } else {
            Toast.makeText(CallLogger.this, "try again!", Toast.LENGTH_SHORT).show();
        }
    }

    private long calculateCallDuration() {
        // For example 1 h, 2 min and 3 s give 3600 + 120 + 3 = 3723 seconds; within the checked
        // limits the largest is 20 h 59 min 59 s = 75,599, far inside int range.
        return (hours * 60 * 60) + (minutes * 60) + seconds;
    }

    // bound must be greater than 0 for nextInt. With bound 3, n == 2 happens about one time in
    // three. With bound 1, n is always 0, so only forced_to_Show can trigger the ad.
    private void showInterstitialAD(int bound, boolean forced_to_Show) {
        int n = new Random().nextInt(bound);
        if (n == 2 || forced_to_Show) {

            // The no-argument Handler is bound to the calling thread's looper, the main thread
            // here, and shows the ad three seconds later.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    screenAd.showInterstitial(mInterstitialAd);

                }
            }, 3000);
        }
    }

    // Used for missed calls. The fields are greyed out and emptied, so a missed call is logged with
    // duration 0, and the label turns red.
    private void disableCallDurationInput() {

        enterCallDurationTextView.setTextColor(Color.RED);//changes color + text
        HHEditText.setEnabled(false);
        MMEditText.setEnabled(false);
        SSEditText.setEnabled(false);
        HHEditText.setText("");
        MMEditText.setText("");
        SSEditText.setText("");
        enterCallDurationTextView.setText(R.string.call_duration_disable_text);
    }

    // Re-enables the duration fields and restores the black label for incoming and outgoing calls;
    // the fields stay empty if a missed call had cleared them.
    private void enableCallDurationInput() {

        enterCallDurationTextView.setTextColor(Color.BLACK);
        HHEditText.setEnabled(true);
        MMEditText.setEnabled(true);
        SSEditText.setEnabled(true);
        enterCallDurationTextView.setText(R.string.call_duration_enable_text);

    }

    //code to set custom time
    private void getCustomTime() {

        // The picker opens at the current hour and minute, in 24-hour mode.
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);

        TimePickerDialog mTimePicker = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                hours = selectedHour;
                minutes = selectedMinute;
                // Milliseconds since midnight, e.g. 14:05 gives 50,400,000 + 300,000 = 50,700,000;
                // checkInputCallDuration adds it to logDate after removing logDate's own hour and
                // minute.
                logTime = (selectedHour * 60 * 60 * 1000) + (selectedMinute * 60 * 1000);

            }
        }, hour, minute, true);//Yes 24 hour time

        mTimePicker.setTitle("Select Time");
        mTimePicker.show();

    }

    //code to set custom date
    private void getCustomDate() {

        // Only year, month and day change; the month is zero-based in both DatePicker and
        // Calendar, so it passes through unchanged.
        DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year,
                                  int monthOfYear, int dayOfMonth) {
                customDate.set(Calendar.YEAR, year);
                customDate.set(Calendar.MONTH, monthOfYear);
                customDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);

            }

        };

        // The picker opens at the last chosen date, or today on first use.
        new DatePickerDialog(this, date, customDate
                .get(Calendar.YEAR), customDate.get(Calendar.MONTH),
                customDate.get(Calendar.DAY_OF_MONTH)).show();
    }

    // Resolves the picked contact to a phone number in two queries: the contact URI from the
    // picker gives its _ID, then the Phone data table is searched by CONTACT_ID. Each matching row
    // overwrites the field, so for a contact with several numbers the last row returned is kept,
    // and with none the field is left unchanged.
    public void getContactDetails(Intent intent) {
        Context context = getApplicationContext();
        ContentResolver cr = context.getContentResolver();
        Uri chosen = intent.getData();

        Cursor phones = cr.query(chosen, null, null, null, null);
        phones.moveToFirst();
        String contactNumber;

        int idx = phones.getColumnIndex(ContactsContract.Contacts._ID);
        String id = phones.getString(idx);
        // The first cursor is closed before the second query because only the ID is needed from
        // it.
        phones.close();

        Cursor cursor = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=?", new String[]{id}, null);

        while (cursor.moveToNext()) {
            contactNumber = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));

            numberEditText.setText(contactNumber);
        }
        cursor.close();
    }

    // Only a granted result acts: code 1 writes the pending log entry and code 2 opens the contact
    // picker. A denied or empty result does nothing.
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (requestCode == WRITE_LOGS_PERMISSION_REQUEST_CODE) {
                addCallLog(logType, logDate, logDuration, logNumber);
            } else if (requestCode == CONTACTS_PERMISSION_REQUEST_CODE) {
                Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                startActivityForResult(intent, CONTACTS_ACCESS_CODE);
            } else {
                Toast.makeText(this, "Permission denied", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any successful result is handled as a contact pick; the contact picker is the only
        // activity this screen starts for a result.
        if (resultCode == Activity.RESULT_OK) {
            getContactDetails(data);
        }
    }

    // Handles each drawer item: the three info items open showDialog, privacy opens
    // PrivacyActivity, help opens IntroActivity, and the rest open the store or a share sheet. The
    // drawer is closed after each, and returning true marks the item as handled.
    private void setupDrawerContent(NavigationView navigationView) {
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.nav_about_us:
                        showDialog("About Us", getResources().getString(R.string.about_us));
                        mDrawerLayout.closeDrawers();
                        break;
                    case R.id.nav_about_app:
                        showDialog("About App", getResources().getString(R.string.about_app));
                        mDrawerLayout.closeDrawers();
                        break;
                    case R.id.nav_why_this_app:
                        showDialog("Why This App", getResources().getString(R.string.why_this_app));
                        mDrawerLayout.closeDrawers();
                        break;
                    case R.id.nav_privacy_policy:{
                        Intent privacyIntent = new Intent(CallLogger.this, PrivacyActivity.class);
                        startActivity(privacyIntent);
                        mDrawerLayout.closeDrawers();}
                        break;
                    case R.id.nav_help:{
                        Intent helpIntent = new Intent(CallLogger.this, IntroActivity.class);
                        startActivity(helpIntent);
                        // finish removes this screen from the back stack, so its form state is
                        // dropped when help is opened.
                        finish();
                        mDrawerLayout.closeDrawers();
                    }
                    break;
                    case R.id.nav_more_apps:{
                        try {
                            // Opens the store search page in whatever app handles the web link.
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/search?q=pub%3AExample%20Studio&c=apps")));
                        } catch (android.content.ActivityNotFoundException anfe) {
                            Uri uri = Uri.parse("https://play.google.com/store/search?q=pub%3AExample%20Studio&c=apps");
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                                    Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                                    Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                        }
                        mDrawerLayout.closeDrawers();
                    }
                    break;
                    case R.id.nav_share:{
                        Intent share = new Intent();
                        share.setAction(Intent.ACTION_SEND);
                        // The shared text is the app's store page, built from the running package
                        // name.
                        share.putExtra(Intent.EXTRA_TEXT, "\n\nhttps://play.google.com/store/apps/details?id=" + getPackageName());
                        share.setType("text/plain");
                        startActivity(share);
                        mDrawerLayout.closeDrawers();
                    }
                    break;
                }
                return true;
            }
        });
    }
    // Shared info dialog for the drawer items. OK calls showInterstitialAD with bound 3, where n
    // is 0, 1 or 2, so the ad is scheduled about one time in three. Rate App opens the store
    // listing for this package.
    private void showDialog(final String title, final String msg) {
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        showInterstitialAD(3, false);
                    }
                })

                .setNegativeButton("Rate App", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String appPackageName = getPackageName();
                        try {
                            // The market scheme targets the store app; if nothing handles it,
                            // ActivityNotFoundException falls back to the web listing.
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                        } catch (android.content.ActivityNotFoundException anfe) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
                        }

                    }
                })

                .show();
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Not reached from the drawer, whose listener is replaced in setupDrawerContent; returning
        // false means the item is not handled.
        return false;
    }

}
