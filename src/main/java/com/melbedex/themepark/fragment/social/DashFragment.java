/*
 * Adds no behaviour of its own beyond what BaseFragment provides.
 */
package com.melbedex.themepark.fragment.social;

import com.melbedex.themepark.fragment.BaseFragment;

public class DashFragment extends BaseFragment {
}
