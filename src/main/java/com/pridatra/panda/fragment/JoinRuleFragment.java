/*
 * Shows the fragment_rule_join layout and makes its contact row open ServiceActivity2 with the
 * string "规则".
 */
package com.pridatra.panda.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.pridatra.panda.R;
import com.pridatra.panda.activity.ServiceActivity2;
import com.pridatra.panda.base.BaseFragment;

public class JoinRuleFragment extends BaseFragment {
    LinearLayout llContact;

    /**
     * An empty Bundle is set, so getArguments() is not null for this fragment.
     */
    public static JoinRuleFragment getInstance() {
        JoinRuleFragment fragment = new JoinRuleFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_rule_join, container, false);
        llContact = view.findViewById(R.id.ll_contact);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Attached here, after onCreateView has found llContact; a tap starts ServiceActivity2
        // from the host activity.
        llContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ServiceActivity2.actionStart(getActivity(), "规则");
            }
        });
    }
}
