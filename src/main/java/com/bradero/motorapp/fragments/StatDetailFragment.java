package com.bradero.motorapp.fragments;

/**
 * The signed-in user's posts with their stats, loaded by DashboardActivity.loadStatDetailFragment().
 * StatFragment is that list.
 */
public class StatDetailFragment extends StatFragment {
}
