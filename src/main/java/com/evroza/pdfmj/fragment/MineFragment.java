/*
 * Inflates the mine page and wires its one entry: tapping tv_customer starts CustomerActivity.
 */
package com.evroza.pdfmj.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.evroza.pdfmj.R;
import com.evroza.pdfmj.activity.CustomerActivity;

/**
 * 我的: the arc header and one entry that opens the ask-a-question screen.
 */
public class MineFragment extends Fragment {
    public TextView customerView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_mine, container, false);
        initViews(rootView);
        return rootView;
    }

    /**
     * Runs from onCreateView on the freshly inflated root, so findViewById searches only this
     * fragment's layout; being final, it cannot be overridden by a subclass.
     */
    public final void initViews(View rootView) {
        customerView = rootView.findViewById(R.id.tv_customer);
        customerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fragment's startActivity goes through its host, so the new screen opens on
                // top of the activity that holds this fragment.
                startActivity(new Intent(getActivity(), CustomerActivity.class));
            }
        });
    }
}
