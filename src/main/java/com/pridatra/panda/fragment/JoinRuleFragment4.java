/*
 * Inflates a rule page from its layout and wires only the contact row, which opens
 * ServiceActivity2 with a fixed title.
 */
package com.pridatra.panda.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pridatra.panda.R;
import com.pridatra.panda.activity.ServiceActivity2;
import com.pridatra.panda.base.BaseFragment;

public class JoinRuleFragment4 extends BaseFragment {
    LinearLayout llContact;

    /**
     * Creates the fragment with an empty Bundle as its arguments, and no argument is read back
     * later.
     */
    public static JoinRuleFragment4 getInstance() {
        JoinRuleFragment4 fragment = new JoinRuleFragment4();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_rule_join4, container, false);
        // Kept in a field because onActivityCreated, which runs after onCreateView, attaches the
        // click listener to it.
        llContact = view.findViewById(R.id.ll_contact);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The click opens ServiceActivity2 from the current host activity, using the same title
        // the other rule pages pass.
        llContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ServiceActivity2.actionStart(getActivity(), "规则");
            }
        });
    }
}
