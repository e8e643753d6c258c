/*
 * A fragment with no UI of its own, because onCreateView defers to Fragment's default, which
 * returns no view when no layout id was given.
 */
package com.lansanix.cookbook.ui.fra;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public class GroupFragment extends Fragment  {

    @Override
    public View onCreateView(LayoutInflater inflater,
                              ViewGroup container,
                              Bundle savedInstanceState) {

        return super.onCreateView(inflater, container, savedInstanceState);

    }

}
