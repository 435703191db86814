// Stand-in for the TiNet online customer-service chat fragment (its SDK is not served): a plain stand-in, a page that names the service, no chat behind it.
package com.renvivan.code.scanner.tinet.ui;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

public class OnlineServerFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView text = new TextView(inflater.getContext());
        text.setGravity(Gravity.CENTER);
        text.setText("在线客服");
        return text;
    }
}
