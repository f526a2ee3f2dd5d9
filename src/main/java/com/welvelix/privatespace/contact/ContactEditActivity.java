/*
 * Drives a screen for creating, editing or importing a contact: onCreate picks one of three modes
 * from the intent action, loads the contact and its photo through ContactManager, and fills name,
 * phone and email lists plus two notification text fields, reading the saved-state bundle instead
 * when one exists. Saving rebuilds a fresh ContactCard from the on-screen rows, validates phones
 * and emails into it, then updates or inserts through ContactManager and reports through a result
 * intent, a broadcast and follow-up dialogs. Photo changes go through a camera capture or an image
 * picker whose results arrive in onActivityResult and feed the photo editor. Dialogs shown
 * directly are recorded for dismissal in onDestroy, while numbered managed dialogs come from
 * onCreateDialog. onSaveInstanceState writes the bundle keys that onCreate and the list
 * initializers read back.
 */
package com.welvelix.privatespace.contact;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.InputType;
import android.util.Pair;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.welvelix.common.Logger;
import com.welvelix.common.CommonUtils;
import com.welvelix.common.activitymanager.TrackedActivity;
import com.welvelix.common.thinklist.ThinkList;
import com.welvelix.common.thinklist.ThinkListAdapter;
import com.welvelix.common.thinklist.ThinkListInputAdapter;
import com.welvelix.common.thinklist.ThinkListItemInput;
import com.welvelix.common.thinklist.ThinkListItemInputPromptText;
import com.welvelix.common.thinklist.ThinkListItemInputText;
import com.welvelix.privatespace.contact.model.ContactCard;
import com.welvelix.privatespace.contact.model.ContactDataItem;
import com.welvelix.privatespace.contact.model.ContactPhoto;
import com.welvelix.privatespace.contact.model.EmailTypeLabels;
import com.welvelix.privatespace.contact.model.PhoneTypeLabels;
import com.welvelix.privatespace.contact.view.PhotoEditorView;
import com.welvelix.privatespace.message.SmsImporter;

