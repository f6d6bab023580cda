/*
 * Shows the settings screen. The activity places the Prefs fragment in its content area. The
 * fragment loads the preference XML, routes four keys through one change listener and fills the
 * voice list once the text-to-speech engine is ready. The listener reschedules the daily alarm
 * when the verse time changes and asks for permissions when switches are turned on. The engine
 * created in onCreatePreferences is shut down in onDestroy.
 */
package the.newking.james.bible.free.severpassover;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.speech.tts.Voice;
import android.text.TextUtils;

import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import base.BaseActivity;
import pub.devrel.easypermissions.EasyPermissions;
import the.newking.james.bible.free.R;
import the.newking.james.bible.free.covenantsthere.PreachingGlory;

public class FireSeeing extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PreachingGlory.showTitle(this, getString(R.string.scr_settings));
        // After recreation the fragment manager restores the fragment itself; adding it again
        // would place a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new Prefs()).commit();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    public static class Prefs extends PreferenceFragmentCompat {
        private TextToSpeech tts;

        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            addPreferencesFromResource(R.xml.pref);
            // A new verse time replaces the daily alarm; a switch turned on asks Android for its permission.
            Preference.OnPreferenceChangeListener listener = new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    String key = preference.getKey();
                    if (key.equals("verTime")) {
                        // Accepts hour 0-23 and minute 0-59 with an optional leading digit, such
                        // as "8:0" or "23:59". "24:00" or "7:60" returns false, which keeps the
                        // old value.
                        if (!String.valueOf(newValue).matches("([01]?\\d|2[0-3]):[0-5]?\\d")) {
                            return false;
                        } else if (getString(R.string.sdestructionSaying).equals("1")) {
                            AppHelper.kbreathCaused.scheduleAlarm(1, (String) newValue, requireContext(), "day", "earbegin.LevitesBrought", 1, "verTime");
                        }
                    } else if (key.equals("pref_perm_overlay")) {
                        // Overlay access has no runtime dialog, so this opens the system settings
                        // page for this package; turning the switch off does nothing.
                        if ((Boolean) newValue && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + requireContext().getPackageName())));
                        }
                    } else if ((Boolean) newValue) {
                        // The location switch asks for coarse location and the other switch for
                        // phone state. Returning true stores the switch whatever the user grants.
                        EasyPermissions.requestPermissions(Prefs.this, getString(R.string.scr_perm_why), 1,
                                key.equals("pref_perm_location") ? Manifest.permission.ACCESS_COARSE_LOCATION : Manifest.permission.READ_PHONE_STATE);
                    }
                    return true;
                }
            };
            for (String key : new String[]{"verTime", "pref_perm_location", "pref_perm_state", "pref_perm_overlay"}) {
                // Each key must exist in the XML, or findPreference returns null here.
                findPreference(key).setOnPreferenceChangeListener(listener);
            }
            ListPreference voices = findPreference("pref_audio_voices");
            tts = new TextToSpeech(getContext(), new TextToSpeech.OnInitListener() {
                @Override
                public void onInit(int status) {
                    // The callback arrives asynchronously. A failed start, an API below 21 or no
                    // voices leaves the XML entries as they are.
                    if (status != TextToSpeech.SUCCESS || Build.VERSION.SDK_INT < 21 || tts.getVoices() == null) {
                        return;
                    }
                    List<CharSequence> names = new ArrayList<>(Arrays.asList(voices.getEntries()));
                    List<CharSequence> values = new ArrayList<>(Arrays.asList(voices.getEntryValues()));
                    for (Voice voice : tts.getVoices()) {
                        Locale locale = voice.getLocale();
                        // Voices without a country are skipped. Each value packs
                        // name;language_COUNTRY;quality;latency;network flag;[features], for
                        // example "x;en_US;400;200;false;[a,b]".
                        if (!locale.getCountry().isEmpty()) {
                            names.add(voice.getName());
                            values.add(voice.getName() + ";" + locale.getLanguage() + "_" + locale.getCountry() + ";" + voice.getQuality()
                                    + ";" + voice.getLatency() + ";" + voice.isNetworkConnectionRequired() + ";[" + TextUtils.join(",", voice.getFeatures()) + "]");
                        }
                    }
                    // New entries follow the ones from the XML, which stay first.
                    voices.setEntries(names.toArray(new CharSequence[0]));
                    voices.setEntryValues(values.toArray(new CharSequence[0]));
                }
            });
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            // Releases the engine created in onCreatePreferences.
            tts.shutdown();
        }
    }
}
