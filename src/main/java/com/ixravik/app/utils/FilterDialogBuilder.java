/*
 * Builds a player settings dialog with three parts: a track-selection tab for the renderer at
 * index 2, subtitle styling controls (size, text color, background color) stored through
 * SharedPrefsHelper, and a horizontal list of extra subtitles. newInstance takes the selector's
 * mapped track info and current parameters and passes them to configure, which fills rendererViews
 * and the listener fields. onCreateView reads those fields, so configure must run before the
 * dialog is shown. Each TrackSelectionFragment keeps the user's choice in its own fields, and the
 * dialog reads it back through isRendererDisabled and getSelectedTracks. OK applies and saves the
 * style, runs positiveListener to push the track overrides, then dismisses, which calls
 * dismissListener.
 */
package com.ixravik.app.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.exoplayer2.ui.CaptionStyleCompat;
import com.google.android.exoplayer2.ui.TrackSelectionView;
import com.ixravik.app.PlayerActivity;
import com.ixravik.app.R;
import com.ixravik.app.models.SubtitleModel;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;

import com.google.android.exoplayer2.source.TrackGroupArray;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;

public final class FilterDialogBuilder extends androidx.fragment.app.DialogFragment {
    /**
     * Working subtitle size in sp. It is loaded from prefs in onCreateView, moved in steps of 1 by
     * the plus and minus buttons, and saved as an int on OK.
     */
    double textSize = 20;
    /**
     * Position in textLabelsArray (0 to 6) of the last picked text color. It is saved as
     * txt_COLOR_CODE so the next opening shows the same label.
     */
    int selectedTextColorIndex;
    /**
     * Position in bgLabelsArray (0 to 7) of the last picked background. It is saved as
     * BG_COLOR_CODE.
     */
    int selectedBgColorIndex;

    /** Adapter for a list of fragments for viewing each renderer's tracks. */
    private final class TrackPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter  {
        public TrackPagerAdapter(androidx.fragment.app.FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // The count is 1 when configure added a tab for renderer 2, otherwise 0.
            return rendererViews.size();
        }

        @Override
        public Fragment getItem(int position) {
            // valueAt works by position in key order, not by renderer index. With only key 2
            // present, position 0 returns renderer 2's fragment.
            return (Fragment) rendererViews.valueAt(position);
        }
    }

    /** Fragment to show a track selection in tab of the track selection dialog. */
    public static final class TrackSelectionFragment extends Fragment
            implements TrackSelectionView.TrackSelectionListener {
        /**
         * Updated by onTrackSelectionChanged. The outer dialog reads it back through
         * isRendererDisabled when OK is pressed.
         */
        boolean isDisabled;
        /**
         * Holds SelectionOverride objects. An empty list means the renderer has no override.
         */
        List selectedOverrides;
        private MappingTrackSelector.MappedTrackInfo mappedTrackInfo;
        private int rendererIndex;
        private boolean allowAdaptiveSelections;
        private boolean allowMultipleOverrides;

        public TrackSelectionFragment() {
            // The arguments live in plain fields rather than a Bundle. Retaining the instance
            // keeps them across configuration changes.
            setRetainInstance(true);
        }

        /**
         * An unknown bitrate is Format.NO_VALUE (-1), so those formats sort before any format with
         * a known bitrate.
         */
        private static int compareTrackFormats(Format first, Format second) {
            // Sorts ascending by bitrate. Equal values keep whichever order the caller's sort
            // gives for ties.
            return Integer.compare(first.bitrate, second.bitrate);
        }

        /**
         * Must be called before the fragment's view is created, because onCreateView passes these
         * fields to TrackSelectionView.init.
         */
        public void setRendererArgs(
                MappingTrackSelector.MappedTrackInfo mappedTrackInfo,
                int rendererIndex,
                boolean rendererDisabled,
                DefaultTrackSelector.SelectionOverride override,
                boolean allowAdaptiveSelections,
                boolean allowMultipleOverrides) {
            this.mappedTrackInfo = mappedTrackInfo;
            this.rendererIndex = rendererIndex;
            this.isDisabled = rendererDisabled;
            // A null override becomes an empty list, which getSelectedTracks and
            // applyTrackSelections treat as "no override".
            this.selectedOverrides =
                    override == null
                            ? Collections.emptyList()
                            : Collections.singletonList(override);
            this.allowAdaptiveSelections = allowAdaptiveSelections;
            this.allowMultipleOverrides = allowMultipleOverrides;
        }

        @Override
        public View onCreateView(
                LayoutInflater inflater,
                ViewGroup container,
                Bundle savedInstanceState) {

            View rootView = inflater.inflate(R.layout.exo_track_selection_dialog, container, false);
            TrackSelectionView trackSelectionView = rootView.findViewById(R.id.exo_track_selection_view);
            // The disable option lets the user switch the renderer off. That choice comes back as
            // isDisabled in onTrackSelectionChanged.
            trackSelectionView.setShowDisableOption(true);
            trackSelectionView.setAllowMultipleOverrides(allowMultipleOverrides);
            trackSelectionView.setAllowAdaptiveSelections(allowAdaptiveSelections);
            java.util.Comparator<Format> formatSorter =
                    TrackSelectionFragment::compareTrackFormats;
            // This fragment is passed as the listener, so every change in the view calls
            // onTrackSelectionChanged.
            trackSelectionView.init(
                    mappedTrackInfo, rendererIndex, isDisabled, selectedOverrides, formatSorter, this);
            return rootView;
        }

        @Override
        public void onTrackSelectionChanged(boolean isDisabled, List overrides) {
            // Only records the choice. Nothing reaches the player until OK runs
            // applyTrackSelections.
            this.isDisabled = isDisabled;
            this.selectedOverrides = overrides;
        }
    }

