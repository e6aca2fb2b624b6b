/*
 * Abstract base for smartphone modules; it declares no members and passes the node map straight to
 * BaseFragment.
 */
package com.elnobex.app.modules.smartphone;

import com.elnobex.app.modules.BaseFragment;

import java.util.HashMap;

abstract public class BaseSmartphoneFragment extends BaseFragment {

    public BaseSmartphoneFragment(HashMap<String, Object> node) {
        super(node);
    }
}
