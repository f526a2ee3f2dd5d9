/*
 * Builds two ThinkLists: one holds a single mute toggle, and the other has a first row for the
 * current choice followed by one row per AUDIOS entry. A picked row stores that audio's
 * android.resource URI in PrivateSpaceManager. The toggle writes the mute flag and hides or shows
 * the audio panel. The current-choice row is recomputed from the stored URI after each pick. A
 * row's id is its AUDIOS index plus one.
 */
package com.welvelix.privatespace.setting;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.welvelix.common.CommonUtils;
import com.welvelix.common.thinklist.ItemClickListener;
import com.welvelix.common.thinklist.ThinkList;
import com.welvelix.common.thinklist.ThinkListAdapter;
import com.welvelix.common.thinklist.ThinkListItemViewOperation;
import com.welvelix.common.thinklist.ThinkListItemViewToggle;
import com.welvelix.common.thinklist.ToggleListener;
import com.welvelix.privatespace.PrivateSpaceManager;

import fbk.tel.antispy.R;

import java.util.LinkedList;
import java.util.List;

/**
 * 选择提醒音：内置的三个音频之一，或静音。选择立即保存并试听。
 * No result is set: SettingActivity takes RESULT_OK under the shared request code 27 as a PIN
 * having been set.
 */
public class ChooseAlertAudioActivity extends Activity implements ItemClickListener,
        ToggleListener {

    /**
     * The position in this array gives each audio's number in the list: entry i is shown as
     * item_text_choose_audio with i + 1.
     */
    private static final int[] AUDIOS = {R.raw.alert_1, R.raw.alert_2, R.raw.alert_3};
    /**
     * Preview length in milliseconds passed to playAudioTimed.
     */
    private static final long PREVIEW_MS = 3000;

    private PrivateSpaceManager prefs;
    private View audioPanel;
    private ThinkListItemViewOperation currentAudioItem;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.choose_alert_audio);
        prefs = PrivateSpaceManager.getInstance(getApplicationContext());

        List muteList = new LinkedList();
        ThinkListItemViewToggle itemToggleMute = new ThinkListItemViewToggle(this, 0,
                getString(R.string.item_text_alert_audio_mute), prefs.isAlertAudioMute());
        itemToggleMute.setToggleButtonClickListener(this);
        muteList.add(itemToggleMute);
        ((ThinkList) findViewById(R.id.tlv_alert_audio_mute))
                .setAdapter(new ThinkListAdapter(muteList));

        // The first row shows the current audio; the rows after it, ids 1 to 3, each choose one.
        List audioList = new LinkedList();
        // Has id 0 and gets no click listener, so only the rows below it reach onItemClick.
        currentAudioItem = new ThinkListItemViewOperation(this, 0, "", false);
        audioList.add(currentAudioItem);
        for (int i = 0; i < AUDIOS.length; i++) {
            ThinkListItemViewOperation itemAudio = new ThinkListItemViewOperation(this, i + 1,
                    getString(R.string.item_text_choose_audio, i + 1));
            itemAudio.setThinkItemClickListener(this);
            audioList.add(itemAudio);
        }
        ((ThinkList) findViewById(R.id.tlv_choose_alert_audio))
                .setAdapter(new ThinkListAdapter(audioList));
        // Needs currentAudioItem, which is created above.
        showCurrentAudio();

        audioPanel = findViewById(R.id.choose_alert_audio_panel);
        // Initial visibility follows the stored mute flag by the same rule onToggled uses.
        audioPanel.setVisibility(prefs.isAlertAudioMute() ? View.GONE : View.VISIBLE);
    }

    private Uri getAudioUri(int index) {
        return Uri.parse("android.resource://" + getPackageName() + "/" + AUDIOS[index]);
    }

    private void showCurrentAudio() {
        String name = getString(R.string.text_no_audio);
        for (int i = 0; i < AUDIOS.length; i++) {
            // If no URI is stored, or the stored one matches none of the three, the label stays
            // text_no_audio.
            if (getAudioUri(i).toString().equals(prefs.getAlertAudioUri())) {
                name = getString(R.string.item_text_choose_audio, i + 1);
            }
        }
        currentAudioItem.setTitleText(getString(R.string.item_text_current_alert_audio, name));
    }

    @Override
    public void onItemClick(View view, int id) {
        // Row ids 1 to 3 map to indices 0 to 2; id 2, for example, selects AUDIOS[1], alert_2.
        Uri uri = getAudioUri(id - 1);
        prefs.setAlertAudioUri(uri.toString());
        showCurrentAudio();
        CommonUtils.playAudioTimed(this, uri, PREVIEW_MS);
    }

    @Override
    public boolean onToggleRequested(int id, boolean isChecked) {
        // Every toggle request is allowed.
        return true;
    }

    @Override
    public void onToggled(int position, int id, boolean isChecked) {
        // position and id are ignored because the list has only the one toggle.
        prefs.setAlertAudioMute(isChecked);
        audioPanel.setVisibility(isChecked ? View.GONE : View.VISIBLE);
    }
}
