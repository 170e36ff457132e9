/*
 * Base for fragments; its status bar hook does nothing until a subclass overrides it.
 */
package com.pridatra.panda.base;

import androidx.fragment.app.Fragment;

public class BaseFragment extends Fragment {

    /**
     * 沉浸式状态栏，由子类在找到状态栏视图后调用
     */
    public void initTranslate() {
    }
}