import fbk.tel.antispy.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class ContactEditActivity extends TrackedActivity {
  static final Logger logger = new Logger(ContactEditActivity.class.getSimpleName());

  /**
   * Camera captures are written under the shared external DCIM/Camera folder, which launchCamera
   * creates on demand.
   */
  private static final File cameraDir = new File(Environment.getExternalStorageDirectory() + "/DCIM/Camera");
  /**
   * Set once in onCreate: 2 for ACTION_EDIT, 3 for the "ActionImport" action, 1 for anything else;
   * most branches below switch on it.
   */
  int mode;
  long contactId;
  /**
   * The contact as loaded at start, from the private store in mode 2 or from system contacts in
   * mode 3; it stays null in mode 1.
   */
  ContactCard contact;
  /**
   * Rebuilt from the form on every save attempt; importSystemMessages reads its phones, so it
   * holds data only after onSaveButtonClicked has run.
   */
  ContactCard editedContact;
  EditText spoofNameInput;
  EditText spoofMessageInput;
  ThinkList nameList;
  ThinkList phoneList;
  ContactManager contactManager;
  private PhotoEditorView photoEditor;
  ContactPhoto contactPhoto;
  ProgressDialog importDialog;
  ProgressDialog restoreDialog;
  /**
   * Path of the pending camera capture; it survives recreation through "bundlePhotoFile" and is
   * cleared once a crop result arrives.
   */
  private File photoFile;
  private String phoneNumber;
  private ThinkList emailList;

  /**
   * The int list covers the tags createPhoneItem can assign (1 to 4) plus 0, the tag whose prompt
   * text validatePhones keeps as a custom label.
   */
  private SubTypePickerAction phoneTypePicker = new SubTypePickerAction(this, R.array.phone_type_labels, new int[] {
      1, 2, 3, 4, 0 }, 4);
  /**
   * The int list covers the tags createEmailItem can assign (1 to 3) plus 0, the tag whose prompt
   * text validateEmails keeps as a custom label.
   */
  private SubTypePickerAction emailTypePicker = new SubTypePickerAction(this, R.array.email_type_labels, new int[] {
      1, 2, 3, 0 }, 3);

  // When show dialog, record dialog to close in onDestroy
  private ArrayList<Dialog> openDialogs = new ArrayList<Dialog>();

  /**
   * Builds an empty phone row whose prompt comes from the label array and whose Integer tag is the
   * stored type. A negative type gives the default label and tag 1. Otherwise type selects the
   * array index (4 is clamped to 3) and the tag is index plus one, capped at 4: type 1 gives index
   * 1 and tag 2, type 4 gives index 3 and tag 4.
   */
  ThinkListItemInputPromptText createPhoneItem(int type) {
    String prompt;
    Resources res = getResources();
    if (type < 0) {
      prompt = PhoneTypeLabels.getDefaultPhoneTypeLabel(res);
    } else {
      if (type == 4) {
        type = 3;
      }
      prompt = res.getStringArray(R.array.phone_type_labels)[type];
    }
    ThinkListItemInputPromptText item = new ThinkListItemInputPromptText(ContactEditActivity.this, prompt,
        getString(R.string.item_hint_phone));
    item.setTag(type < 0 ? 1 : (type < 4 ? type + 1 : 4));
    item.setInputType(InputType.TYPE_CLASS_PHONE);
    item.setPromptClickListener(phoneTypePicker);
    return item;
  }

  /**
   * Snapshots each row's tag, prompt text and input into parcelables for the bundle; each row must
   * be a ThinkListItemInputPromptText carrying an Integer tag, as the rows built in this class do,
   * or the casts throw.
   */
  private static ArrayList<EntityUnitParcelable> toParcelables(ThinkListAdapter thinkListAdapter) {
    ArrayList<EntityUnitParcelable> items = new ArrayList<EntityUnitParcelable>();
    int size = thinkListAdapter.getCount();
    for (int i = 0; i < size; i++) {
      ThinkListItemInputPromptText item = (ThinkListItemInputPromptText) thinkListAdapter.getItem(i);
      EntityUnitParcelable unit = new EntityUnitParcelable();
      unit.type = (Integer) item.getTag();
      unit.label = item.getPromptText().toString();
      unit.value = item.getInputText();
      items.add(unit);
    }
    return items;
  }

  /**
   * Fills the phone list from one of three sources: the "bundlePhone" list written by
   * onSaveInstanceState, a new-contact layout, or the loaded contact's phones. The add button's
   * listener receives this same adapter, so rows it adds are seen later by validatePhones and
   * toParcelables.
   */
  private void initPhoneList(Bundle savedInstanceState) {
    phoneList = (ThinkList) findViewById(R.id.tlv_phone);
    List<ThinkListItemInput> items = new LinkedList<ThinkListItemInput>();
    if (savedInstanceState != null) {
      // read from bundle
      ArrayList<EntityUnitParcelable> phones = savedInstanceState.getParcelableArrayList("bundlePhone");
      // Restored rows keep their saved prompt text instead of deriving it from the type again, so
      // a custom label survives recreation.
      for (EntityUnitParcelable parcelable : phones) {
        ThinkListItemInputPromptText item = new ThinkListItemInputPromptText(this, parcelable.label,
            getString(R.string.item_hint_phone), parcelable.value);
        item.setTag(parcelable.type);
        item.setInputType(InputType.TYPE_CLASS_PHONE);
        item.setPromptClickListener(phoneTypePicker);
        items.add(item);
      }
    } else {
      if (mode == 1) { // Just add a new contact
        // A number passed in the intent prefills the first row with tag 1, and a blank row built
        // from type 1 (tag 2) follows it.
        if (phoneNumber != null) {
          ThinkListItemInputPromptText item = new ThinkListItemInputPromptText(this,
              PhoneTypeLabels.getDefaultPhoneTypeLabel(getResources()), getString(R.string.item_hint_phone), phoneNumber);
          item.setTag(1);
          item.setInputType(InputType.TYPE_CLASS_PHONE);
          item.setPromptClickListener(phoneTypePicker);
          items.add(item);
          items.add(createPhoneItem(1));
        } else {
          items.add(createPhoneItem(-1));
        }
      } else {
        // Contact personal edit
        final List<ContactDataItem> phones = contact.getPhones();
        if (phones != null && phones.size() > 0) {
          for (ContactDataItem phone : phones) {
            ThinkListItemInputPromptText item = new ThinkListItemInputPromptText(this, PhoneTypeLabels.getPhoneTypeLabel(
                getResources(), phone.type, phone.label), getString(R.string.item_hint_phone), phone.number);
            item.setTag(phone.type);
            item.setInputType(InputType.TYPE_CLASS_PHONE);
            item.setPromptClickListener(phoneTypePicker);
            items.add(item);
          }
          // Add an empty item following the type of the last phone
          items.add(createPhoneItem(phones.get(phones.size() - 1).type));
        } else {
          items.add(createPhoneItem(-1));
        }
      }
    }
    final ThinkListInputAdapter thinkListAdapter = new ThinkListInputAdapter(items);
    phoneList.setAdapter(thinkListAdapter);
    ImageButton addButton = (ImageButton) findViewById(R.id.btn_phone_add);
    addButton.setOnClickListener(new AddPhoneClickListener(ContactEditActivity.this, thinkListAdapter));
  }

  /**
   * Lists each conflicting phone as the pair's first and second values joined by a colon; OK only
   * closes the dialog, so the form stays open for correction.
   */
  private void showExistedPhonesDialog(List<Pair<String, String>> existedPhones) {
    LayoutInflater inflater = LayoutInflater.from(ContactEditActivity.this);
    View content = inflater.inflate(R.layout.dialog_content_and_list, null, false);
    TextView contentView = (TextView) content.findViewById(R.id.tv_dialog_content);
    contentView.setText(R.string.dialog_content_existed_phone);
    ListView listView = (ListView) content.findViewById(R.id.lv_list);
    ArrayAdapter<String> adapter = new ArrayAdapter<String>(ContactEditActivity.this, R.layout.list_item_existed_phone);
    for (Pair<String, String> pair : existedPhones) {
      adapter.add(pair.first + ": " + pair.second);
    }
    listView.setAdapter(adapter);
    AlertDialog dialog = new AlertDialog.Builder(ContactEditActivity.this).setTitle(R.string.dialog_title_existed_phone)
        .setView(content).setPositiveButton(R.string.btn_ok, null).create();
    showTrackedDialog(dialog);
  }

  /**
   * Lists the numbers whose system messages can be imported; Yes hands the importer and the
   * content view to ImportSmsConfirmListener, while No and cancel go to the exit listeners.
   */
  final void showImportSmsDialog(List<String> phoneNumbers, SmsImporter smsImporter) {
    View content = LayoutInflater.from(ContactEditActivity.this).inflate(R.layout.dialog_content_import_sms, null,
        false);
    ((TextView) content.findViewById(R.id.tv_dialog_content)).setText(R.string.text_import_sys_msg);
    ListView listView = (ListView) content.findViewById(R.id.lv_list);
    ArrayAdapter<String> phoneListAdapter = new ArrayAdapter<String>(ContactEditActivity.this, R.layout.list_item_existed_phone);
    for (String item : phoneNumbers) {
      phoneListAdapter.add(item);
    }
    listView.setAdapter(phoneListAdapter);
    AlertDialog dialog = new AlertDialog.Builder(ContactEditActivity.this).setTitle(R.string.dialog_title_import_sys_msg)
        .setView(content).setPositiveButton(R.string.btn_yes, new ImportSmsConfirmListener(this, smsImporter, content))
        .setNegativeButton(R.string.btn_no, new ExitDialogListener(this)).setOnCancelListener(new ExitCancelListener(this))
        .create();
    showTrackedDialog(dialog);
  }

  /**
   * Deletes by the card's id; only on success does it set an OK result carrying ACTION_DELETE and
   * broadcast the contacts-changed action. It returns whether the delete worked and does not
   * finish the activity itself.
   */
  boolean deleteContact(ContactCard target) {
    boolean deleted = contactManager.deleteContact(target.getContactId());
    if (deleted) {
      Intent intent = new Intent();
      intent.setAction(Intent.ACTION_DELETE);
      setResult(Activity.RESULT_OK, intent);
      sendBroadcast(new Intent("welvelix.intent.action.CONTACTS_CHANGED"));
    }
    return deleted;
  }

  /**
   * Copies non-blank phone rows into the card in list order, and the first non-blank row becomes
   * primary: rows "", "555", "777" make "555" primary. When addPhone refuses a number, a duplicate
   * dialog names it and false returns at once, with earlier rows already added to the card. A null
   * card gives false.
   */
  private boolean validatePhones(ContactCard contact) {
    if (contact != null) {
      // validate phone
      ThinkListAdapter thinkListAdapter = phoneList.getAdapter();
      int count = thinkListAdapter.getCount();
      int primaryPhone = 0;
      for (int i = 0; i < count; i++) {
        ThinkListItemInputPromptText item = (ThinkListItemInputPromptText) thinkListAdapter.getItem(i);
        String phone = item.getInputText();
        if (CommonUtils.isBlank(phone)) {
          continue;
        }
        primaryPhone++;
        int phoneType = (Integer) item.getTag();
        // Only tag 0 keeps the prompt text as a label; every other type passes null.
        String label = phoneType == 0 ? item.getPromptText().toString() : null;
        if (!contact.addPhone(phoneType, label, phone, primaryPhone == 1)) {
          AlertDialog dlg = new AlertDialog.Builder(this).setMessage(getString(R.string.dialog_content_duplicate_phone, phone))
              .setPositiveButton(R.string.btn_ok, null).create();
          showTrackedDialog(dlg);
          return false;
        }
      }
      return true;
    }
    return false;
  }

  /**
   * Applies the validatePhones rules to email rows: blanks are skipped, the first non-blank
   * address is primary, tag 0 keeps the prompt as label, and a refused address stops with a
   * duplicate dialog.
   */
  private boolean validateEmails(ContactCard contact) {
    if (contact != null) {
      // validate email
      ThinkListAdapter thinkListAdapter = emailList.getAdapter();
      int count = thinkListAdapter.getCount();
      int primaryEmail = 0;
      for (int i = 0; i < count; i++) {
        ThinkListItemInputPromptText item = (ThinkListItemInputPromptText) thinkListAdapter.getItem(i);
        String email = item.getInputText();
        if (CommonUtils.isBlank(email)) {
          continue;
        }
        primaryEmail++;
        int emailType = (Integer) item.getTag();
        String label = emailType == 0 ? item.getPromptText().toString() : null;
        if (!contact.addEmail(emailType, label, email, primaryEmail == 1)) {
          AlertDialog dlg = new AlertDialog.Builder(this).setMessage(getString(R.string.dialog_content_duplicate_email, email))
              .setPositiveButton(R.string.btn_ok, null).create();
          showTrackedDialog(dlg);
          return false;
        }
      }
      return true;
    }
    return false;
  }

  /**
   * Mirrors createPhoneItem over the email labels: a negative type gives index 0 and tag 1;
   * otherwise type is the index (3 clamped to 2) and the tag is index plus one, capped at 3, so
   * type 2 gives index 2 and tag 3. Unlike phone rows, no input type is set.
   */
  ThinkListItemInputPromptText createEmailItem(int type) {
    String prompt;
    Resources res = getResources();
    if (type < 0) {
      prompt = res.getStringArray(R.array.email_type_labels)[0];
    } else {
      if (type == 3) {
        type = 2;
      }
      prompt = res.getStringArray(R.array.email_type_labels)[type];
    }
    ThinkListItemInputPromptText item = new ThinkListItemInputPromptText(this, prompt, getString(R.string.item_hint_email));
    item.setTag(type < 0 ? 1 : (type < 3 ? type + 1 : 3));
    item.setPromptClickListener(emailTypePicker);
    return item;
  }

  /**
   * Mirrors initPhoneList using "bundleEmail"; new contacts get one blank row with nothing
   * prefilled, and edit rows take the address from ContactDataItem.number.
   */
  private void initEmailList(Bundle savedInstanceState) {
    emailList = (ThinkList) findViewById(R.id.tlv_email);
    final List<ThinkListItemInput> items = new LinkedList<ThinkListItemInput>();
    if (savedInstanceState != null) {
      ArrayList<EntityUnitParcelable> emails = savedInstanceState.getParcelableArrayList("bundleEmail");
      for (EntityUnitParcelable en : emails) {
        ThinkListItemInputPromptText item = new ThinkListItemInputPromptText(this, en.label, getString(R.string.item_hint_email),
            en.value);
        item.setTag(en.type);
        item.setPromptClickListener(emailTypePicker);
        items.add(item);
      }
    } else {
      if (mode == 1) {
        // Just add a new contact
        items.add(createEmailItem(-1));
      } else {
        // Contact personal edit
        final List<ContactDataItem> emails = contact.getEmails();
        if (emails != null && emails.size() > 0) {
          for (ContactDataItem em : emails) {
            ThinkListItemInputPromptText item = new ThinkListItemInputPromptText(this, EmailTypeLabels.getEmailTypeLabel(
                getResources(), em.type, em.label), getString(R.string.item_hint_email), em.number);
            item.setTag(em.type);
            item.setPromptClickListener(emailTypePicker);
            items.add(item);
          }
          // Add an empty item following the type of the last email
          items.add(createEmailItem(emails.get(emails.size() - 1).type));
        } else {
          items.add(createEmailItem(-1));
        }
      }
    }
    final ThinkListInputAdapter thinkListAdapter = new ThinkListInputAdapter(items);
    emailList.setAdapter(thinkListAdapter);
    ImageButton addButton = (ImageButton) findViewById(R.id.btn_email_add);
    addButton.setOnClickListener(new AddEmailClickListener(ContactEditActivity.this, thinkListAdapter));
  }

  /**
   * Builds a new card from the three name rows (the third row becomes the nickname) and both
   * notification fields, then validates phones before emails; a failure in either returns and
   * leaves the form as it is. An empty card opens dialog 0, the delete confirmation, in mode 2 and
   * the empty-contact notice otherwise. Mode 2 updates in place, while modes 1 and 3 insert.
   */
  void onSaveButtonClicked() {
    boolean saved = false;
    ThinkListAdapter nameListAdapter = nameList.getAdapter();
    String givenName = ((ThinkListItemInput) nameListAdapter.getItem(0)).getInputText();
    String familyName = ((ThinkListItemInput) nameListAdapter.getItem(1)).getInputText();
    String nickname = ((ThinkListItemInput) nameListAdapter.getItem(2)).getInputText();
    ContactCard newContact = new ContactCard(givenName, familyName, spoofNameInput.getText().toString(),
        spoofMessageInput.getText().toString());
    newContact.setNickname(nickname);
    editedContact = newContact;
    if (editedContact == null) {
      logger.log("build new contact failed");
      return;
    }
    if (!validatePhones(editedContact) || !validateEmails(editedContact)) {
      return;
    }
    if (editedContact.isEmpty()) {
      if (mode == 2) {
        showDialog(0);
      } else {
        showDialog(3);
      }
    } else if (mode != 1 && mode != 3) {
      // The card takes the loaded id so findExistedPhones and updateContact act on that contact;
      // the activity finishes only when both the contact update and the photo update succeed,
      // otherwise it stays open.
      if (mode == 2) {
        editedContact.setContactId(contactId);
        List<Pair<String, String>> existedPhones = contactManager.findExistedPhones(editedContact);
        if (existedPhones != null && existedPhones.size() > 0) {
          showExistedPhonesDialog(existedPhones);
        } else if (contactManager.updateContact(editedContact)) {
          saved = contactManager.updatePhoto(contactPhoto);
        }
        if (saved) {
          Intent intent = new Intent();
          intent.setAction(Intent.ACTION_EDIT);
          setResult(Activity.RESULT_OK, intent);
          sendBroadcast(new Intent("welvelix.intent.action.CONTACTS_CHANGED"));
          finish();
        }
      }
    } else {
      // saved starts true and is cleared by a phone conflict, a non-positive new id or a failed
      // photo insert; a photo without data is skipped and does not block success.
      saved = true;
      List<Pair<String, String>> existedPhones = contactManager.findExistedPhones(editedContact);
      if (existedPhones != null && existedPhones.size() > 0) {
        showExistedPhonesDialog(existedPhones);
        saved = false;
      } else {
        long newContactId = contactManager.insertContact(editedContact);
        if (newContactId > 0L) {
          // The photo is stored only when it holds data. Its target contact id is set to the new
          // contact id so it is tied to that contact.
          if (contactPhoto.hasData()) {
            contactPhoto.setTargetContactId(newContactId);
            if (contactManager.insertPhoto(contactPhoto) <= 0L) {
              saved = false;
            }
          }
        } else {
          saved = false;
        }
      }
      // Mode 3 goes on to dialog 4, which asks about deleting the system contact; mode 1 shows the
      // summary dialog 5.
      if (saved) {
        if (mode == 3) {
          showDialog(4);
        } else {
          showDialog(5);
        }
      }
    }
  }

  /**
   * Acts only in mode 2 with a loaded contact, opening the same managed dialog 0 used for an empty
   * card, whose OK goes to ShowRestoreDialogListener.
   */
  void onDeleteButtonClicked() {
    if (mode != 2) {
      logger.log("onDeleteButtonClicked is called in non edit mode");
    } else if (contact == null) {
      logger.log("contact is not ready when delete button is clicked");
    } else {
      showDialog(0);
    }
  }

  /**
   * Builds dialog 1 listing the loaded contact's numbers; the same list goes to
   * RestoreContactConfirmListener together with the content view. It reads contact, so a contact
   * must be loaded.
   */
  private Dialog createRestoreDialog() {
    Dialog dialog;
    LayoutInflater inflater = LayoutInflater.from(ContactEditActivity.this);
    View content = inflater.inflate(R.layout.dialog_content_restore_contact, null, false);
    ((TextView) content.findViewById(R.id.tv_dialog_content)).setText(R.string.dialog_content_restore_contact);
    ListView listView = (ListView) content.findViewById(R.id.lv_list);
    ArrayAdapter<String> adapter = new ArrayAdapter<String>(ContactEditActivity.this, R.layout.list_item_existed_phone);
    List<ContactDataItem> phones = contact.getPhones();
    ArrayList<String> phoneNumbers = new ArrayList<String>();
    if (phones != null && phones.size() > 0) {
      for (ContactDataItem item : phones) {
        adapter.add(item.number);
        phoneNumbers.add(item.number);
      }
    }
    listView.setAdapter(adapter);
    dialog = new AlertDialog.Builder(ContactEditActivity.this).setTitle(R.string.dialog_title_restore_sys_contact)
        .setView(content).setPositiveButton(R.string.btn_yes, new RestoreContactConfirmListener(this, content, phoneNumbers))
        .setNegativeButton(R.string.btn_no, new RestoreContactCancelListener(this))
        .setOnCancelListener(new RestoreContactDialogCancelListener(this)).create();
    return dialog;
  }

  /**
   * Returns true only when editedContact has phones and SmsImporter counts at least one system
   * message for them, in which case the import dialog is shown; otherwise nothing is shown and
   * false lets the caller carry on.
   */
  boolean importSystemMessages() {
    if (editedContact != null && editedContact.getPhones() != null && editedContact.getPhones().size() > 0) {
      List<String> phoneNumbers = new ArrayList<String>();
      List<ContactDataItem> phones = editedContact.getPhones();
      if (phones != null && phones.size() > 0) {
        for (ContactDataItem phone : phones) {
          phoneNumbers.add(phone.number);
        }
      }
      SmsImporter smsImporter = new SmsImporter(this, phoneNumbers);
      if (smsImporter.getSystemSmsCount() > 0) {
        showImportSmsDialog(phoneNumbers, smsImporter);
        return true;
      }
      return false;
    }
    return false;
  }

  /**
   * The dialog is recorded before it is shown so onDestroy can dismiss it; dialogs opened through
   * showDialog are not added here.
   */
  final void showTrackedDialog(Dialog dialog) {
    synchronized (this.openDialogs) {
      this.openDialogs.add(dialog);
    }
    dialog.show();
  }

  final boolean showContactIconDialog() {
    showDialog(2);
    return true;
  }

  /**
   * Names the target file from the current time and asks the camera app to write the full image
   * there. photoFile must be set before launch because case 3023 reads the capture from that file,
   * not from the result intent. Without a camera app a toast is shown instead.
   */
  protected final void launchCamera() {
    try {
      cameraDir.mkdirs();
      photoFile = new File(cameraDir,
          new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss").format(new Date(System.currentTimeMillis())) + ".jpg");
      final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
      intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
      startActivityForResult(intent, 3023);
    } catch (ActivityNotFoundException e) {
      Toast.makeText(this, R.string.toast_photo_picker_not_found, Toast.LENGTH_LONG).show();
    }
  }

  /**
   * Asks a content picker for an image cropped to a 96 by 96 square and returned inline; the
   * result arrives as request 3021, the same code the camera path's crop step uses, so both end in
   * case 3021.
   */
  protected final void launchCropPicker() {
    try {
      final Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
      intent.setType("image/*");
      intent.putExtra("crop", "true");
      intent.putExtra("aspectX", 1);
      intent.putExtra("aspectY", 1);
      intent.putExtra("outputX", 96);
      intent.putExtra("outputY", 96);
      intent.putExtra("return-data", true);
      startActivityForResult(intent, 3021);
    } catch (ActivityNotFoundException e) {
      Toast.makeText(this, R.string.toast_photo_picker_not_found, Toast.LENGTH_LONG).show();
    }
  }

  /**
   * Any crop result, OK or not, first deletes a leftover camera file so the full-size capture does
   * not linger after cropping; when picking with no capture pending, photoFile is null and nothing
   * is removed. Results other than OK then stop before the switch.
   */
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    boolean deleteCameraFile = requestCode == 3021 && photoFile != null && photoFile.exists();
    if (deleteCameraFile) {
      try {
        photoFile.delete();
        photoFile = null;
      } catch (SecurityException e) {
        logger.log(e.getMessage());
      }
    }
    if (resultCode != Activity.RESULT_OK) {
      return;
    }
    switch (requestCode) {
    case 3021:
      if (photoEditor != null) {
        // The cropped bitmap comes from the "data" extra that return-data requested, and the photo
        // editor displays it.
        final Bitmap newPhoto = data.getParcelableExtra("data");
        photoEditor.setPhotoBitmap(newPhoto);
      }
      break;

    case 3023:
      // Not every device has a Gallery app to handle the crop intent, so just
      // try it out and fail gracefully
      try {
        // The capture is handed to the media scanner, then to the system crop action with the same
        // square 96 by 96 extras, reusing request 3021 so the cropped result and the file cleanup
        // both pass through the branch above.
        String sourceImagePath = photoFile.getAbsolutePath();
        String[] scannedPath = new String[1];
        MediaScannerConnection.scanFile(this, new String[] { sourceImagePath }, scannedPath, null);
        Uri sourceImageUri = Uri.fromFile(photoFile);
        Intent cropIntent = new Intent("com.android.camera.action.CROP");
        cropIntent.setDataAndType(sourceImageUri, "image/*");
        cropIntent.putExtra("crop", "true");
        cropIntent.putExtra("aspectX", 1);
        cropIntent.putExtra("aspectY", 1);
        cropIntent.putExtra("outputX", 96);
        cropIntent.putExtra("outputY", 96);
        cropIntent.putExtra("return-data", true);
        startActivityForResult(cropIntent, 3021);
      } catch (Exception e) {
        logger.log("Cannot crop image, " + e.getMessage());
        Toast.makeText(this, R.string.toast_photo_picker_not_found, Toast.LENGTH_LONG).show();
        break;
      }
      break;
    }
  }

  /**
   * Mode and contact come from the intent before the layout is set, and edit or import without a
   * "ContactId" extra throws. The views are then wired in order: title buttons, photo, delete
   * button in mode 2 only, names, phones, emails and notification fields, each reading the saved
   * bundle when one exists.
   */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    contactManager = new ContactManager(ContactEditActivity.this);
    // get parameters and init
    String action = getIntent().getAction();
    if (Intent.ACTION_EDIT.equals(action)) {
      mode = 2;
      contactId = getIntent().getLongExtra("ContactId", -1L);
      if (contactId == -1L) {
        throw new IllegalStateException("Edit contact but does not pass contact id in intent");
      }
      // Mode 2 loads from the private store, while mode 3 loads the system contact with the same
      // id extra.
      contact = contactManager.loadContact(contactId);
    } else if ("ActionImport".equals(action)) {
      mode = 3;
      contactId = getIntent().getLongExtra("ContactId", -1L);
      if (contactId == -1L) {
        throw new IllegalStateException("Import contact but does not pass contact id in intent");
      }
      contact = contactManager.loadSystemContact(contactId);
    } else {
      // Other actions start blank, with an optional "PhoneNumber" extra that initPhoneList puts in
      // the first phone row.
      phoneNumber = getIntent().getStringExtra("PhoneNumber");
      mode = 1;
    }
    setContentView(R.layout.contact_edit);

    Button finishButton = (Button) findViewById(R.id.btn_title_left_button);
    finishButton.setBackgroundResource(R.drawable.title_button_left_select);
    finishButton.setText(R.string.btn_cancel);
    finishButton.setOnClickListener(new EditFinishClickListener(this));
    Button saveButton = (Button) findViewById(R.id.btn_title_right_button);
    saveButton.setBackgroundResource(R.drawable.title_button_right_select);
    saveButton.setText(R.string.btn_save);
    saveButton.setOnClickListener(new SaveButtonClickListener(this));
    TextView titleText = (TextView) findViewById(R.id.tv_title);
    if (mode == 1) {
      titleText.setText(R.string.title_message_contact_add);
    } else if (mode == 2 || mode == 3) {
      titleText.setText(R.string.title_message_contact_edit);
    }
    // Setup contact photo view
    photoEditor = (PhotoEditorView) findViewById(R.id.pev_photo);
    photoEditor.setEditorListener(new PhotoEditClickListener(this, photoEditor));
    // Saved photo bytes take precedence over the stored photo. In edit mode the target contact id
    // is set to contactId so a later updatePhoto targets this contact. Import mode sets it only
    // when inserting.
    final byte[] photoData = savedInstanceState != null ? savedInstanceState.getByteArray("bundlePhotoData") : null;
    if (photoData != null && photoData.length > 0) {
      contactPhoto = new ContactPhoto();
      contactPhoto.setData(photoData);
      if (mode == 2) {
        contactPhoto.setTargetContactId(contactId);
      }
    } else {
      if (mode == 1) { // new one
        contactPhoto = new ContactPhoto();
      } else if (mode == 2) {
        contactPhoto = contactManager.getPhoto(contactId);
        contactPhoto.setTargetContactId(contactId);
      } else if (mode == 3) {
        contactPhoto = contactManager.loadSystemContactPhoto(contactId);
      }
    }
    photoEditor.setPhoto(contactPhoto);
    // A camera capture may still be running: its result comes back to this new instance.
    final String photoPath = savedInstanceState != null ? savedInstanceState.getString("bundlePhotoFile") : null;
    if (photoPath != null) {
      photoFile = new File(photoPath);
    }
    if (mode == 2) {
      Button deleteButton = (Button) findViewById(R.id.btn_delete_contact);
      deleteButton.setVisibility(View.VISIBLE);
      deleteButton.setOnClickListener(new DeleteButtonClickListener(ContactEditActivity.this));
    }
    // Setup contact name fields
    nameList = (ThinkList) findViewById(R.id.tlv_name);
    List<ThinkListItemInput> nameItems = new LinkedList<ThinkListItemInput>();
    if (savedInstanceState != null) {
      // Names are restored by position: indexes 0, 1 and 2 match the three rows
      // onSaveInstanceState walks and the order onSaveButtonClicked reads them in.
      ArrayList<EntityUnitParcelable> names = savedInstanceState.getParcelableArrayList("bundleName");
      nameItems.add(new ThinkListItemInputText(ContactEditActivity.this, getString(R.string.item_hint_first_name),
          names.get(0).value));
      nameItems.add(new ThinkListItemInputText(ContactEditActivity.this, getString(R.string.item_hint_last_name),
          names.get(1).value));
      nameItems.add(new ThinkListItemInputText(ContactEditActivity.this, getString(R.string.item_hint_company),
          names.get(2).value));
    } else {
      if (mode == 1) {
        nameItems.add(new ThinkListItemInputText(ContactEditActivity.this, getString(R.string.item_hint_first_name)));
        nameItems.add(new ThinkListItemInputText(ContactEditActivity.this, getString(R.string.item_hint_last_name)));
        nameItems.add(new ThinkListItemInputText(ContactEditActivity.this, getString(R.string.item_hint_company)));
      } else {
        nameItems.add(new ThinkListItemInputText(ContactEditActivity.this, getString(R.string.item_hint_first_name),
            contact.getGivenName()));
        nameItems.add(new ThinkListItemInputText(ContactEditActivity.this, getString(R.string.item_hint_last_name),
            contact.getFamilyName()));
        nameItems.add(new ThinkListItemInputText(ContactEditActivity.this, getString(R.string.item_hint_company),
            contact.getNickname()));
      }
    }
    ThinkListAdapter nameListAdapter = new ThinkListAdapter(nameItems);
    nameList.setAdapter(nameListAdapter);
    // Add phones
    initPhoneList(savedInstanceState);
    // Add emails
    initEmailList(savedInstanceState);
    spoofNameInput = (EditText) findViewById(R.id.et_nofification_from_name);
    spoofMessageInput = (EditText) findViewById(R.id.et_nofification_message);
    // The hints double as defaults: summary dialog 5 shows a hint in place of a field left blank.
    spoofNameInput.setHint(R.string.default_notification_from_name);
    spoofMessageInput.setHint(R.string.default_notification_messages);
    if (savedInstanceState != null) {
      spoofNameInput.setText(savedInstanceState.getString("bundleSpoofName"));
      spoofMessageInput.setText(savedInstanceState.getString("bundleSpoofMessage"));
    } else {
      // Only edit mode prefills these fields. They come from getSpoofName and getSpoofMessage, which match
      // the third and fourth ContactCard constructor arguments used on save.
      if (mode == 2) {
        spoofNameInput.setText(contact.getSpoofName());
        spoofMessageInput.setText(contact.getSpoofMessage());
      }
    }
  }

  /**
   * Builds managed dialogs by id; Activity creates each id once and reuses it, so the text
   * captured for id 5 reflects the notification fields at its first showing. Id 2 offers taking or
   * picking a photo through OptionsDialogListener, and ids 0 and 4 lead on to other dialogs
   * through their listeners.
   */
  @Override
  protected Dialog onCreateDialog(int id) {
    Dialog dialog = null;
    switch (id) {
    case 0:
      dialog = new AlertDialog.Builder(this).setMessage(R.string.dialog_content_delete_contact)
          .setPositiveButton(R.string.btn_ok, new ShowRestoreDialogListener(this))
          .setNegativeButton(R.string.btn_cancel, null).create();
      break;
    case 4:
      dialog = new AlertDialog.Builder(this).setMessage(R.string.dialog_content_delete_system_contact)
          .setPositiveButton(R.string.btn_yes, new DeleteSystemContactListener(this))
          .setNegativeButton(R.string.btn_no, new ShowAddedDialogListener(this))
          .setOnCancelListener(new ShowAddedDialogCancelListener(this)).create();
      break;
    case 1:
      dialog = createRestoreDialog();
      break;
    case 3:
      dialog = new AlertDialog.Builder(this).setMessage(R.string.dialog_content_empty_contact)
          .setPositiveButton(R.string.btn_ok, null).create();
      break;
    case 2:
      ContextThemeWrapper wrapper = new ContextThemeWrapper(this, android.R.style.Theme_Light);
      ArrayAdapter<String> adapter = new ArrayAdapter<String>(wrapper, android.R.layout.simple_list_item_1, new String[] {
          getString(R.string.take_photo), getString(R.string.pick_photo) });
      AlertDialog.Builder builder = new AlertDialog.Builder(wrapper);
      builder.setTitle(R.string.dialog_title_contact_icon);
      builder.setSingleChoiceItems(adapter, -1, new OptionsDialogListener(this));
      dialog = builder.create();
      break;
    case 5:
      // A blank field falls back to its hint, matching the defaults set in onCreate.
      String spoofName = spoofNameInput.getText().toString();
      if (CommonUtils.isBlank(spoofName)) {
        spoofName = spoofNameInput.getHint().toString();
      }
      String spoofMsg = spoofMessageInput.getText().toString();
      if (CommonUtils.isBlank(spoofMsg)) {
        spoofMsg = spoofMessageInput.getHint().toString();
      }
      LayoutInflater inflater = LayoutInflater.from(ContactEditActivity.this);
      View content = inflater.inflate(R.layout.dialog_content_and_list, null, false);
      ((TextView) content.findViewById(R.id.tv_dialog_content)).setText(R.string.dialog_content_contact_added);
      ListView listView = (ListView) content.findViewById(R.id.lv_list);
      ArrayAdapter<String> summaryAdapter = new ArrayAdapter<String>(ContactEditActivity.this, R.layout.list_item_existed_phone);
      summaryAdapter.add(getString(R.string.dialog_content_item_spoof_name, spoofName));
      summaryAdapter.add(getString(R.string.dialog_content_item_spoof_message, spoofMsg));
      listView.setAdapter(summaryAdapter);
      dialog = new AlertDialog.Builder(ContactEditActivity.this).setTitle(R.string.dialog_title_contact_added)
          .setView(content).setPositiveButton(R.string.btn_ok, new ContactChangedDialogListener(this))
          .setCancelable(false).create();
      break;
    }
    return dialog;
  }

  /**
   * Dismisses tracked dialogs that are still showing so they do not outlive the window; a failing
   * dismiss is logged and the loop moves on to the next dialog.
   */
  @Override
  protected void onDestroy() {
    super.onDestroy();
    for (final Dialog dialog : this.openDialogs) {
      if (dialog != null) {
        try {
          if (dialog.isShowing()) {
            dialog.dismiss();
          }
        } catch (Exception e) {
          logger.log("Ignoring exception while dismissing dialog: " + e.getMessage());
        }
      }
    }
  }

  /**
   * Writes each key the restore paths read: names as bare values, phone and email rows with type,
   * label and value, both notification fields, photo bytes only when present, and the pending
   * camera path so a capture that returns to a new instance can still be cropped.
   */
  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    ArrayList<EntityUnitParcelable> names = new ArrayList<EntityUnitParcelable>();
    ThinkListAdapter nameListAdapter = nameList.getAdapter();
    int size = nameListAdapter.getCount();
    for (int i = 0; i < size; i++) {
      ThinkListItemInput item = (ThinkListItemInput) nameListAdapter.getItem(i);
      EntityUnitParcelable unit = new EntityUnitParcelable();
      unit.value = item.getInputText();
      names.add(unit);
    }
    outState.putParcelableArrayList("bundleName", names);
    outState.putParcelableArrayList("bundlePhone", toParcelables(phoneList.getAdapter()));
    outState.putParcelableArrayList("bundleEmail", toParcelables(emailList.getAdapter()));
    outState.putString("bundleSpoofName", spoofNameInput.getText().toString());
    outState.putString("bundleSpoofMessage", spoofMessageInput.getText().toString());
    if (contactPhoto != null && contactPhoto.hasData()) {
      outState.putByteArray("bundlePhotoData", contactPhoto.getData());
    }
    if (photoFile != null) {
      outState.putString("bundlePhotoFile", photoFile.getAbsolutePath());
    }
  }
}