    /** Applies each renderer's disabled state and first selected override to the parameters. */
    private static void applyTrackSelections(DefaultTrackSelector.Parameters current, MappingTrackSelector.MappedTrackInfo trackInfo, FilterDialogBuilder builder, DefaultTrackSelector trackSelector, DialogInterface dialog, int which) {
        // Starts from the parameters captured in newInstance. Any change made to the selector
        // while the dialog is open is therefore replaced.
        DefaultTrackSelector.ParametersBuilder newParams = current.buildUpon();
        for (int i = 0; i < trackInfo.getRendererCount(); i++) {
            // Clears the overrides on every renderer. A renderer without a tab gets false from
            // isRendererDisabled, so, for example, a previously disabled renderer 0 comes out
            // enabled.
            newParams.clearSelectionOverrides(i).setRendererDisabled(i, builder.isRendererDisabled(i));
            List overrides = builder.getSelectedTracks(i);
            if (!overrides.isEmpty()) {
                // Only the first override is applied. newInstance sets up the view with
                // allowMultipleOverrides false.
                newParams.setSelectionOverride(i, trackInfo.getTrackGroups(i), (DefaultTrackSelector.SelectionOverride) overrides.get(0));
            }
        }
        // Setting the parameters makes the selector pick tracks again under the new rules.
        trackSelector.setParameters(newParams);
    }

    private static boolean isSupportedTrackType(int rendererType) {
        // Any other renderer type returns false and gets no tab.
        return rendererType == C.TRACK_TYPE_AUDIO
                || rendererType == C.TRACK_TYPE_VIDEO
                || rendererType == C.TRACK_TYPE_TEXT;
    }

    /**
     * Read by onCreateDialog as the dialog title.
     */
    private int titleResId;
    /**
     * Creates a dialog for a given {@link DefaultTrackSelector} together with a list of subtitles.
     *
     * @param trackSelector The {@link DefaultTrackSelector}.
     * @param dismissListener A dismiss listener to be invoked when the dialog is dismissed.
     * @return The dialog.
     */
    public static FilterDialogBuilder newInstance(List _subtitles, DefaultTrackSelector trackSelector, DialogInterface.OnDismissListener dismissListener) {
        // The selector must already have mapped track info, meaning the player has prepared media.
        // Otherwise checkNotNull fails here.
        MappingTrackSelector.MappedTrackInfo trackInfo = com.google.android.exoplayer2.util.Assertions.checkNotNull(trackSelector.getCurrentMappedTrackInfo());
        FilterDialogBuilder dialog = new FilterDialogBuilder();
        // This parameters snapshot is taken once. It sets each tab's starting state and is also
        // the base the OK lambda builds on.
        DefaultTrackSelector.Parameters parameters = trackSelector.getParameters();
        dialog.configure(
                _subtitles,
                /* titleId= */ R.string.track_selection_title,
                trackInfo,
                parameters,
                /* allowAdaptiveSelections= */ true,
                /* allowMultipleOverrides= */ false,
                /* onClickListener= */ (unusedDialog, unusedWhich) -> applyTrackSelections(parameters, trackInfo, dialog, trackSelector, unusedDialog, unusedWhich),
                /* onDismissListener= */ dismissListener);
        return dialog;
    }

