/*
 * Shows a switch for the click sound, stored as an int flag where 1 means off. The switch starts
 * from the stored value and writes 0 or 1 on each change; the back button pops the back stack.
 */
package com.rentenor.modsforminecraft.utils.jewel;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.rentenor.modsforminecraft.R;
import com.rentenor.modsforminecraft.utils.shadesPreferences.ShadesPreferencesControl;

/**
 * Turns the click sound on or off: SoundState/State is 1 when it is off.
 */
public class SettingsFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_settings, container, false);
        final ShadesPreferencesControl shadesPreferencesControl = new ShadesPreferencesControl(getContext());
        Switch swSound = (Switch) rootView.findViewById(R.id.sw_sound);
        // Every stored value except 1 shows the switch as on.
        swSound.setChecked(shadesPreferencesControl.ShadesReadInt("SoundState", "State") != 1);
        // The listener is attached after setChecked, so setting the starting state writes nothing.
        swSound.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked (sound on) writes 0, and unchecked writes 1.
                shadesPreferencesControl.ShadesWriteInt("SoundState", "State", isChecked ? 0 : 1);
            }
        });
        rootView.findViewById(R.id.ibtn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFragmentManager().popBackStack();
            }
        });
        return rootView;
    }
}
