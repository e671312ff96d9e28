package com.norvatix.asia.fragments;

import android.support.v4.app.Fragment;

/**
 * A library page that MainActivity counts as a main page (isNavigatingMain); it has no view of
 * its own.
 */
public class FoldersFragment extends Fragment {
}
