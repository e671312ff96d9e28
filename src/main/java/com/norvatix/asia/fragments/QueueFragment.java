package com.norvatix.asia.fragments;

import android.support.v4.app.Fragment;

/**
 * Marks the queue page among MainActivity's main fragments (MainActivity only tests its type).
 */
public class QueueFragment extends Fragment {
}