    private void configure(
            List _subtitles,
            int titleId,
            MappingTrackSelector.MappedTrackInfo trackInfo,
            DefaultTrackSelector.Parameters parameters,
            boolean allowAdaptiveSelections,
            boolean allowMultipleOverrides,
            DialogInterface.OnClickListener onClickListener,
            DialogInterface.OnDismissListener onDismissListener) {
        // These fields are read later by onCreateDialog, onCreateView, onOkClicked and onDismiss.
        this.titleResId = titleId;
        this.subtitles = _subtitles;
        this.positiveListener = onClickListener;
        this.dismissListener = onDismissListener;
        this.trackInfo = trackInfo;
        // Only the renderer at index 2 gets a selection tab.
        if (hasSupportedTracks(trackInfo, 2)) {
            int rendererType = trackInfo.getRendererType(2);
            TrackGroupArray trackGroups = trackInfo.getTrackGroups(2);
            TrackSelectionFragment tabFragment = new TrackSelectionFragment();
            tabFragment.setRendererArgs(
                    trackInfo,
                    2,
                    parameters.getRendererDisabled(2),
                    parameters.getSelectionOverride(2, trackGroups),
                    allowAdaptiveSelections,
                    allowMultipleOverrides);
            // Key 2 is the key that isRendererDisabled and getSelectedTracks look up.
            rendererViews.put(2, tabFragment);
            this.rendererTypes.add(rendererType);
        }
    }

    private static boolean hasSupportedTracks(MappingTrackSelector.MappedTrackInfo mappedTrackInfo, int rendererIndex) {
        // A renderer with no track groups gets no tab, even if its type is supported.
        if (mappedTrackInfo.getTrackGroups(rendererIndex).length == 0) {
            return false;
        }
        // Accepts only audio, video and text renderers.
        return isSupportedTrackType(mappedTrackInfo.getRendererType(rendererIndex));
    }

    private final ArrayList rendererTypes = new ArrayList<>();
    /** Track selection fragments keyed by renderer index. */
    private final SparseArray rendererViews = new SparseArray<>();

    /**
     * Taken from the host context in onCreateView and used when a subtitle is tapped.
     */
    PlayerActivity playerActivity;
    private DialogInterface.OnDismissListener dismissListener;
    ViewPager viewPager;
    /** Set by {@link #configure}. */
    MappingTrackSelector.MappedTrackInfo trackInfo;

    /** Invoked when the OK button is pressed. */
    private DialogInterface.OnClickListener positiveListener;

    /**
     * List of SubtitleModel items given to newInstance. It must not be null, because onCreateView
     * calls size() on it.
     */
    List subtitles;
    TextView selectSubLabel;

    public FilterDialogBuilder() {
        // configure fills fields, not a Bundle, so the instance is retained to keep them across
        // configuration changes.
        setRetainInstance(true);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Builds a themed dialog titled from configure's titleId. DialogFragment uses the view
        // from onCreateView as its content.
        androidx.appcompat.app.AppCompatDialog dialog =
                new androidx.appcompat.app.AppCompatDialog(getActivity(), R.style.TrackSelectionDialogThemeOverlay);
        dialog.setTitle(titleResId);
        return dialog;
    }
    /**
     * Returns false for any renderer without a tab, which here is every index other than 2.
     */
    public boolean isRendererDisabled(int rendererIndex) {
        FilterDialogBuilder.TrackSelectionFragment fragment = (FilterDialogBuilder.TrackSelectionFragment) rendererViews.get(rendererIndex);
        return fragment != null && fragment.isDisabled;
    }

