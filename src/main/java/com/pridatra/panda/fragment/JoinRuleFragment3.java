/*
 * Inflates a rule page from its layout and makes the contact row open ServiceActivity2 with a
 * fixed title. getInstance creates it, onCreateView binds the row, and onActivityCreated attaches
 * the listener.
 */
package com.pridatra.panda.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pridatra.panda.R;
import com.pridatra.panda.activity.ServiceActivity2;
import com.pridatra.panda.base.BaseFragment;

public class JoinRuleFragment3 extends BaseFragment {
    TextView tvRule1,tvRule2,tvRule3,tvRule4;
    LinearLayout llContact;

    /**
     * Builds an instance with an empty argument Bundle, and nothing is read back from it.
     */
    public static JoinRuleFragment3 getInstance() {
        JoinRuleFragment3 fragment = new JoinRuleFragment3();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_rule_join3, container, false);
        // Only the contact row is looked up, because it is the one view onActivityCreated touches.
        // onActivityCreated runs after this method, so the field is already bound by then.
        llContact = view.findViewById(R.id.ll_contact);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // getActivity() is resolved at click time, and the title string matches the one
        // JoinRuleFragment2 and JoinRuleFragment4 use.
        llContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ServiceActivity2.actionStart(getActivity(), "规则");
            }
        });
    }
}
