/*
 * Handles a tap in the genre dialog: it puts the chosen row's text into the tapped view, stores
 * the matching genre id in the fragment, then closes the dialog.
 */
package app.account;

import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.ixravik.app.models.single_details.Genre;

/**
 * Row 0 is the fixed leading entry and gives id 0. Row k reads genres.get(k-1), so row 2 parses
 * the second genre's id. The anchor must be a TextView.
 */
class GenreSelectListener implements DialogInterface.OnClickListener { final GenrePicker picker; final View anchor; GenreSelectListener(GenrePicker picker, View anchor) { this.picker = picker; this.anchor = anchor; } @Override public void onClick(DialogInterface dialog, int which) { ((TextView) anchor).setText(picker.options[which]); if(which != 0){ picker.fragment.genreId = Integer.parseInt(((Genre) picker.genres.get(which - 1)).getGenreId()); } else { picker.fragment.genreId = 0; } dialog.dismiss(); } }