    public List getSelectedTracks(int rendererIndex) {
        FilterDialogBuilder.TrackSelectionFragment fragment = (FilterDialogBuilder.TrackSelectionFragment) rendererViews.get(rendererIndex);
        // Returns an empty list for a renderer without a tab, so callers can test isEmpty without
        // a null check.
        return fragment == null ? Collections.emptyList() : fragment.selectedOverrides;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        // super runs first, then dismissListener. The listener must not be null, because OK,
        // cancel and a subtitle tap all end in dismiss and so reach this method.
        super.onDismiss(dialogInterface);
        dismissListener.onDismiss(dialogInterface);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The host must be a PlayerActivity or this cast throws ClassCastException.
        playerActivity = ((PlayerActivity) getContext());
        View rootView = inflater.inflate(R.layout.track_selection_dialog, container, false);

        viewPager = rootView.findViewById(R.id.track_selection_dialog_view_pager);
        selectSubLabel = rootView.findViewById(R.id.select_sub);

        ImageView closeBtn = rootView.findViewById(R.id.track_selection_dialog_cancel_button);
        Button okBtn = rootView.findViewById(R.id.track_selection_dialog_ok_button);
        // The child fragment manager nests the tab fragments inside this dialog.
        viewPager.setAdapter(new FilterDialogBuilder.TrackPagerAdapter(getChildFragmentManager()));
        // When renderer 2 has nothing to select, the adapter count is 0, so the pager and its
        // label are hidden.
        if (!hasSupportedTracks(trackInfo, 2)) {
            viewPager.setVisibility(View.GONE);
            selectSubLabel.setVisibility(View.GONE);
        }

        SharedPrefsHelper sharedPrefsHelper = new SharedPrefsHelper(getContext());

        ImageView bgImg = rootView.findViewById(R.id.img_bg);

        TextView textSample = rootView.findViewById(R.id.subtitle_test);
        TextView textSample2 = rootView.findViewById(R.id.subtitle_test2);
        TextView subSizeTxt = rootView.findViewById(R.id.size_txt);
        ImageView subSizePlus = rootView.findViewById(R.id.size_plus);
        ImageView subSizeNeg = rootView.findViewById(R.id.size_neg);
        EditText txtColorSpinner = rootView.findViewById(R.id.txt_color_spinner);
        EditText bgColorSpinner = rootView.findViewById(R.id.bg_color_spinner);
        LinearLayout subs_container = rootView.findViewById(R.id.subs_new);
        RecyclerView subs = rootView.findViewById(R.id.recyclerView_subs);

        closeBtn.setOnClickListener(v -> onCancelClicked(v));
        okBtn.setOnClickListener(v -> onOkClicked(textSample, textSample2, sharedPrefsHelper, v));
        // TextView.setTextSize(float) uses sp, the same unit onOkClicked passes to
        // setFixedTextSize.
        textSample.setTextSize(sharedPrefsHelper.readInt("TXT_SIZE"));
        textSample.setTextColor(sharedPrefsHelper.readInt("TXT_COLOR"));
        textSample.setBackgroundColor(sharedPrefsHelper.readInt("BG_COLOR"));
        // textSample2's text color stores the chosen background color. onOkClicked reads it back
        // as the caption background.
        textSample2.setTextColor(sharedPrefsHelper.readInt("BG_COLOR"));

        // Double.toString shows a stored 20 as "20.0", and the buttons then move it to 21.0 or
        // 19.0.
        textSize = sharedPrefsHelper.readInt("TXT_SIZE");
        subSizeTxt.setText(Double.toString(textSize));
        subSizePlus.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Growth stops at 99: from 98 one tap gives 99, and further taps do nothing.
                if (textSize != 99) {
                    textSize += 1;
                    subSizeTxt.setText(Double.toString(textSize));
                    textSample.setTextSize((float) textSize);
                }
            }
        });

        subSizeNeg.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shrinking stops at 1: from 2 one tap gives 1, and further taps do nothing.
                if (textSize != 1) {
                    textSize -= 1;
                    subSizeTxt.setText(Double.toString(textSize));
                    textSample.setTextSize((float) textSize);
                }
            }
        });
        // Each position here is an index the background handler maps to a color. Index 0 is
        // Color.TRANSPARENT, and 1 to 7 run from BLACK to YELLOW.
        List<String> bgLabels = new ArrayList<>();
        bgLabels.add("بی رنگ");
        bgLabels.add("سیاه");
        bgLabels.add("سفید");
        bgLabels.add("خاکستری");
        bgLabels.add("سبز");
        bgLabels.add("قرمز");
        bgLabels.add("آبی");
        bgLabels.add("زرد");

        // Each position is an index the text handler maps to a color: 0 to 6, from BLACK to
        // YELLOW, with no transparent option.
        List<String> textLabels = new ArrayList<>();
        textLabels.add("سیاه");
        textLabels.add("سفید");
        textLabels.add("خاکستری");
        textLabels.add("سبز");
        textLabels.add("قرمز");
        textLabels.add("آبی");
        textLabels.add("زرد");

        //create a list of items for the spinner.
        final String[] bgLabelsArray = new String[bgLabels.size()];
        // The picker dialogs take a String array, so each list is copied into one.
        for (int i = 0; i < bgLabels.size(); i++) {
            bgLabelsArray[i] = bgLabels.get(i);
        }

        final String[] textLabelsArray = new String[textLabels.size()];
        for (int i = 0; i < textLabels.size(); i++) {
            textLabelsArray[i] = textLabels.get(i);
        }

        // The saved indexes must fall within the arrays (0 to 6 for text, 0 to 7 for background).
        // Otherwise the label lookups below throw ArrayIndexOutOfBoundsException.
        selectedTextColorIndex = sharedPrefsHelper.readInt("txt_COLOR_CODE");
        selectedBgColorIndex = sharedPrefsHelper.readInt("BG_COLOR_CODE");
        txtColorSpinner.setText(textLabelsArray[sharedPrefsHelper.readInt("txt_COLOR_CODE")]);
        txtColorSpinner.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                androidx.appcompat.app.AlertDialog.Builder builder =
                        new androidx.appcompat.app.AlertDialog.Builder(getContext());
                // The checked item is -1, so no row is pre-marked even when a saved index exists.
                builder.setSingleChoiceItems(
                        textLabelsArray,   // list items
                        -1,                 // -1 = no selection at first
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(
                                    DialogInterface dialog,
                                    int index
                            ) {
                                // 'index' is the position of the clicked item
                                ((TextView) clicked).setText(textLabelsArray[index]);

                                // The sample changes at once, but nothing is saved or applied to
                                // the player until OK.
                                if (index == 0) {
                                    textSample.setTextColor(Color.BLACK);
                                } else if (index == 1) {
                                    textSample.setTextColor(Color.WHITE);
                                } else if (index == 2) {
                                    textSample.setTextColor(Color.GRAY);
                                } else if (index == 3) {
                                    textSample.setTextColor(Color.GREEN);
                                } else if (index == 4) {
                                    textSample.setTextColor(Color.RED);
                                } else if (index == 5) {
                                    textSample.setTextColor(Color.BLUE);
                                } else if (index == 6) {
                                    textSample.setTextColor(Color.YELLOW);
                                }
                                // The index is kept only so OK can save it. The color itself is
                                // read back from textSample.
                                selectedTextColorIndex = index;
                                dialog.dismiss(); // close after selection
                            }
                        }
                );

                builder.show();

            }
        });
        bgColorSpinner.setText(bgLabelsArray[sharedPrefsHelper.readInt("BG_COLOR_CODE")]);
        bgColorSpinner.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                androidx.appcompat.app.AlertDialog.Builder builder =
                        new androidx.appcompat.app.AlertDialog.Builder(getContext());
                builder.setSingleChoiceItems(
                        bgLabelsArray,   // list items
                        -1,                 // -1 = no selection at first
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(
                                    DialogInterface dialog,
                                    int index
                            ) {
                                // 'index' is the position of the clicked item
                                ((TextView) clicked).setText(bgLabelsArray[index]);

                                // Each choice goes to both samples. textSample shows it as a
                                // background, and textSample2 carries it as a text color for OK to
                                // read.
                                if (index == 0) {
                                    textSample.setBackgroundColor(Color.TRANSPARENT);
                                    textSample2.setTextColor(Color.TRANSPARENT);
                                } else if (index == 1) {
                                    textSample.setBackgroundColor(Color.BLACK);
                                    textSample2.setTextColor(Color.BLACK);
                                } else if (index == 2) {
                                    textSample.setBackgroundColor(Color.WHITE);
                                    textSample2.setTextColor(Color.WHITE);
                                } else if (index == 3) {
                                    textSample.setBackgroundColor(Color.GRAY);
                                    textSample2.setTextColor(Color.GRAY);
                                } else if (index == 4) {
                                    textSample.setBackgroundColor(Color.GREEN);
                                    textSample2.setTextColor(Color.GREEN);
                                } else if (index == 5) {
                                    textSample.setBackgroundColor(Color.RED);
                                    textSample2.setTextColor(Color.RED);
                                } else if (index == 6) {
                                    textSample.setBackgroundColor(Color.BLUE);
                                    textSample2.setTextColor(Color.BLUE);
                                } else if (index == 7) {
                                    textSample.setBackgroundColor(Color.YELLOW);
                                    textSample2.setTextColor(Color.YELLOW);
                                }

                                // The index is kept so OK can save it as BG_COLOR_CODE.
                                selectedBgColorIndex = index;

                                dialog.dismiss(); // close after selection
                            }
                        }
                );

                builder.show();
            }
        });

        // The subtitle row is made visible only when there is at least one subtitle. Otherwise it
        // keeps the visibility set in the layout.
        if (subtitles.size() != 0) {
            subs_container.setVisibility(View.VISIBLE);
        }

        SubtitleListAdapter adapter = new FilterDialogBuilder.SubtitleListAdapter(getContext(),
                subtitles);
        // The subtitles scroll horizontally in one row.
        subs.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        subs.setAdapter(adapter);

        return rootView;
    }


    /** Adapter for the list of subtitles. */
    private class SubtitleListAdapter extends RecyclerView.Adapter {

        private List subtitles = new ArrayList<>();
        private Context context;

        public SubtitleListAdapter(Context context, List subtitles) {
            // The placeholder list from the field initializer is replaced by the caller's list.
            this.subtitles = subtitles;
            this.context = context;
        }

        @Override
        public int getItemCount() {
            return subtitles.size();
        }
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindSubtitle((SubtitleViewHolder)holder, position);
        }

        public void bindSubtitle(SubtitleViewHolder holder, int position) {
            // Each element must be a SubtitleModel, or this cast throws ClassCastException.
            SubtitleModel theSubtitle = (SubtitleModel) subtitles.get(position);
            holder.subtitleNameView.setText(theSubtitle.getLanguage());
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the static PlayerActivity.mediaSource, which must be set before a
                    // subtitle is tapped.
                    playerActivity.setSubtitleSource(PlayerActivity.mediaSource, theSubtitle.getUrl(), context);
                    // Closing here skips onOkClicked, so style changes made in the dialog are
                    // neither applied nor saved. onDismiss still calls dismissListener.
                    dismiss();
                }
            });
        }

        @Override
        public SubtitleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.card_subtitle, parent, false);
            return new SubtitleViewHolder(view);
        }
        /** ViewHolder to hold the views for each subtitle*/
        public class SubtitleViewHolder extends RecyclerView.ViewHolder {
            public TextView subtitleNameView;
            private View itemLayout;
            public SubtitleViewHolder(View itemView) {
                super(itemView);
                subtitleNameView = itemView.findViewById(R.id.name);
                itemLayout = itemView.findViewById(R.id.lyt_parent);
            }
        }
    }

    /**
     * Closes without saving the style or applying track parameters. onDismiss still calls
     * dismissListener.
     */
    private void onCancelClicked(View view) {
        dismiss();
    }

    private void onOkClicked(TextView textSample, TextView textSample2, SharedPrefsHelper sharedPrefsHelper, View v) {
        // Both colors are read from the sample views, which the pickers keep in step with the
        // chosen indexes. For example, background index 0 yields Color.TRANSPARENT here.
        int selectedColor = textSample.getCurrentTextColor();
        int selectedBgColor = textSample2.getCurrentTextColor();
        // PlayerActivity.playerView is static and must be set while this dialog is open.
        PlayerActivity.playerView.getSubtitleView().setFixedTextSize(TypedValue.COMPLEX_UNIT_SP, (float) textSize);
        // The arguments are the text color, the background, a transparent window, no edge with a
        // transparent edge color, and a null typeface for the default.
        PlayerActivity.playerView.getSubtitleView().setStyle(
                new CaptionStyleCompat(selectedColor, selectedBgColor, Color.TRANSPARENT, CaptionStyleCompat.EDGE_TYPE_NONE, Color.TRANSPARENT, null));

        // The int cast cannot lose anything when the size started as an int, because the buttons
        // only add or subtract 1.
        sharedPrefsHelper.saveInt("TXT_SIZE", (int) textSize);
        sharedPrefsHelper.saveInt("TXT_COLOR", selectedColor);
        sharedPrefsHelper.saveInt("BG_COLOR", selectedBgColor);
        sharedPrefsHelper.saveInt("txt_COLOR_CODE", selectedTextColorIndex);
        sharedPrefsHelper.saveInt("BG_COLOR_CODE", selectedBgColorIndex);
        // positiveListener is the lambda from newInstance that runs applyTrackSelections. It runs
        // before dismiss, so the track overrides are set before dismissListener fires.
        positiveListener.onClick(getDialog(), DialogInterface.BUTTON_POSITIVE);
        dismiss();
    }
}
