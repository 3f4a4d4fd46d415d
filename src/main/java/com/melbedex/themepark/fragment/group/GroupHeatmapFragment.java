/*
 * Adds nothing to BaseFragment; the group hub creates it for tab position 2.
 */
package com.melbedex.themepark.fragment.group;

import com.melbedex.themepark.fragment.BaseFragment;

public class GroupHeatmapFragment extends BaseFragment {

}
