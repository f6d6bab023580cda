package the.newking.james.bible.free.severpassover;

import android.os.Build;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.speech.tts.Voice;
import android.text.TextUtils;

import androidx.preference.ListPreference;
import androidx.preference.PreferenceFragmentCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import base.BaseActivity;
import the.newking.james.bible.free.R;
import the.newking.james.bible.free.covenantsthere.PreachingGlory;

public class FireSeeing extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PreachingGlory.showTitle(this, getString(R.string.scr_settings));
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
            ListPreference voices = findPreference("pref_audio_voices");
            tts = new TextToSpeech(getContext(), status -> {
                if (status != TextToSpeech.SUCCESS || Build.VERSION.SDK_INT < 21 || tts.getVoices() == null) {
                    return;
                }
                List<CharSequence> names = new ArrayList<>(Arrays.asList(voices.getEntries()));
                List<CharSequence> values = new ArrayList<>(Arrays.asList(voices.getEntryValues()));
                for (Voice voice : tts.getVoices()) {
                    Locale locale = voice.getLocale();
                    if (!locale.getCountry().isEmpty()) {
                        names.add(voice.getName());
                        values.add(voice.getName() + ";" + locale.getLanguage() + "_" + locale.getCountry() + ";" + voice.getQuality()
                                + ";" + voice.getLatency() + ";" + voice.isNetworkConnectionRequired() + ";[" + TextUtils.join(",", voice.getFeatures()) + "]");
                    }
                }
                voices.setEntries(names.toArray(new CharSequence[0]));
                voices.setEntryValues(values.toArray(new CharSequence[0]));
            });
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            tts.shutdown();
        }
    }
}
