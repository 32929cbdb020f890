package com.bradero.motorapp.activities;

import com.bradero.motorapp.fragments.ViewsFragment;

/**
 * The statistics screen under the name the stats rows start. ViewsFragment (an Activity despite
 * its name) is that screen; without extras it keeps its empty post id and type.
 */
public class StatisticsDetailActivity extends ViewsFragment {
}
