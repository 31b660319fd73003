/*
 * Settings tab fragment that lists three rows. Tapping a row starts the matching settings activity
 * and finishes the hosting activity. The BLE and language screens receive BACK_POSITION 1, while
 * the machine parameter screen gets no extra.
 */
package com.ixderex.zeroplotter;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

public class SettingFragment extends Fragment implements View.OnClickListener {
    private View mView;
    private RelativeLayout layout_ble, layout_language, layout_machine;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, and the view is kept in mView so initView can find the three
        // rows in it.
        mView = inflater.inflate(R.layout.tab_set, null);
        initView();
        return mView;
    }

    private void initView() {
        layout_ble = mView.findViewById(R.id.layout_ble);
        layout_language = mView.findViewById(R.id.layout_language);
        layout_machine = mView.findViewById(R.id.layout_machine);

        layout_ble.setOnClickListener(this);
        layout_language.setOnClickListener(this);
        layout_machine.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent goTo;
        int id = v.getId();
        if (id == R.id.layout_ble) {
            goTo = new Intent(getContext(), BleConnectActivity.class);
            goTo.putExtra("BACK_POSITION",1);
            startActivity(goTo);
            // Finishing the host means the settings screen must route back itself; BACK_POSITION 1
            // is passed for that.
            getActivity().finish();
        } else if (id == R.id.layout_language) {
            goTo = new Intent(getContext(), LanguageSettingActivity.class);
            goTo.putExtra("BACK_POSITION",1);
            startActivity(goTo);
            getActivity().finish();
        } else if (id == R.id.layout_machine) {
            goTo = new Intent(getContext(), ParmSetting1Activity.class);
            startActivity(goTo);
            getActivity().finish();
        }
    }
}
